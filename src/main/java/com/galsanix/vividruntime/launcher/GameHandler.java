/*
 * Message handler that maps message codes to GameMenu actions: game load and page change with a
 * string payload, menu close, close, parameter parsing, game launch and the ready flag. Any
 * exception thrown while handling a message, such as one caused by a payload of the wrong type, is
 * swallowed, so one bad message does not stop the handler.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;

final class GameHandler extends Handler {
    private GameMenu game;

    GameHandler(GameMenu game) {
        this.game = game;
    }

    @Override
    public final void handleMessage(Message msg) {
        String log = "mGameHandler: msg.what:" + msg.what;
        try {
            switch (msg.what) {
            case 2:
                if (msg.obj != null) {
                    String value = (String) msg.obj;
                    game.onGameLoad(value);
                }
                break;
            case 3:
                if (msg.obj != null) {
                    String value = (String) msg.obj;
                    game.onPageChange(value);
                }
                break;
            case 6:
                game.onMenuClose();
                break;
            case 327686:
                game.onClose();
                break;
            case 327684:
                {
                    String value = (String) msg.obj;
                    // The string is split on single spaces, so "a  b" with two spaces gives three
                    // entries, the middle one empty.
                    game.parameters = value.split(" ");
                }
                break;
            case 327685:
                {
                    String [] value = (String[]) msg.obj;
                    // The payload must be a String array of at least two elements, passed to
                    // launchGame in that order.
                    game.launchGame(value[0], value[1]);
                }
                break;
            case 327681:
                // 327681 and 327683 both clear ready and 327682 sets it. Checking the current
                // value first means setReadyState is called only when the state actually changes.
                if (game.ready) {
                    game.setReadyState(false);
                }
                break;
            case 327682:
                if (!game.ready) {
                    game.setReadyState(true);
                }
                break;
            case 327683:
                if (game.ready) {
                    game.setReadyState(false);
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }
    }
}
