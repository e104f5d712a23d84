/*
 * Robolectric tests of the purchase item list. Each test builds the screen from a Screens.ggee
 * intent, so the shared test server holds the balance under the intent's access token. The first
 * test waits for the list to fill, checks the row count and the balance text, then taps a row and
 * inspects the activity that starts. The second drops one required extra and expects the screen to
 * record an error code and close.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {
    @Test
    public void listsItemsWithBalanceAndOpensTheTappedItem() throws Exception {
        ItemListActivity a = Robolectric.buildActivity(ItemListActivity.class, Screens.ggee(ItemListActivity.class, "list", 50)).setup().get();
        Screens.until(() -> a.findViewById(R.id.list_view) != null);
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((TextView) a.findViewById(R.id.balance)).getText().toString().contains("50"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemInfoActivity.class.getName(), next.getComponent().getClassName());
        // The intent's own itemCode extra is sword, so potion must come from the tapped row at
        // position 1, not from the extras.
        assertEquals("potion", next.getStringExtra("itemCode"));
    }

    @Test
    public void missingExtrasRecordTheArgumentErrorAndFinish() throws Exception {
        Intent intent = Screens.ggee(ItemListActivity.class, "list", 0);
        intent.removeExtra("accessToken");
        ItemListActivity a = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(0x7FB00002, ErrorLogger.getLastErrorCode());
    }
}
