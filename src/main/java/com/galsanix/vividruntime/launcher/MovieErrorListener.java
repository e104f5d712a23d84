/*
 * Playback error callback that cancels and stops the movie through MovieActivity. Returning false
 * tells MediaPlayer the error was not handled, so the completion listener is called as well.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class MovieErrorListener implements MediaPlayer.OnErrorListener {
    private MovieActivity activity;

    MovieErrorListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        MovieActivity.setCancelled(activity);
        MovieActivity.stopMovie(activity);
        return false;
    }
}
