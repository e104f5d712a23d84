/*
 * Handles media player errors for the video view. It puts the view in the error state, hides its
 * controller and, unless the view's own error listener handles the error, shows an error dialog.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final ExtVideoView videoView;

    VideoErrorListener(ExtVideoView extVideoView) {
        this.videoView = extVideoView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Log.d(this.videoView.tag, "Error: " + i + "," + i2);
        // Both the current state and the target state are set to -1, so the view's target is the
        // error state as well.
        this.videoView.currentState = -1;
        this.videoView.targetState = -1;
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }
        if (this.videoView.onErrorListener == null || !this.videoView.onErrorListener.onError(this.videoView.mediaPlayer, i, i2)) {
            // The dialog is shown only while the view is attached to a window, since a dialog
            // needs a window token.
            if (this.videoView.getWindowToken() != null) {
                // Error code 200 gets the invalid progressive playback text; any other code gets
                // the unknown error text.
                new AlertDialog.Builder(this.videoView.context).setTitle(android.R.string.VideoView_error_title).setMessage(i == 200 ? android.R.string.VideoView_error_text_invalid_progressive_playback : android.R.string.VideoView_error_text_unknown).setPositiveButton(android.R.string.VideoView_error_button, new ErrorDialogListener(this)).setCancelable(false).show();
            }
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called.
        return true;
    }
}
