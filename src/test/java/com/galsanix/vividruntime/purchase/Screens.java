/*
 * Helpers for the purchase screen tests: ggee seeds a coin balance on the shared server and builds
 * the launch intent, and until pumps the main looper while the test waits for work done off it.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.server.GameServer;
import stub.server.StoreEndpoints;

/** Opens the purchase screens as MyGgee does and waits for their server calls. */
final class Screens {
    static Intent ggee(Class<?> screen, String token, int coins) throws Exception {
        // The result is discarded; the call is made only for what it does before the balance is
        // stored.
        GameServer.shared();
        StoreEndpoints.balances.put(token, coins);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("accessToken", token)
                .putExtra("serviceId", 7).putExtra("iconDir", "/icons/").putExtra("appId", "1249")
                .putExtra("itemCode", "sword").putExtra("isOrientationPortrait", true);
    }

    /**
     * Each round runs whatever is queued on the main looper, then sleeps 10 ms so other threads
     * can post more. After 500 rounds, about five seconds, the last assert fails the test if the
     * condition is still false.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
