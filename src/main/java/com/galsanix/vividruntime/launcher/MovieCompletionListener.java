/*
 * Media player completion callback that passes the end of playback to
 * MovieActivity.stopMovie for its activity.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    private MovieActivity activity;

    MovieCompletionListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        MovieActivity.stopMovie(activity);
    }
}
