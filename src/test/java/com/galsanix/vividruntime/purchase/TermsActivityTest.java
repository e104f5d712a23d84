/*
 * Robolectric tests of the terms screen. The open helper seeds the shared server, sets the service
 * and app ids as statics on PurchaseActivityBase, and starts the screen with an intent that has no
 * extras. One test checks the terms URL that was loaded and the page's close call. The other sets
 * an error code, shows the error dialog, and follows its contact and OK buttons.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {
    private TermsActivity open() throws Exception {
        // The intent that Screens.ggee returns is dropped. The call only prepares the server and
        // the terms balance, and the ids below reach the screen through the statics.
        Screens.ggee(TermsActivity.class, "terms", 0);
        PurchaseActivityBase.setServiceId(7);
        PurchaseActivityBase.setAppId("1249");
        return Robolectric.buildActivity(TermsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TermsActivity.class)).setup().get();
    }

    @Test
    public void termsPageOfTheServiceClosesFromThePage() throws Exception {
        TermsActivity a = open();
        WebView web = a.findViewById(R.id.web_view);
        // The serviceId 7 in the query comes from the static set in open, not from any intent
        // extra.
        assertEquals(RuntimeConstants.gameRoot + "game/1.0.0/view/coin/redirectToTos.html?serviceId=7&lang=en&hni=000000",
                shadowOf(web).getLastLoadedUrl());
        ((TermsActivity.JsObj) shadowOf(web).getJavascriptInterface("vividruntime")).close();
        assertTrue(a.isFinishing());
    }

    @Test
    public void errorDialogShowsTheCodeHandedToTheGameAndMailsSupport() throws Exception {
        TermsActivity a = open();
        ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromJsonString("P65"));
        // P65 maps to 0x7FE20041, and both the dialog and the mail body must show that value as
        // lowercase hex.
        assertEquals(0x7FE20041, new MyGgee(null).getPurchaseErrorCode());
        a.showDialog(1205);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.error_code)).getText().toString().contains("7fe20041"));

        d.findViewById(R.id.contact_button).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + RuntimeConstants.defaultHost, mail.getDataString());
        assertEquals("1249", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("7fe20041"));

        d.findViewById(R.id.ok_button).performClick();
        assertTrue(a.isFinishing());
        // Result code 0 is the platform's RESULT_CANCELED, so OK closes the screen without
        // reporting success.
        assertEquals(0, shadowOf(a).getResultCode());
    }
}
