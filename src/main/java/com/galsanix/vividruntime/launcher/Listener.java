package com.galsanix.vividruntime.launcher;

/** Told by LimitTimer when the trial time is used up. */
interface Listener {
    void onCancel();
}
