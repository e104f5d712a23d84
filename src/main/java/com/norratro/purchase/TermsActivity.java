/*
 * Shows the terms page in a WebView when the network is connected. The page URL is built from the
 * server base and takes serviceId, language and operator code as query parameters. The page's
 * script can call close through the "vividruntime" bridge. Without a network it records
 * NETWORK_CONNECTION with ErrorReporter and shows dialog 1001, whose OK button uses
 * ErrorOkListener1000.
 */
package com.norratro.purchase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;
import com.norratro.config.ServerConfig;
import com.norratro.utils.log.Logger;
import com.norratro.utils.system.NetworkUtils;
import com.norratro.utils.system.TelephonyUtils;

/**
 * 規約画面。
 */
public class TermsActivity extends PurchaseActivityBase {

	// 規約ページのurl
    private static final String termsUrl = ServerConfig.getInstance().getServerUrl ( 2 ) + "game/1.0.0/view/coin/redirectToTos.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView ( LayoutResources.webView );

        // ネットワーク疎通確認
        boolean isNetConnected = NetworkUtils.isConnected(
        		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE) );

        if (isNetConnected) {
			// 規約画面へアクセス
	        WebView webView = (WebView) findViewById ( IdResources.webView );
	        webView.getSettings().setJavaScriptEnabled ( true );
	        webView.addJavascriptInterface( new TermsActivity$JsObj ( this ), "vividruntime" );
	        webView.setWebViewClient( new TermsWebViewClient ( this, (byte) 0 ) );
	        webView.setScrollBarStyle ( WebView.SCROLLBARS_INSIDE_OVERLAY );

	        // クエリ作成
			String lang = getResources().getConfiguration().locale.toString().substring( 0 , 2 );
			String hni = TelephonyUtils.getOperatorCode(
					(TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE )
						).substring( 0 , 6 );
			// getServiceId reads the shared static value set by ItemListActivity; it is -1 if that
			// was never set.
			String postData = "serviceId" + "=" + getServiceId();
			postData += "&" + "lang" + "=" + lang;
			postData += "&" + "hni" + "=" + hni;
			String url = termsUrl + "?" + postData;
			Logger.debug( "url=" + url );

			// URL読み込み
			webView.loadUrl( url );
			
		} else {
			// エラーダイアログ表示
    		ErrorReporter.setErrorCode ( ErrorReporter.codeOf( ErrorCode.NETWORK_CONNECTION ) );
			showDialog ( 1001 );
        }
	}
}
