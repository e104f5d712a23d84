/*
 * Click listener for the back button. It finishes the AdWallActivity it was given, which closes
 * the ad list screen.
 */
package com.norratro.adwall;

import android.view.View;

/**
 * 「戻る」ボタンのイベントをハンドルするクラス.
 */
final class BackClickListener implements View.OnClickListener {
    /** AdWallActivityのインスタンス. */
    private AdWallActivity adWallActivity;

    BackClickListener(final AdWallActivity activity) {
        this.adWallActivity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.adWallActivity.finish();
    }
}
