/*
 * Timer task that, when it fires, completes the movie owner's focusCallback with false if one is
 * set and otherwise does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

final class MovieTimeoutTask extends TimerTask {
    /** The owner. */
    private MyMovie movie;

    /**
     * Constructor.
     *
     * @param movie the owner.
     */
    MovieTimeoutTask(MyMovie movie) {
        this.movie = movie;
    }

    @Override
	public final void run() {
        if (this.movie.focusCallback != null) {
            this.movie.focusCallback.setResult(false);
        }
    }
}
