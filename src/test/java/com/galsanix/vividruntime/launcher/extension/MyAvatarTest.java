/*
 * Tests that MyAvatar puts a JavaScript object on web page slot 0 and that a call on that object
 * returns 0. The slot's WebView is taken from MultiWebView's static pageHolders through
 * reflection, and the page is opened before the interface is added.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.MultiWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyAvatarTest {
    @Test
    public void addsItsObjectToTheAvatarPageAndPassesCallsToTheEngine() throws Exception {
        Engine.start();
        MyAvatar avatar = Engine.ext(MyAvatar.class);
        // pageHolders and getWebView are reached through reflection, and slot 0 is the one the
        // avatar object is added to.
        Object page = ((Object[]) ReflectionHelpers.getStaticField(MultiWebView.class, "pageHolders"))[0];
        ShadowWebView web = shadowOf((WebView) ReflectionHelpers.callInstanceMethod(page, "getWebView"));
        MultiWebView.openPage(0, 0, 0, 100, 100);
        assertEquals(0, avatar.addJavascriptInterface(0, "avatar"));
        // The interface is added on the main looper, so the test waits for it rather than checking
        // at once.
        Engine.until(() -> web.getJavascriptInterface("avatar") != null);
        // The object is the extension's own AvatarJSObj, and a call with a command and an argument
        // returns 0.
        assertEquals(0, ((MyAvatar.AvatarJSObj) web.getJavascriptInterface("avatar")).call("walk", "x"));
    }
}
