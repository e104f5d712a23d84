package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

/**
 * GameDataRPK's UI-thread steps: 1 shows the wait dialog, every other message closes it; 0 closes the
 * progress dialog, 42/43 tell of a failed check or of no update, 50 (licensed) goes on to the size
 * check, 51 (licence refused) fails the load, 53 (data deleted) goes on as the ticket loader's start
 * does without the game (downloadRpk), or after an account reset refreshes the menu (load result 1),
 * 56 starts the download, 70 returns to the timed-out game.
 */
final class UpdateHandler extends Handler {
    private final GameDataRPK owner;
    private ProgressDialog waitDialog;

    UpdateHandler(GameDataRPK owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                if (this.waitDialog == null) {
                    this.waitDialog = new NoSearchProgressDialog(this, this.owner.activity);
                    this.waitDialog.setMessage(this.owner.activity.getString(R.string.main_wait_message));
                    this.waitDialog.setCancelable(false);
                }
                this.waitDialog.show();
                return;
            }
            if (this.waitDialog != null) {
                this.waitDialog.dismiss();
            }
            switch (msg.what) {
            case 0:
                if (this.owner.progressDialog != null) {
                    this.owner.progressDialog.dismiss();
                }
                break;
            case 42:
            case 43:
                TicketDialogs.showMessageDialog(this.owner.activity, this.owner.activity, this.owner.activity.getString(msg.what == 42 ? R.string.ticket_rpk_update_error : R.string.ticket_rpk_no_update), false, null);
                break;
            case 50:
                this.owner.confirmDownloadSize();
                break;
            case 51:
                this.owner.resultListener.onLoadResult(2);
                break;
            case 53:
                if (this.owner.restartRequested) {
                    this.owner.resultListener.onLoadResult(1);
                } else {
                    this.owner.downloadRpk();
                }
                break;
            case 56:
                this.owner.startInstall();
                break;
            case 70:
                this.owner.activity.setResult(131077, new Intent("android.intent.action.MAIN"));
                this.owner.activity.finish();
                break;
            }
        } catch (Exception e) {
            DebugLog.error("UpdateHandler e:" + e.toString());
        }
    }
}
