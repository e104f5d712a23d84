/*
 * Base activity for the purchase screens. Launch parameters live in static fields, so a value set
 * by one screen, such as the service id stored by ItemListActivity, is read later by TermsActivity
 * and WebPurchaseActivity for the life of the process. Every subclass window keeps the screen on,
 * and camera and search keys are swallowed. Error paths first store a code in ErrorReporter and
 * then call showDialog with an id. onCreateDialog reads both: the code picks between the payment
 * link message and the id-based text, and the id picks the message and the OK button listener.
 * Small helpers cover finishing with results, fades, opening the terms screen and looking up icon
 * files.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.AnimResources;
import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;
import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.billing.ApiErrorCode;
import com.norratro.config.ServerConfig;
import com.norratro.utils.log.Logger;

import java.io.File;

/**
 * 購買系Activityの基底クラス。
 * 購買系Activityはここを継承して作成することを想定。
 */
abstract public class PurchaseActivityBase extends Activity {

    /**
     * Defaults stay in place until the setters run. The setters accept null, so callers must check
     * after setting, as ItemListActivity does.
     */
    private static String accessToken = "";
    private static String iconDir = "";
    private static int serviceId = -1;
    private static boolean isOrientationPortrait = false;
    private static String appId = "";
    /**
     * Package-visible copy of the last message handed to PurchaseState through setErrorMessage,
     * setStatusMessage or finishWithMessage.
     */
    static String statusMessage = "";
	/**
	 * Records the id of the last dialog that onCreateDialog built for an activity that was not
	 * finishing.
	 */
	int dialogId;

    protected void finishWithResult(int resultCode) {
		setResult(resultCode);
		finish();
	}

    protected void finishWithResultIntent(int resultCode, Intent data) {
	    setResult ( resultCode, data );
		finish();
    }

    /**
     * Stores the server message in both statusMessage and PurchaseState, then always returns
     * RESULT_OK with the given data.
     */
    protected final void finishWithMessage(Intent data, String serverMessage) {
    	statusMessage = serverMessage;
    	setStatusMessage( serverMessage );
        setResult ( Activity.RESULT_OK, data );
		finish();
    }

