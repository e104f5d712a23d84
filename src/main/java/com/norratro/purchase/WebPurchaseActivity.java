/*
 * Opens the purchase page by sending form data as a POST to a fixed server URL inside a WebView.
 * The access token and service id come from the shared static state, and coinId, settlementType
 * and itemCode come from the intent. The page talks back through WebPurchaseActivity$JsObj,
 * registered as "vividruntime". With no network the screen shows dialog 1001. Missing extras
 * record EXTRA_INVALD and finish with result 2. The back key is routed to a yes/no cancel dialog
 * with id 0, which this class builds on top of the base error dialogs.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;
import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.config.ServerConfig;
import com.norratro.utils.log.Logger;
import com.norratro.utils.system.NetworkUtils;
import com.norratro.utils.system.TelephonyUtils;

/**
 * 購入Activity。
 */
public class WebPurchaseActivity extends PurchaseActivityBase {

	String itemCode;
	private String settlementType;
	private int coinId;
    Handler handler = new Handler();
    PageLoadTask loadTask;
    WebView webView;

	/**
	 * Read by the back key handler; when true, back always brings up the cancel confirmation.
	 */
	boolean isClosing = false;
	boolean isPurchaseSucceeded = false;

	// 購入ページのurl
    private static final String purchaseUrl = ServerConfig.getInstance().getServerUrl ( 2 ) + "game/1.0.0/view/coin/purchaseTop.html";

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (KeyEvent.ACTION_UP != action) {
        	return super.dispatchKeyEvent(event);
        }

        boolean returnValue = true;
        switch (event.getKeyCode()) {
     	// The confirmation appears only when closing, or when loadTask exists and is not RUNNING
     	// (pending or finished). Otherwise back is consumed silently, because returnValue stays
     	// true in every case.
     	case KeyEvent.KEYCODE_BACK:
            if ( isClosing || ( loadTask != null
            		&& AsyncTask.Status.RUNNING != loadTask.getStatus() ) ) {
            	showDialog ( 0 );
            }
            break;
        default:
            returnValue = super.dispatchKeyEvent(event);
            break;
        }
        return returnValue;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView ( LayoutResources.webView );
        
        // ネットワーク疎通確認
        boolean isNetConnected = NetworkUtils.isConnected(
        		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE) );
        if (!isNetConnected) {
			// エラーダイアログ表示
    		ErrorReporter.setErrorCode ( ErrorReporter.codeOf( PurchaseErrorCode.NETWORK_CONNECTION ) );
			showDialog ( 1001 );
			
        } else {
            // 必須パラメータを取得
        	Intent intent = getIntent();
    		// -1 marks a missing coinId; all three extras must be present and non-empty.
    		coinId = intent.getIntExtra( "coinId", -1 );
    		settlementType = intent.getStringExtra( "settlementType" );
    		itemCode = intent.getStringExtra( "itemCode" );
        	
    		if (-1 != coinId
    				&& settlementType != null && settlementType.length() != 0
    				&& itemCode != null && itemCode.length() != 0) {

    	        // POSTデータ作成
    			String lang = getResources().getConfiguration().locale.toString().substring( 0 , 2 );
    			TelephonyManager carrier = (TelephonyManager) getSystemService(
    					Context.TELEPHONY_SERVICE );
    			String hni = TelephonyUtils.getOperatorCode( carrier ).substring( 0 , 6 );
    			// getLine1Number may return null, which is replaced by an empty string so it can
    			// be appended below.
    			String phoneNumber = carrier.getLine1Number();
    			if ( phoneNumber == null ) {
    				phoneNumber = "";
    			}

    			// The body is a form string of the shape
    			// accessToken=…&lang=…&hni=…&serviceId=…&coinProductId=…&payment=…. For example,
    			// with coinId 5 and settlementType "4", it gains a trailing "&ctn=" followed by
    			// the phone number.
    			String postData = "accessToken" + "=" + getAccessToken();
    			postData += "&" + "lang" + "=" + lang;
    			postData += "&" + "hni" + "=" + hni;
    			postData += "&" + "serviceId" + "=" + getServiceId();
    			postData += "&" + "coinProductId" + "=" + coinId;
    			postData += "&" + "payment" + "=" + settlementType;
    			if ( "4".equals ( settlementType ) ) {
        			postData += "&" + "ctn" + "=" + phoneNumber;
    			}

    			// 購入画面を表示
    	        webView = (WebView) findViewById ( IdResources.webView );
    	        webView.getSettings().setJavaScriptEnabled ( true );
    	        webView.addJavascriptInterface( new WebPurchaseActivity$JsObj ( this ), "vividruntime" );
    	        webView.setWebViewClient( new PurchaseWebViewClient ( this, (byte) 0 ) );
    	        webView.setScrollBarStyle ( WebView.SCROLLBARS_INSIDE_OVERLAY );

    	        Logger.debug( "REQUEST_URL=" + purchaseUrl );
    	        // アクセストークンはログに出さない
    	        Logger.debug( "postData=" + postData.substring( postData.indexOf( "&lang=" ) ) );
    	        // String.getBytes uses the platform default charset for the body.
    	        webView.postUrl( purchaseUrl, postData.getBytes() );

    		} else {
				// エラーを設定して終了
        		ErrorReporter.setErrorCode ( ErrorReporter.codeOf( ErrorCode.EXTRA_INVALD ) );
				finishWithResult ( 2 );
    		}
        }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (this.isFinishing()) {
            return dialog;
        		
        } else {
            // The base class still runs for id 0 and builds an error dialog with an empty message,
            // which is then replaced here.
            dialog = super.onCreateDialog ( id );

            // 購入処理キャンセルダイアログ
            if (id == 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// setMessage receives the resource id directly, and the builder resolves it to the
				// text.
				builder.setMessage ( StringResources.purchaseCancelConfirm );
				builder.setCancelable( false );
				builder.setOnKeyListener( new CancelDialogKeyListener( this ) );
				builder.setPositiveButton( getString( StringResources.buttonYes ), new CancelConfirmListener( this ) );
				// The "No" button has no listener, so it only dismisses the dialog and the page
				// stays open.
				builder.setNegativeButton( getString( StringResources.buttonNo ), null );
				dialog = builder.create();
            }
		}
		return dialog;
	}
}
