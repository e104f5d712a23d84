/*
 * Ties the video view's player to its surface. Creating the surface opens the video, and a size
 * change may start playback. Destroying the surface hides the controller and releases the player.
 */
package com.galsanix.vividruntime.launcher;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final ExtVideoView videoView;

    VideoSurfaceCallback(ExtVideoView extVideoView) {
        this.videoView = extVideoView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        boolean z = true;
        this.videoView.surfaceWidth = i2;
        this.videoView.surfaceHeight = i3;
        // Playback starts here only if there is a player, the target state is 3 and the new
        // surface size equals the video size. An example is a 640x360 video on a 640x360 surface.
        boolean z2 = this.videoView.targetState == 3;
        if (this.videoView.videoWidth != i2 || this.videoView.videoHeight != i3) {
            z = false;
        }
        if (this.videoView.mediaPlayer != null && z2 && z) {
            // A seek position saved before preparation is applied before start; 0 means there is
            // none.
            if (this.videoView.seekWhenPrepared != 0) {
                this.videoView.seekTo(this.videoView.seekWhenPrepared);
            }
            this.videoView.start();
            if (this.videoView.mediaController != null) {
                this.videoView.mediaController.show();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.videoView.surfaceHolder = surfaceHolder;
        this.videoView.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The holder is cleared before the player is released, so nothing keeps using the
        // destroyed surface.
        this.videoView.surfaceHolder = null;
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }
        ExtVideoView.releasePlayer(this.videoView);
    }
}
