/*
 * Object that the purchase page's JavaScript calls to report the outcome, close the page or
 * request a device token. result sets the activity's isPurchaseSucceeded flag. close then finishes
 * only while that flag is false, so after a "1" result the screen stays open for
 * PurchaseSucceededTask.
 */
package com.norratro.purchase;

import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.config.AppConfig;
import com.norratro.utils.log.Logger;
import com.norratro.utils.noProguardInterface;
import com.norratro.utils.system.PayPalDeviceTokenGetter;

class WebPurchaseActivity$JsObj implements noProguardInterface {

	final WebPurchaseActivity activity;

	WebPurchaseActivity$JsObj(WebPurchaseActivity activity) {
		this.activity = activity;
	}

	public void close() {
		Logger.debug( "JsObj:close()" );
		
		if (!activity.isPurchaseSucceeded) {
			activity.finish();
		}
	}

	public void result(String resultCode) {
		Logger.debug( "JsObj:result()=" + resultCode );

		// "1" starts PurchaseSucceededTask on a new thread. "2" finishes without setting a result.
		// Any other value, including null, records FAILED and finishes with result code 201.
		if ("1".equals ( resultCode ) ) {
			// 購入成功
			activity.isPurchaseSucceeded = true;
			Logger.debug( "mIsPurchaseSucceeded=" + activity.isPurchaseSucceeded );

			// 購入完了処理
	        Thread th = new Thread( new PurchaseSucceededTask( this ) );
	        th.start();

		} else if ("2".equals ( resultCode ) ) {
			// キャンセル
			activity.isPurchaseSucceeded = false;
			Logger.debug( "mIsPurchaseSucceeded=" + activity.isPurchaseSucceeded );

			activity.finish();

		} else {
			// 購入失敗
			activity.isPurchaseSucceeded = false;
			Logger.debug( "mIsPurchaseSucceeded=" + activity.isPurchaseSucceeded );

			// エラーを設定して終了
    		ErrorReporter.setErrorCode ( ErrorReporter.codeOf( PurchaseErrorCode.FAILED ) );
			activity.finishWithResult ( 201 );
		}		
	}

	public String getDeviceTokenForPayPal() {
		Logger.debug( "JsObj:getDeviceTokenForPayPal()" );

		try {

			// Returns an empty string when the feature is disabled in AppConfig or when fetching
			// the token throws; the exception is only logged.
			if ( AppConfig.getInstance().isPayPalEnabled() ) {
				PayPalDeviceTokenGetter tokenGetter = new PayPalDeviceTokenGetter();
				return tokenGetter.getDeviceToken(
						activity.handler, activity.getApplicationContext(),
						activity.getString( StringResources.payPalAppId )
				);
			} else {
				return "";
			}

	    } catch ( Exception e ) {
	        Logger.debug( "getDeviceTokenForPayPal error:" + e.toString() );
	    }

	    return "";
	}
}
