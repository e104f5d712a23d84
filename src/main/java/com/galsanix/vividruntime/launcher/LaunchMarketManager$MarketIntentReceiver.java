package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * 通信用 {@link android.content.BroadcastReceiver}
 */
public class LaunchMarketManager$MarketIntentReceiver extends LaunchGameManager$GameIntentReceiver {

    /**
     * {@link LaunchMarketManager}
     */
    final LaunchMarketManager marketManager;

    /**
     * コンストラクタ
     * @param val マーケット版のゲーム管理マネージャ
     */
    protected LaunchMarketManager$MarketIntentReceiver(LaunchMarketManager val) {
        // Android用の初期化
        super(val);

        // メンバ変数の初期化
        this.marketManager = val;
    }

    /**
     * レシーブ時の処理
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // 基本機能
        super.onReceive(context, intent);

        // インストールの場合
        if(intent.getAction().equals("android.intent.action.vividruntime.installed")) {

            // インストールの処理
            Runtime.installed();

        // アンインストールの場合
        } else if(intent.getAction().equals("android.intent.action.vividruntime.uninstalled")) {

            // アンインストールの処理
            Runtime.uninstalled();

        // インストールエラーの場合
        } else if(intent.getAction().equals("android.intent.action.vividruntime.installerror")) {

            // インストールエラーの処理
            Runtime.install_error();

        }

    }
}
