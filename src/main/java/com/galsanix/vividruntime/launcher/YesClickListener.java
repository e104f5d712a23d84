/*
 * Dialog click handler that opens the launcher's market URL, falls back to a fixed install page if
 * that fails, and then prepares the launcher to exit and kills the process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class YesClickListener implements DialogInterface.OnClickListener {
    private LauncherHandler state;
    YesClickListener(LauncherHandler state) {
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(state.launcher.marketUrl));
            state.launcher.startActivity(launchIntent);
        } catch (Exception ex) {
            // The fallback runs only when the first startActivity throws, for example when no app
            // can open the market URL; a failure here is ignored as well.
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ap.play-portal.example/st/install"));
                state.launcher.startActivity(launchIntent);
            } catch (Exception exe) {
            }
        }
        // Exit happens whether or not either page opened.
        state.launcher.exiting = true;
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
