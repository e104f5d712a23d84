/*
 * Lists the purchasable items with the current balance and hands a tapped item to
 * ItemInfoActivity. onCreate stores the caller's credentials in the base class's static fields,
 * where the detail screen reads them later. It then either fetches the list with GetItemListTask
 * or parses a supplied itemListJson with GetItemListLocalTask; the items and balance fields must
 * be filled before showItemListView runs. onActivityResult closes the list when the detail screen
 * completed or was cancelled, shows an error dialog when the detail screen could not start, and
 * otherwise fades the list back in.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.api.Item;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * アイテムリスト表示画面Activity
 */
public class ItemListActivity extends PurchaseActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * アイテムリスト
     */
    ArrayList items;

    /**
     * 残高
     */
    String balance;

    /**
     * キャンセルボタン
     */
    private Button cancelButton;

    /**
     * Terms link; onClick matches it by identity, so it is reassigned whenever the list layout is
     * rebuilt.
     */
    private TextView termsText;

    /**
     * アイテムリスト画面を表示する。
     */
    protected final void showItemListView() {
        if (isOrientationPortrait()) {
            this.setContentView(R.layout.purchase_item_list);
        } else {
            this.setContentView(R.layout.purchase_item_list_land);
        }

        // Paths are resolved in item order, so entry i of imagePaths belongs to item i in the
        // adapter. An item without an image adds an empty string rather than being skipped, which
        // keeps the two lists the same length.
        ArrayList imagePaths = new ArrayList();
        String imagePath;
        for (Iterator it = items.iterator(); it.hasNext();) {
            imagePath = findItemImagePath(((Item) it.next()).getItemCode());
            imagePaths.add(imagePath);
        }

        ListView listView = (ListView) this.findViewById(R.id.list_view);
        listView.setAdapter(new PurchaseItemAdapter(this, items, imagePaths));

        //リストのクリックリスナを設定
        listView.setOnItemClickListener(this);

        //残高の表示
        TextView balanceText = (TextView) this.findViewById(R.id.balance);
        // The balance is formatted as stored, with no empty check.
        balanceText.setText(String.format(this.getString(R.string.balance), this.balance));

        //キャンセルボタンにリスナを設定
        this.cancelButton = (Button) this.findViewById(R.id.cancel_button);
        this.cancelButton.setOnClickListener(this);
        this.termsText = (TextView) this.findViewById(R.id.terms);
        this.termsText.setOnClickListener(this);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes come from ItemInfoActivity: RESULT_OK and 1 close the list, 2 means the
        // detail screen rejected its launch, and anything else, including a return from
        // TermsActivity, just fades the list back in.
        switch (resultCode) {
            case RESULT_OK:
                //RESULT_OK:購入完了時
                //Activiyの呼び出し元に処理を移譲
                finish();
                break;
            case 1:
                //ItemInfoActivityでのキャンセル時
                finish();
                break;
            case 2:
                //ItemInfoActivityが正常に起動できなかった場合
                this.showDialog(1205);
                break;
            default:
                //それ以外の場合は画面をフェードイン表示する
                fadeInView(findViewById(R.id.all));
                break;
        }
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView tmpAdapter, View view, int itemPosition, long arg3) {
        ListView listView = (ListView) tmpAdapter;
        // The ListView returns the adapter's element at that position, which is an Item from the
        // items list.
        Item item = (Item) listView.getItemAtPosition(itemPosition);
        String itemCode = item.getItemCode();

        fadeOutView(this.findViewById(R.id.all));

        //ItemInfoActivityへ遷移
        Intent actIntent = new Intent(this.getApplicationContext(), ItemInfoActivity.class);
        // Only the item code is sent. Because the launch uses startActivityForResult,
        // ItemInfoActivity sees this class as its calling activity and reuses the static
        // credentials instead of expecting them as extras.
        actIntent.putExtra("itemCode", itemCode);
        startActivityForResult(actIntent, 0);
    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        if (this.cancelButton == view) {
            this.finish();
        } else if (view == this.termsText) {
            //フェードアウトして規約画面へ遷移する
            fadeOutView(this.findViewById(R.id.all));
            this.openTerms();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.purchase_wait);

        // This is the entry point of the flow, so any error code from an earlier run is cleared
        // before validation.
        ErrorLogger.resetLastErrorCode();

        String itemListJson;

        //遷移元から渡された値を取得
        Intent intent = this.getIntent();
        boolean hasIntentExtra = true;
        if (intent == null) {
            DebugLog.error("getIntent() is null");
            hasIntentExtra = false;
        } else {
            //遷移元から渡された値を設定
            setAccessToken(intent.getStringExtra("accessToken"));
            setIconDir(intent.getStringExtra("iconDir"));
            setServiceId(intent.getIntExtra("serviceId", -1));
            setAppId(intent.getStringExtra("appId"));

            // serviceId must differ from -1, the default when the extra is absent, and the three
            // strings must be non-null and non-empty.
            if (getAccessToken() != null && getAccessToken().length() != 0 && getIconDir() != null
                    && getIconDir().length() != 0 && -1 != getServiceId() && getAppId() != null
                    && getAppId().length() != 0) {
                setOrientationPortrait(intent.getBooleanExtra("isOrientationPortrait", true));
                //アイテムリストの取得が必要か調べる
                if (!intent.hasExtra("itemListJson")) {
                    //アイテムリストを取得
                    new GetItemListTask(ItemListActivity.this).execute(new Void[0]);
                } else {
                    //渡されたアイテムリストを使用
                    itemListJson = intent.getStringExtra("itemListJson");
                    // An itemListJson extra that is present but empty counts as an invalid launch
                    // rather than a request to fetch the list.
                    if (itemListJson == null || itemListJson.length() == 0) {
                        DebugLog.error("Extracted itemListJson is empty.");
                        hasIntentExtra = false;
                    } else {
                        //アイテムリストのparseを開始
                        new GetItemListLocalTask(ItemListActivity.this).execute(new String[]{itemListJson});
                    }
                }
            } else {
                hasIntentExtra = false;
                DebugLog.error("Some extracted data is empty.");
            }
        }
        // Any invalid input records an argument error and closes the screen while the wait layout
        // is still showing.
        if (!hasIntentExtra) {
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromArgument(PurchaseArgumentError.ARGUMENT_ERROR));
            this.finish();
        }

    }

}
