/*
 * Runnable that hides the adSense of its AdSenseTimerTask owner by calling hideWithAnimation.
 */
package com.galsanix.vividruntime.launcher;

//  Runnable
final class RunnableTask implements Runnable {
    /**
     *  Parent
     */
    private AdSenseTimerTask owner;

    /**
     *  Consturctor
     * @param owner Owner
     */
    RunnableTask(final AdSenseTimerTask owner) {
        this.owner = owner;
    }
    /**
     *  [run]
     */
    public final void run() {
        this.owner.adSense.hideWithAnimation();
    }
}
