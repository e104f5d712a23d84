/*
 * Shows one item's detail, purchase-in-progress and purchase-complete screens by swapping whole
 * layouts on the same activity. onCreate reads the launch extras, shows a wait layout and starts
 * GetItemInfoTask. When started from ItemListActivity it reads only the item code and reuses the
 * static credentials the list already stored in the base class. The buy button runs PurchaseTask3,
 * and startChargeCoinActivity launches ChargeCoinActivity. onActivityResult turns that screen's
 * result code into the success view, an exit, an error dialog or a redrawn detail view. Every
 * ImageView given a decoded bitmap is queued in imageViews so onDestroy can recycle the bitmaps.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.api.ItemDetail;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.norratro.vividruntime.gg_1249.R;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * アイテム情報表示画面Activity
 */
public class ItemInfoActivity extends PurchaseActivityBase implements View.OnClickListener {

    /**
     * 現在表示しているアイテムコードを保持
     */
    String itemCode;

    /**
     * アイテム情報を保持
     */
    ItemDetail item;

    /**
     * 購入後の残高
     */
    String balance;

    /**
     * 決済種別
     */
    private String settlementType;
    
    /**
     * 戻るボタン
     */
    private Button returnButton;
    
    /**
     * 購入ボタン
     */
    private Button buyButton;

    /**
     * 保持する画像を開放用のリスト
     */
    LinkedList imageViews = new LinkedList();

    /**
     * 購入処理を行うタスク
     */
    private PurchaseTask3 purchaseTask;

    /**
     * アイテムリストから遷移したかどうかを保持
     */
    private boolean fromItemList;
    
    /**
     * Terms link on the detail view; onClick matches the clicked view against this field by
     * identity, so it is reassigned every time the detail layout is rebuilt.
     */
    private TextView termsText;
    /**
     * Stays null until showSuccessView runs. dispatchKeyEvent treats a non-null value as "the
     * success screen has been shown", so Back then finishes with RESULT_OK.
     */
    private Button succeededButton;

    /**
     * 購入処理中画面を表示する。
     */
    void showUnderProcessView() {
        // The layout follows the static portrait flag stored from launch extras, not the device's
        // current configuration.
        if (isOrientationPortrait()) {
            this.setContentView(R.layout.purchase_item_info_under_process);

        } else {
            this.setContentView(R.layout.purchase_item_info_under_process_land);
        }

        // findItemImagePath returns an empty string when no png or jpg variant exists, so in that
        // case the layout's own image is left untouched.
        String imagePath = findItemImagePath(this.itemCode);
        if (imagePath != null && imagePath.length() != 0) {
            // The view is recorded before its bitmap is set so onDestroy can recycle it. Each
            // layout swap appends another entry, so the list can hold views from layouts no longer
            // on screen.
            this.imageViews.add((ImageView) this.findViewById(R.id.item_image));
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ((ImageView) this.imageViews.getLast()).setImageBitmap(bitmap);
        }

        TextView itemName = (TextView) this.findViewById(R.id.item_name);
        itemName.setText(this.item.getName());
        TextView itemCoinQuantity = (TextView) this.findViewById(R.id.item_coin_quantity);
        // Dereferences this.item, so this view may only be shown after GetItemInfoTask has filled
        // the item in.
        itemCoinQuantity.setText(String.format(getString(R.string.item_price), this.item.getPrice()));
    }

    /**
     * コインチャージ画面へ遷移する。
     */
    void startChargeCoinActivity() {
        // onActivityResult ignores the request code 0 used here; only the result code from
        // ChargeCoinActivity decides the next screen.
        fadeOutView(this.findViewById(R.id.all));
        Intent intent = new Intent(this.getApplicationContext(), ChargeCoinActivity.class);
        intent.putExtra("itemCode", this.item.getItemCode());
        intent.putExtra("itemName", this.item.getName());
        startActivityForResult(intent, 0);
    }

