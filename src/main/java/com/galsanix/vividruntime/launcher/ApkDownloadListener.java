/*
 * Dialog button handler that opens the APK download address, read from the app's string resources,
 * with an ACTION_VIEW intent. It does this whichever button was pressed, because the id is never
 * checked.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norratro.vividruntime.gg_1249.R;

final class ApkDownloadListener implements DialogInterface.OnClickListener {

	private GameMenuHandler owner;

	ApkDownloadListener(final GameMenuHandler owner) {
		this.owner = owner;
	}

	public final void onClick(final DialogInterface dialog, final int id) {
		String url = this.owner.activity.getString(R.string.url_apk_download);
		String msg = "apk download url:" + url; //$NON-NLS-1$

		Uri uri=Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    // NEW_TASK lets the viewer activity start in a task of its own, apart from the launcher's
	    // task.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    this.owner.activity.startActivity(intent);
	}
}
