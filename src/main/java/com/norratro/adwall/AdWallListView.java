/*
 * List view that owns the ad aggregator and fills itself with ad items. initAdSources must run
 * before loadAdItems, because loading reads the aggregator and posts the refresh task, and both
 * are created there. Each load sets a new adapter when items exist, sets the click listener, and
 * schedules updateStatusMessage five seconds later so a not-found message appears if the list is
 * still empty. Its context is cast to AdWallActivity, so it works only inside that activity.
 */
package com.norratro.adwall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.norratro.vividruntime.gg_1249.R;

import java.util.List;

/**
 * 広告一覧をリスト表示するためのListViewクラス.
 */
public class AdWallListView extends ListView {
    /** コンテキスト. */
    private Context context;

    /** 広告情報アグリゲータ. */
    private AdItemAggregator adSources;
    
    /**
     * 広告一覧.
     */
    private List items;
    
    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public AdWallListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 広告の取得に失敗した等のメッセージを表示する.
     */
    public final void updateStatusMessage() {
        String s;
        AdWallActivity activity = (AdWallActivity) this.getContext();
        try {
            activity.setStatusMessage("");
            // The message is cleared first, so a later refresh that finds items removes an earlier
            // not-found text.
            if (this.items == null || this.items.size() == 0) {
                activity.setStatusMessage(this.context.getString(R.string.ggee_adwall_notfound));
            }
        } catch (Exception e) {
            s = "update status message failed: " + e;
        }
    }
    
    /** 遅延処理用のハンドラ.  */
    private Handler handler = new Handler();

    /** ステータスメッセージを更新するためのTask. */
    private Runnable refreshTask;

    public final void initAdSources(String appId, String appTitle) {
        this.adSources = new AdItemAggregator(this.context, this, appId, appTitle);
        this.refreshTask = new ListRefreshTask(this);
    }

    /**
     * 広告一覧を読み込み、リストビューに表示する.
     * @return 結果
     */
    public final int loadAdItems() {
        String s;

        try {
            this.items = this.adSources.getAdItems();
            // With zero items no new adapter is set, and any adapter from an earlier load stays in
            // place.
            if (this.items.size() != 0) {
                AdItemAdapter adapter = new AdItemAdapter(this.context, this.items);
                AdWallListView.this.setAdapter(adapter);
            }
        } catch (Exception e) {
            s = "makeing list failed: " + e;
        }
        AdWallListView.this.setOnItemClickListener(new ItemClickListener(AdWallListView.this));

        // 5秒後にステータスメッセージを更新する.
        this.handler.postDelayed(this.refreshTask, 5000);

        return 0;
    }
}
