/*
 * Turns load-result codes from the game controller into actions on TicketGameMenu. Code 0 launches
 * the game, 1 posts RetryInitTask to refresh version info, and 2 or 3 post UpdateErrorDialogTask
 * only when the controller reports an update error. Other codes, and 2 or 3 without an error, do
 * nothing; exceptions are logged, not rethrown.
 */
package com.norratro.ticket;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * Use this listener if you want Game Menu.
 */
final class GameLoadListener implements LoadListener {
    final TicketGameMenu menu;

    /**
     * Constructor.
     * @param menu owner
     */
    GameLoadListener(TicketGameMenu menu) {
        this.menu = menu;
    }

    /** {@inheritDoc} */
    @Override
    public final void onLoadResult(int type) {
        try {
            DebugLog.info("GameDataListener.OnloadUrlListener type:" + type);
            switch (type) {
            case 0:
                this.menu.menuListener.launchGame();
                break;
            case 1:
                this.menu.handler.post(new RetryInitTask(this));
                break;
            case 2:
            case 3:
                RpkDataInterface game = this.menu.gameController;
                if (game.hasUpdateError()) {
                    this.menu.handler.post(new UpdateErrorDialogTask(this));
                }
                break;
            }
        } catch (Exception e) {
            DebugLog.error("load error type:" + type + " e:" + e.toString());
        }
    }
}
