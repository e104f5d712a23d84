/*
 * Drives the game menu screen for a ticket game. init stores the activity, controller and menu
 * callback, which later menu events need. It then either launches the game straight away, when the
 * intent has a "playtype" extra, or builds the menu. After that it offers a shortcut, registers
 * GameLoadListener and UpdateViewListener with the controller and starts it. Base-class menu
 * events are forwarded to the MenuCallback or the controller. The package-private fields are read
 * by those listeners and by the posted tasks and dialogs.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.GameMenu;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

/**
 * This game menu class desplays menu, and get controller of game infomation
 *
 */
public final class TicketGameMenu extends GameMenu {
    /**
     * Host activity.
     */
    Activity activity;
    /**
     * Game controller.
     */
    RpkDataInterface gameController;
    /**
     * Menu listener.
     */
    MenuCallback menuListener;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the menu; the listeners
     * post dialogs and refreshes here.
     */
    Handler handler = new Handler();

    /**
     * Game id saved by init; onGameLoad compares against it to tell the main game from other menu
     * items.
     */
    private String gameId2;

    /**
     * Both adapters are created with the menu and handed to the controller in init.
     */
    private LoadListener loadListener = new GameLoadListener(this);
    private UpdateCallback updateListener = new UpdateViewListener(this);

    /**
     * Starts to update the application.
     */
    @Override
    public final void onStart() {
        // Relies on init having set gameController.
        this.gameController.updateRpk();
    }

    /**
     * Configures TicketGameMenu.
     *
     * @param activity host activity
     * @param gameId game id
     * @param menuHtml menu html URL
     * @param gameData game contoller
     * @param listener menu listener
     */
    public final void init(Activity activity, String gameId, String menuHtml, RpkDataInterface gameData, MenuCallback listener) {
        try {
            this.activity = activity;
            this.gameController = gameData;
            this.menuListener = listener;
            this.gameId2 = gameId;
            // With a "playtype" extra, menu setup is skipped and the game launches at once; the
            // shortcut and controller steps below still run.
            if (this.activity.getIntent().hasExtra("playtype")) {
                this.menuListener.launchGame();
            } else {
                super.initMenu(activity, gameId, menuHtml);
                ImageView bg_appli = (ImageView) this.activity.findViewById(R.id.menu_main_btn_appli);
                bg_appli.setImageResource(R.drawable.appli_icon);
            }
        } catch (Exception e) {
            DebugLog.error("TicketGameMenu init error e:" + e);
        }

        // Outside the try, so this runs even when menu setup threw.
        TicketDialogs.createShortcutIfNeeded(this.activity, this.handler);

        // No error-code listener is passed here, unlike TicketLoaderWebView.
        gameData.setLoadListener(this.loadListener, null);
        gameData.setUpdateListener(this.updateListener);
        // Started only after both listeners are registered, so early results reach them.
        gameData.start();
    }

    /** {@inheritDoc} */
    @Override
    public final void onPageChange(String url) {
        this.menuListener.loadUrl(url);
    }
    /** {@inheritDoc} */
    @Override
    public final void onClose() {
        this.activity.finish();
    }
    /** {@inheritDoc} */
    @Override
    public final void onGameLoad(String gameId) {
        // Needs init to have run first, since gameId2 is null before that. A matching id launches
        // the game; any other id goes to launchMenuItem.
        if(this.gameId2.equals(gameId)) {
            this.menuListener.launchGame();
        } else {
            this.menuListener.launchMenuItem(gameId);
        }
    }
    /** {@inheritDoc} */
    @Override
    public final void onShow() {
        this.menuListener.launchGame();
    }
    /** {@inheritDoc} */
    @Override
    public final void onMenuOpen() {
        RetryDialogListener listener = new RetryDialogListener(this);
        // Posts a retry dialog through the handler; confirming it runs RetryDialogListener, which
        // calls the controller's onResetAccount.
        TicketDialogs.postDialog(this.handler, activity, R.string.jacket_webview_game_init_message2, listener);
    }
    /** {@inheritDoc} */
    @Override
    public final void onMenuClose() {
        this.gameController.pauseDownload();
    }
}