    protected final void fadeIn(View view) {
    	// findViewById returns null when the current layout has no contentLayout view, for example
    	// while the loading layout is shown, so the null check avoids a crash.
    	if (view != null) {
    		view.startAnimation( AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.fadeIn ) );
    	}
	}

	protected final void fadeOut(View view) {
    	if (view != null) {
    		view.startAnimation( AnimationUtils.loadAnimation(getApplicationContext(), AnimResources.fadeOut ) );
    	}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only key-up events are filtered; key-down events always go to the default dispatch.
        if (KeyEvent.ACTION_UP != action) {
        	return super.dispatchKeyEvent(event);
        }

        boolean returnValue = true;
        switch (event.getKeyCode()) {
        // Camera and search key-ups are consumed by returning true without dispatching them, so
        // they have no effect on these screens.
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_SEARCH:
            returnValue = true;
            break;
        default:
            returnValue = super.dispatchKeyEvent(event);
            break;
        }
        return returnValue;
    }

	@Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        boolean returnValue = true;
        switch (event.getKeyCode()) {
        // Long presses of the same two keys are consumed in the same way.
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_SEARCH:
            returnValue = true;
            break;
        default:
            returnValue = super.onKeyLongPress(keyCode, event);
            break;
        }
        return returnValue;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// スリープに入らないようにFLAGを設定
		Window window =  getWindow();
		// The flag applies to this activity's window, so the screen stays on only while a purchase
		// screen is visible.
		window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// 背景を設定
		window.setBackgroundDrawable ( PurchaseState.getBackgroundDrawable() );
	}

	/**
	 * One listener per activity instance, set on every error dialog this class builds.
	 */
	protected DialogInterface.OnKeyListener keyListener = new DialogKeyListener( this );

	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // An activity that is already finishing gets no dialog; null is returned.
        if (this.isFinishing()) {
            return dialog;
        		
        } else {
            dialogId = id;
                	
			CharSequence errorMessage = "";
			// The caller must set the error code in ErrorReporter before calling showDialog; this
			// value selects the message type below.
			int reason = ErrorReporter.getErrorCode();
			
			LayoutInflater factory = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
			View layout = factory.inflate ( LayoutResources.errorDialog, (ViewGroup) findViewById ( IdResources.dialogRoot ) );
			TextView messageView = (TextView) layout.findViewById ( IdResources.errorMessage );
			// 決済サーバのエラーはリンク付きのメッセージを表示
			if (reason == 2143289345 ||
					reason == 2143289346 ||
					reason == 2143289347 ||
					reason == 2143289349 ||
					reason == 2143289351 ||
					reason == 2143289352 ||
					reason == 2143289353 ||
					reason == 2143289360) {

				messageView.setTextColor( getResources().getColor( android.R.color.secondary_text_dark ) );
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
				String url = ServerConfig.getInstance().getPaymentErrorUrl();
				Logger.debug( "createErrorDialog() PaymentErrorUrl:" + url );
				errorMessage = Html.fromHtml( getString( StringResources.errorPayment, url ) );

			} else {
				
				// The last digit of the id chooses the text: 0 authentication, 1 network, 2 access
				// token, 3 unknown server, 4 external service, 5 parameter. For example, 1202
				// gives the access token text with the contact info inserted. Ids outside these
				// cases leave the message empty.
				switch (id) {
				case 1000:
				case 1100:
				case 1200:
					errorMessage = getString( StringResources.errorAuthenticate );
					break;
				case 1001:
				case 1101:
				case 1201:
					errorMessage = getString( StringResources.errorNetwork );
					break;
				case 1002:
				case 1102:
				case 1202:
					errorMessage = getString( StringResources.errorAccessToken, getString( StringResources.contactInfo ) );
					break;
				case 1003:
				case 1103:
				case 1203:
					errorMessage = getString( StringResources.errorUnknownServer );
					break;
				case 1004:
				case 1104:
				case 1204:
					errorMessage = getString( StringResources.errorExternalService );
					break;
				case 1005:
				case 1105:
				case 1205:
					errorMessage = getString( StringResources.errorParameter, getString( StringResources.contactInfo ) );
					break;
				}
			}
			((TextView) layout.findViewById ( IdResources.errorMessage )).setText( errorMessage );
			messageView.setText( errorMessage );
			
			// エラーコードを表示
			((TextView) layout.findViewById (IdResources.errorCode)).setText( String.format(getString( StringResources.errorCodeFormat ), Integer.toHexString( ErrorReporter.getErrorCode() ) ) );

			Button okButton = (Button) layout.findViewById (IdResources.okButton);

			// The hundreds group of the id picks the OK listener: 10xx uses ErrorOkListener1000,
			// 11xx uses ErrorOkListener1100 and 12xx uses ErrorOkListener1200. Any other id leaves
			// the OK button without a listener.
			switch (id) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				okButton.setOnClickListener( new ErrorOkListener1000( this ) );
				break;
			case 1100:
			case 1101:
			case 1102:
			case 1103:
			case 1104:
			case 1105:
				okButton.setOnClickListener( new ErrorOkListener1100( this ) );
				break;
			case 1200:
			case 1201:
			case 1202:
			case 1203:
			case 1204:
			case 1205:
				okButton.setOnClickListener( new ErrorOkListener1200( this ) );
				break;
			}

			Button cancelButton = (Button) layout.findViewById (IdResources.dialogCancelButton);
			cancelButton.setOnClickListener( new ErrorCancelListener( this ) );

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView ( layout );
			// The dialog cannot be cancelled, so the back key reaches only keyListener and never
			// dismisses it directly.
			builder.setCancelable( false );
			builder.setOnKeyListener( keyListener );
			dialog = builder.create();
		}
		return dialog;
	}

	protected final void openTerms() {
        Intent intent = new Intent( getApplicationContext(), TermsActivity.class );
        // Request code 0 is shared with the item detail screen, so callers separate the two by
        // result code only.
        startActivityForResult( intent, 0 );
	}

	protected final void showErrorDialog(ApiErrorCode errorMessage) {

		// Parameter, other and JSON errors show dialog 1205, no network shows 1001, and an access
		// token error shows 1202. Any other enum value sets no code and shows nothing.
		switch( errorMessage ) {
			case PARAMETER_ERROR:
				ErrorReporter.setErrorCode( ErrorReporter.codeOf( ApiErrorCode.PARAMETER_ERROR ) );
				showDialog( 1205 );
				break;
			case OTHER_ERROR:
				ErrorReporter.setErrorCode( ErrorReporter.codeOf( ApiErrorCode.OTHER_ERROR ) );
				showDialog( 1205 );
				break;
			case JSON_ERROR_OTHERS:
				ErrorReporter.setErrorCode( ErrorReporter.codeOf( ApiErrorCode.JSON_ERROR_OTHERS ) );
				showDialog( 1205 );
				break;
			case NETWORK_NOT_CONNECTED:
				ErrorReporter.setErrorCode( ErrorReporter.codeOf( ApiErrorCode.NETWORK_NOT_CONNECTED ) );
				showDialog( 1001 );
				break;
			case ACCESS_TOKEN_ERROR:
				ErrorReporter.setErrorCode( ErrorReporter.codeOf( ApiErrorCode.ACCESS_TOKEN_ERROR ) );
				showDialog( 1202 );
				break;
		}
	}

    protected static void setAccessToken(String accessToken) {
    	PurchaseActivityBase.accessToken = accessToken;
    }

    protected static String getAccessToken() {
    	return accessToken;
    }

    protected static void setIconDir(String iconDir) {
    	PurchaseActivityBase.iconDir = iconDir;
    }

    protected static String getIconDir() {
    	return iconDir;
    }

    /**
     * Tries .png, .PNG, .jpg, .JPG, .jpeg and .JPEG in that order, and the first file that exists
     * wins. iconDir is joined directly to itemCode, so it must end with a path separator. For
     * example, "/d/icons/" and "A1" check "/d/icons/A1.png" first. If no file exists, the result
     * is an empty string.
     */
    protected static String getIconPath(String itemCode) {

    	String iconPath = "";
    	String prefix = iconDir + itemCode;

    	// ファイルが存在するかチェック
    	if (new File( prefix +".png" ).exists() ) {
    		iconPath = prefix +".png";
    	} else if (new File( prefix +".PNG" ).exists() ) {
    		iconPath = prefix +".PNG";
    	} else if (new File( prefix +".jpg" ).exists() ) {
    		iconPath = prefix +".jpg";
    	} else if (new File( prefix +".JPG" ).exists() ) {
    		iconPath = prefix +".JPG";
    	} else if (new File( prefix +".jpeg" ).exists() ) {
    		iconPath = prefix +".jpeg";
    	} else if (new File( prefix +".JPEG" ).exists() ) {
    		iconPath = prefix +".JPEG";
    	}
    	
    	return iconPath;
    }

    protected static void setOrientationPortrait(boolean isOrientationPortrait) {
    	PurchaseActivityBase.isOrientationPortrait = isOrientationPortrait;
    }

    protected static boolean isOrientationPortraitSet() {
    	return isOrientationPortrait;
    }

    protected static void setServiceId(int serviceId) {
    	PurchaseActivityBase.serviceId = serviceId;
    }

    protected static int getServiceId() {
    	return serviceId;
    }

    protected static void setAppId(String appId) {
    	PurchaseActivityBase.appId = appId;
    }

    protected static String getAppId() {
    	return appId;
    }

    /**
     * Unlike setStatusMessage, this sends the text to PurchaseState as an error message; both
     * update statusMessage.
     */
    protected static void setErrorMessage(String message) {
    	statusMessage = message;
    	PurchaseState.setErrorMessage( message );
    }

    protected static void setStatusMessage(String message) {
    	statusMessage = message;
    	PurchaseState.setMessage( message );
    }

    protected static void resetState() {
    	PurchaseState.reset();
    }
}