    /**
     * 購入完了画面を表示する。
     */
    final void showSuccessView() {
        if (isOrientationPortrait()) {
            this.setContentView(R.layout.purchase_item_info_success);

        } else {
            this.setContentView(R.layout.purchase_item_info_success_land);
        }

        // Resolves the image again rather than reusing the one from the detail view, because
        // setContentView has replaced every view.
        String imagePath = findItemImagePath(this.itemCode);
        if (imagePath != null && imagePath.length() != 0) {
            this.imageViews.add((ImageView) this.findViewById(R.id.item_image));
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ((ImageView) this.imageViews.getLast()).setImageBitmap(bitmap);
        }

        TextView itemName = (TextView) this.findViewById(R.id.item_name);
        itemName.setText(this.item.getName());
        TextView itemPurchased = (TextView) this.findViewById(R.id.item_purchased);
        itemPurchased.setText(String.format(getString(R.string.item_purchased), this.item.getName()));
        //OKボタンにリスナを設定
        this.succeededButton = (Button) this.findViewById(R.id.button_succeeded);
        this.succeededButton.setOnClickListener(this);
        //残高の表示
        TextView balanceText = (TextView) this.findViewById(R.id.balance);
        // The balance comes from the coinBalance extra of the charge result; when it is missing or
        // empty the line is hidden instead of being formatted.
        if (this.balance == null || this.balance.length() == 0) {
            balanceText.setVisibility(View.GONE);
        } else {
            balanceText.setText(String.format(getString(R.string.balance), this.balance));
        }
        //決済種別が"8"の場合
        if ("8".equals(settlementType)) {
            //アプリ内課金の注意文言を表示
            findViewById(R.id.notice_in_app_billing).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 詳細画面の表示
     */
    protected final void showItemInfoView() {
        // Shown first after the item loads, and again whenever onActivityResult gets a result code
        // it does not handle specially.
        if (isOrientationPortrait()) {
            this.setContentView(R.layout.purchase_item_info);

        } else {
            this.setContentView(R.layout.purchase_item_info_land);
        }

        TextView itemName = (TextView) this.findViewById(R.id.item_name);
        itemName.setText(this.item.getName());
        String imagePath = findItemImagePath(this.itemCode);
        if (imagePath != null && imagePath.length() != 0) {
            this.imageViews.add((ImageView) this.findViewById(R.id.item_image));
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ((ImageView) this.imageViews.getLast()).setImageBitmap(bitmap);
        }

        TextView itemCoinQuantity = (TextView) this.findViewById(R.id.item_coin_quantity);
        itemCoinQuantity.setText(String.format(getString(R.string.item_price), this.item.getPrice()));

        TextView itemDetail = (TextView) this.findViewById(R.id.item_detail);
        itemDetail.setText(this.item.getDetail());

        TextView balanceText = (TextView) this.findViewById(R.id.balance);
        balanceText.setText(String.format(getString(R.string.balance), this.balance));

        //各ボタンにリスナを設定
        this.returnButton = (Button) this.findViewById(R.id.button_return);
        // All three listeners are rebound because setContentView discards the previous views;
        // onClick compares against these freshly stored references.
        this.returnButton.setOnClickListener(this);
        this.buyButton = (Button) this.findViewById(R.id.button_buy);
        this.buyButton.setOnClickListener(this);
        this.termsText = (TextView) this.findViewById(R.id.terms);
        this.termsText.setOnClickListener(this);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up events are inspected, so a Back key-down still reaches the framework
        // unchanged.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    //購入処理中の場合は、キーを無効化
                    if (this.purchaseTask != null && AsyncTask.Status.RUNNING == this.purchaseTask.getStatus()) {
                        // Consuming Back while PurchaseTask3 is still running keeps the screen
                        // from closing in the middle of a purchase.
                        return true;
                    } else if (this.succeededButton != null) {
                        //購入完了画面の場合は、購入成功として終了する
                        finishWithCode(RESULT_OK);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Every other key, and Back on the detail view, goes to the base class, which swallows the
        // camera and search keys.
        return super.dispatchKeyEvent(event);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes: RESULT_OK means the purchase succeeded, 1 means the user cancelled out of
        // the flow, and 2 shows the error dialog; anything else, including RESULT_CANCELED from
        // TermsActivity, redraws the detail view.
        switch (resultCode) {
            case RESULT_OK:
                // Both extras feed showSuccessView: the settlement type controls the billing
                // notice and the balance controls the balance line.
                this.settlementType = data.getStringExtra("settlementType");
                this.balance = data.getStringExtra("coinBalance");
                this.showSuccessView();
                break;
            case 1:
                // When started from the list, code 1 is passed upward so ItemListActivity also
                // finishes; a direct launch fades the screen back in and simply closes.
                if (this.fromItemList) {
                    this.finishWithCode(1);
                } else {
                    fadeInView(findViewById(R.id.all));
                    this.finish();
                }
                break;
            case 2:
                // Dialog 1205 gets the generic error message, and onCreateDialog wires its OK
                // button to CancelDismissClickListener.
                this.showDialog(1205);
                break;
            default:
                this.showItemInfoView();
                break;
        }

    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        if (view == returnButton) {
            //[戻る]ボタン押下時の処理
            this.finish();
        } else if (view == buyButton) {
            //[＊アイテム＊購入]ボタン押下時の処理
            setItemCode(itemCode);
            // setItemCode forwards the code to MyGgee before the purchase starts. A new task is
            // created on every press because an AsyncTask instance can execute only once, and the
            // field lets dispatchKeyEvent see whether it is still running.
            purchaseTask = new PurchaseTask3(this);
            purchaseTask.execute(new Void[0]);
        } else if (view == succeededButton) {
            //OKボタンを押下時の処理
            this.finishWithCode(RESULT_OK);
        } else if (view == termsText) {
            //フェードアウトして規約画面へ遷移する
            fadeOutView(this.findViewById(R.id.all));
            // TermsActivity finishes without setting a result, so its return arrives as
            // RESULT_CANCELED and the default branch of onActivityResult redraws the detail view.
            this.openTerms();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base class turns on keep-screen-on and sets the window background before any layout
        // is chosen.
        super.onCreate(savedInstanceState);
        
        //遷移元がItemListActivityかどうかを確認
        this.fromItemList = this.getCallingActivity() != null && ItemListActivity.class.getName().equals(this.getCallingActivity().getClassName());
        // A stale error code is cleared only on a direct launch; when coming from the list,
        // ItemListActivity has already reset it.
        if (!this.fromItemList) {
            ErrorLogger.resetLastErrorCode();
        }
        
        //遷移元の値を確認
        boolean hasIntentExtra = true;
        Intent intent = this.getIntent();
        if (intent == null) {
            hasIntentExtra = false;
        } else {
            if (!this.fromItemList) {
                //ItemListActivity以外から遷移していた場合はここで全ての値を取得する
                setAccessToken(intent.getStringExtra("accessToken"));
                setIconDir(intent.getStringExtra("iconDir"));
                // A missing serviceId extra yields -1, which the check below treats as invalid.
                // The setters run before validation, so even a rejected launch overwrites the
                // shared static values.
                setServiceId(intent.getIntExtra("serviceId", -1));
                setAppId(intent.getStringExtra("appId"));
                // All four values must be present. For example, an intent with a token, icon
                // directory and app id but no serviceId fails here, and the activity finishes with
                // an argument error.
                if (getAccessToken() == null || getAccessToken().length() == 0 || getIconDir() == null || getIconDir().length() == 0
                        || -1 == getServiceId() || getAppId() == null || getAppId().length() == 0) {
                    DebugLog.error("Some extracted data is empty.");
                    hasIntentExtra = false;
                } else {
                    //向き情報はアイテムリストの設定を優先する
                    setOrientationPortrait(intent.getBooleanExtra("isOrientationPortrait", true));
                }
            }
            // The item code is required on both paths, because the list passes only this extra.
            if (hasIntentExtra) {
                //遷移元がItemListActivity以外から遷移していた場合でも、アイテムコードは必要なので取得する
                this.itemCode = intent.getStringExtra("itemCode");
                if (this.itemCode == null || this.itemCode.length() == 0) {
                    DebugLog.error("Extracted item code is empty.");
                    hasIntentExtra = false;
                }
            }
        }
        //遷移元の値が不正な場合はエラーを記録して終了
        if (!hasIntentExtra) {
            // From the list, finishing with code 2 makes ItemListActivity show dialog 1205. A
            // direct launch records an argument error and finishes without setting a result.
            if (this.fromItemList) {
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromService(ErrorCode.EXTRA_INVALD));
                this.finishWithCode(2);
            } else {
                ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromArgument(PurchaseArgumentError.ARGUMENT_ERROR));
                this.finish();
            }
            return;
        }
        // The wait layout stays up while GetItemInfoTask, which is handed this activity, loads the
        // item.
        setContentView(R.layout.purchase_wait);

        new GetItemInfoTask(ItemInfoActivity.this).execute(new Void[0]);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //保持していた画像を開放
        ImageView imageView;
        // Walks every recorded view, including views from layouts that were replaced, so each
        // bitmap decoded by this activity is recycled.
        for (Iterator it = this.imageViews.iterator(); it.hasNext();) {
            imageView = (ImageView) it.next();

            if (imageView != null) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // The drawable is detached after recycling so the view no longer points at a freed
                // bitmap.
                imageView.setImageDrawable(null);
            }
        }
    }


}
