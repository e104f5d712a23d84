/*
 * When the trial timer cancels, this shows the trial-finished toast and then starts the
 * TicketLoader activity with the timeout extra set, for a result under request code 65540. Each
 * step has its own try, so a failed toast does not stop the launch.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.widget.Toast;

import com.norratro.vividruntime.gg_1249.R;

final class TrialFinishListener implements Listener {

	private Launcher launcher;
	
	TrialFinishListener(Launcher l) {
		launcher = l;
	}
	
	public final void onCancel() {
		try {
			Toast.makeText(launcher.getApplicationContext(),
					launcher.getApplicationContext().getString(R.string.trial_finish_announce), 
					Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
		}
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(launcher.getApplicationContext().getPackageName(),
								"com.galsanix.vividruntime.ticketloader.TicketLoader");
			intent.putExtra("timeout", true);
			launcher.startActivityForResult(intent, 65540);
		} catch(Exception e) {
		}
	}
}
