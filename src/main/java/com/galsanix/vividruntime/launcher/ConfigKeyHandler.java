package com.galsanix.vividruntime.launcher;

import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 *  Config key handler
 */
class ConfigKeyHandler {
    /**
     *  Owner
     */
    private KeyHost owner;

    ConfigKeyHandler(final KeyHost owner) {
        this.owner = owner;
    }

    /**
     *  Config flags
     * @param configuration
     * @return Flags
     */
    public int getConfigFlags(final Configuration configuration) {
        return 1;
    }

    /**
     *  Handles a key event
     */
    public void handleKeyEvent(final KeyEvent evt) {

    }
}
