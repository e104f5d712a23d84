/*
 * Copies each buffering update from the media player into the video view's
 * currentBufferPercentage, the percent of the stream buffered so far.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final ExtVideoView videoView;

    VideoBufferingListener(ExtVideoView extVideoView) {
        this.videoView = extVideoView;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        this.videoView.currentBufferPercentage = i;
    }
}
