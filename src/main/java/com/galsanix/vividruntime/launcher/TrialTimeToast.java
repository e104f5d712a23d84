/*
 * Shows the trial-length toast, building the time text from limitTime in seconds.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

import com.norratro.vividruntime.gg_1249.R;

final class TrialTimeToast implements Runnable {
    private LimitTimer timer;

    TrialTimeToast(LimitTimer limitTimer) {
        this.timer = limitTimer;
    }

    @Override
    public final void run() {
        String str = "";
        // For example, limitTime 150 gives 2 minutes then 30 seconds. A value of 120 gives minutes
        // only, 45 gives seconds only, and 0 leaves the text empty.
        if (this.timer.limitTime / 60 > 0) {
            str = str + this.timer.activity.getString(R.string.trial_time_minute, new Object[]{Integer.valueOf(this.timer.limitTime / 60)});
        }
        if (this.timer.limitTime % 60 != 0) {
            str = str + this.timer.activity.getString(R.string.trial_time_second, new Object[]{Integer.valueOf(this.timer.limitTime % 60)});
        }
        // The literal 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this.timer.activity, this.timer.activity.getString(R.string.trial_start_loader, new Object[]{str}), 1).show();
    }
}
