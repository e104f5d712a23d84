/*
 * Shows the list of purchasable items and sends the user on to an item detail screen or the terms
 * screen. onCreate first shows a loading layout and copies the launch extras into the static state
 * kept by PurchaseActivityBase. It then starts either a load task or a parse task for the item
 * list JSON. initViews builds the real screen from itemList and appName, so both must be filled
 * before it runs. Each click disables the clickable views and then starts a thread running
 * EnableViewsTask or EnableListTask with this activity. Results from child screens decide whether
 * this screen finishes, shows an error dialog or fades its content back in.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;
import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.billing.Item;
import com.norratro.utils.log.Logger;

import java.util.ArrayList;

public class ItemListActivity extends PurchaseActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {
	String appName;
    /**
     * Raw list that initViews iterates as Item objects; the adapter receives the same list, so
     * every element must be an Item or the cast loop throws ClassCastException.
     */
    ArrayList itemList;
    /**
     * Created when the activity is constructed, so it is bound to the looper of the thread that
     * builds the activity.
     */
    Handler handler = new Handler();

    // 別クラスからビューをクリック可能に戻すためのアクセサ
    static void access$1200(ItemListActivity activity) {
    	// Re-enables only the cancel button and the terms link; a list view disabled in
    	// onItemClick is not touched here.
    	activity.setClickableViewsEnabled( true );
    }

	private void setClickableViewsEnabled(boolean enabled) {
		Logger.debug ( "clickableViewsSetEnabled() enabled:" + enabled );

		// Both views are assigned only in initViews, so a call before that just logs and does
		// nothing.
		if (cancelButton != null) cancelButton.setEnabled ( enabled );
		if (termsView != null) termsView.setEnabled ( enabled );
	}

    private Button cancelButton;
    private TextView termsView;

	protected final void initViews() {

		// Reads the static flag set in onCreate from the "isOrientationPortrait" extra, which
		// defaults to true when the extra is absent.
		if (isOrientationPortraitSet()) {
	        setContentView( LayoutResources.itemListPortrait );
		} else {
	        setContentView( LayoutResources.itemListLandscape );
		}

	    // アイコンファイルのパスリストを取得
	    ArrayList iconPathList = new ArrayList();
	    	    	
	    // Builds a list parallel to itemList, so index i holds the icon path for item i;
	    // getIconPath yields an empty string when no icon file matches.
	    for (Item item : (ArrayList<Item>) itemList) {
	    	iconPathList.add( getIconPath( item.getItemCode() ) );
	    }
	    
	    // リスト生成
	    ListView listView = (ListView) findViewById( IdResources.itemList );
	    // The adapter receives both lists and relies on them having the same length and order.
	    listView.setAdapter( new ItemListAdapter( this, itemList, iconPathList ) );
	    listView.setOnItemClickListener( this );

	    // タイトル
	    final TextView titleView = (TextView) findViewById( IdResources.title );
	    final String format = getString( StringResources.itemListTitle );
	    // The title resource is a format string whose argument is appName; if appName is null,
	    // String.format inserts the text "null".
	    titleView.setText( String.format( format, appName ) );
	
	    // キャンセルボタン
		cancelButton = (Button) findViewById( IdResources.cancelButton );
		cancelButton.setOnClickListener( this );

	    // 規約
	    termsView = (TextView) findViewById( IdResources.termsLink );
		termsView.setOnClickListener( this );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resultCode is examined. RESULT_OK (-1) and 1 close this screen, and 2 shows error
		// dialog 1205 with the ErrorOkListener1200 OK button. Any other code, including
		// RESULT_CANCELED (0) from a back press, fades the content back in, because it was faded
		// out before the child screen started.
		switch (resultCode) {
		case Activity.RESULT_OK:
			finish();
			break;
		case 1:
			finish();
			break;
		case 2:
			// エラーダイアログ表示
			showDialog(1205);
			break;
		default:
		 	fadeIn( findViewById( IdResources.contentLayout ) );
			break;
		}
	}

	public void onClick(View v) {

		// ビューをすべてクリック不可へ
		setClickableViewsEnabled( false );

		// Views are disabled before branching, so even the cancel path leaves them disabled while
		// finish is in progress.
		if (v == cancelButton) {
			// finishのみ
			finish();

		} else if (v == termsView) {
			// The content fades out before the terms screen opens; when that screen returns with a
			// code other than -1, 1 or 2, onActivityResult fades the content back in.
			fadeOut( findViewById( IdResources.contentLayout ) );
			openTerms();
		}

        // Started for every click on a view registered here, whichever branch was taken.
        Thread th = new Thread( new EnableViewsTask( this));
        th.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// レイアウト設定
        setContentView( LayoutResources.loading );

		// Collects failure from every check below; it is acted on only once, at the end of
		// onCreate.
		boolean isSuccess = true;

		// エラーレポートの設定
		ErrorReporter.init();

		// インテントを取得
        Intent intent = getIntent();

        if (intent == null) {
        	isSuccess = false;
    		Logger.error( "getIntent() is null" );

        } else {

        	// 必須パラメータを抽出
    	    setAccessToken( intent.getStringExtra( "accessToken" ) );
    	    setIconDir( intent.getStringExtra( "iconDir" ) );
    	    // -1 marks a missing serviceId, and the check below rejects it.
    	    setServiceId( intent.getIntExtra( "serviceId", -1 ) );
    	    setAppId( intent.getStringExtra( "appId" ) );
        	
    		// Any null or empty string, or the -1 service id, fails the launch. The values have
    		// already been written into the shared static state at this point.
    		if (getAccessToken() == null || getAccessToken().length() == 0
    			|| getIconDir() == null || getIconDir().length() == 0
    			|| -1 == getServiceId()
    			|| getAppId() == null || getAppId().length() == 0
    			) {
    			isSuccess = false;
    			Logger.error( "Some extracted data is empty." );

    		} else {

    			// デバイスが縦向け画面かどうか
    			setOrientationPortrait( intent.getBooleanExtra(
    					"isOrientationPortrait", true ) );

    			// No "itemListJson" extra means the list is fetched by ItemListLoadTask. An extra
    			// that is present but null or empty counts as an error, and a non-empty one is
    			// parsed by ItemListParseTask.
    			if ( !intent.hasExtra( "itemListJson" ) ) {

    				// 商品一覧の取得を試みる
    				ItemListLoadTask loadTask = new ItemListLoadTask( this, (byte) 0 );
    				loadTask.execute();

    			} else {
        	    	String itemListJson = intent.getStringExtra( "itemListJson" );
        	    	if (itemListJson == null || itemListJson.length() == 0) {
        		    	isSuccess = false;
        				Logger.error( "Extracted itemListJson is empty." );

        	    	} else {
        	    		
        	    		// Jsonをパース
        	    		ItemListParseTask parseTask = new ItemListParseTask( this, (byte) 0 );
        	    		parseTask.execute( itemListJson );

    		    	}
    			}
    		}
        }

        // Any failed check records ARGUMENT_ERROR with ErrorReporter and closes the screen while
        // it still shows the loading layout.
        if (!isSuccess) {
			// エラーを設定して終了
        	ErrorReporter.setErrorCode ( ErrorReporter.codeOf( ArgumentErrorCode.ARGUMENT_ERROR ) );
    		finish();
        }
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {

		ListView listView = (ListView) parent;

		// ビューをすべてクリック不可へ
		setClickableViewsEnabled( false );
		// The list is disabled as well, so a second tap cannot start a second detail screen before
		// EnableListTask runs.
		listView.setEnabled ( false );

		// アイテムコードを取得
		Item item = (Item) listView.getItemAtPosition( position );
		String itemCode = item.getItemCode();

		fadeOut( findViewById( IdResources.contentLayout ) );

		// 商品情報表示画面へ
		Intent intent = new Intent( getApplicationContext(), ItemInfoActivity.class );
		intent.putExtra( "itemCode", itemCode );
        // Request code 0 is also used by openTerms. onActivityResult tells the two apart only
        // through the result code.
        startActivityForResult( intent, 0 );

        Thread th = new Thread( new EnableListTask( this, listView ) );
        th.start();
	}
}
