/*
 * Runs one blocking popup at a time for the runtime. Callers set message, title and type with
 * setPropertycv, then call show. show posts a display request to the handler and waits on a
 * ResultLatch until it gets a result. showDialog builds the dialog and buttons for the chosen
 * type. The radio and mail builders preset selectedValue, which getText reports once hasSelection
 * is set. cancelDialog and init both resolve the latch with false; pause and destroy reach them.
 * Some type names also preset the message and store an Intent.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.utils.ResultLatch;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

/**
 * デバイスのポップアップ表示関連を行うクラス。
 */
public class MyPopup extends AbstractMyExtension {
	
	
	/**
	 * ダイアログタイプ。メッセージダイアログ。
	 */
	private static final int DIALOG_TYPE_MESSAGE = 0;
	
	/**
	 * ダイアログタイプ。プログレスダイアログ。
	 */
	private static final int DIALOG_TYPE_PROGRESS = 1;
	
	/**
	 * ダイアログタイプ。ラジオダイアログ。
	 */
	private static final int DIALOG_TYPE_RADIO = 2;
	
	/**
	 * ダイアログタイプ。YesNoダイアログ。
	 */
	private static final int DIALOG_TYPE_YESNO = 3;
	
	/**
	 * ダイアログタイプ。メールアドレスの選択ダイアログ。
	 */
	private static final int DIALOG_TYPE_MAIL = 4;
	
	/**
	 * ダイアログタイプ。お問い合わせエラーダイアログ。
	 */
	private static final int DIALOG_TYPE_CONTACTERROR = 5;

	/**
	 * ダイアログ。
	 */
	AlertDialog dialog = null;
	
	/**
	 * ダイアログの表示が終了するのを待つためのロック。
	 */
	ResultLatch waiter = null;
	
	/**
	 * メッセージ。
	 */
	String message;
	
	/**
	 * タイトル。
	 */
	private String title;
	
	/**
	 * 選択されたアイテム
	 */
	String selectedValue;
	
	/**
	 * 項目が選択されたかどうか。
	 */
	boolean hasSelection;
	
	/**
	 * ダイアログタイプ。
	 */
	private int dialogType;

	/**
	 * 選択ダイアログの選択肢。
	 */
	String[] items;
	
	/**
	 * destroy処理用のロック。
	 */
	Object lock = new Object();
	
	/**
	 * setPropertycvで設定されるインテント。
	 */
	Intent intent = null;

	/**
	 * コンストラクタ。
	 * 
	 * @param extensionManager 親インスタンス。
	 */
	public MyPopup(ExtensionManager extensionManager) {
		super(extensionManager);
		// Leaves dialogType at -1, so showDialog builds nothing until a type is set.
		init();
	}

	
	/**
	 * ポップアップ表示の際に利用されるメソッド。
	 */
	public int show() {
		
		// A dialog still on screen gets one 100 ms grace period to close. If it is still there,
		// show returns -8, as it also does when another show is already waiting on the latch.
		if(dialog != null) {
			try{
				Thread.yield();
				Thread.sleep(100L);
			}catch(Exception e){
				
			}
			if(dialog != null) {
				return -8;
			}
		}
		
		int rc = 0;
		
		if(waiter != null) {
			return -8;
		}
		
		try{
			getActivity();
			// A contact-error popup is refused with -8 while the launcher is quitting. An
			// exception in this check is ignored and the popup goes ahead.
			if(Launcher.isQuitting() && dialogType == DIALOG_TYPE_CONTACTERROR){
				return -8;
			}
		}catch(Exception e){
		}
		
		// The latch exists before the request is sent, so a cancel or destroy that arrives while
		// the dialog is opening can still release it.
		waiter = new ResultLatch();
		
		// ダイアログ表示要求
		Message msg = handler.obtainMessage(0, 0, 0);
		handler.sendMessage(msg);
		
		// Progress dialogs do not block, and show returns 0 at once. Other types wait for the
		// latch: true gives 0, and false (from cancelDialog or init) gives 1.
		boolean result = dialogType == DIALOG_TYPE_PROGRESS || waiter.awaitResult();
		waiter = null;
		if(result == true) {
			rc = 0;
		} else {
			rc = 1;
		}
		
		return rc;
	}
	

	
	/**
	 * 選択された項目を返す。
	 * 
	 * @return 選択された項目。未選択ならnull
	 */
	public String getText() {
		// selectedValue already holds the preselected item once a list is built, but it is
		// reported only after hasSelection becomes true.
		if(hasSelection) {
			return selectedValue;
		} else {
			return null;
		}
	}
	
	/**
	 * destroy処理。
	 * 
	 */
	public int destroy() {
		// init runs first and releases any blocked show with false. Message 1 then asks the
		// handler to cancel the dialog still on screen.
		synchronized (lock) {
			init();
			
			if(dialog != null) {
				// ダイアログのキャンセル要求
				Message msg = handler.obtainMessage(1, 0, 0);
				handler.sendMessage(msg);
			}
			
			return 0;
		}
	}
	
	/**
	 * 初期化処理。
	 * 
	 */
	private void init() {
		
		message = "";
		title = "";
		selectedValue = "";
		dialogType = -1;
		items = null;
		hasSelection = false;
		intent = null;
		
		// Resolving the latch before dropping the reference keeps a waiting show from blocking for
		// ever.
		if(waiter != null) {
			waiter.setResult(false);
		}
		
		waiter = null;
	}
	
	/**
	 * ダイアログをキャンセルする。
	 * 
	 * @return 戻り値
	 */
	final int cancelDialog() {
		
		// Clearing dialog lets the next show pass its dialog check. Properties are kept, so the
		// same popup can be shown again.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if(waiter != null) {
			waiter.setResult(false);
		}
		return 0;
	}
	
    
    /**
     * ダイアログを表示する。
     * 
     * @return 戻り値
     */
    final int showDialog() {
		// After init or destroy the type is -1, and nothing is built.
		if (dialogType == -1) {
			return 0;
		}
		
		switch(dialogType) {
		case DIALOG_TYPE_MESSAGE:
		// Message and contact-error dialogs share a plain builder; their buttons differ and are
		// added below.
		case DIALOG_TYPE_CONTACTERROR:
			AlertDialog.Builder builder;
			
			builder = new AlertDialog.Builder(getContext());
			
			RuntimeUtils.attachBackKeyListener(builder);
			builder.setTitle(title);
			builder.setMessage(message);
			dialog = builder.create();
			
			break;

		case DIALOG_TYPE_PROGRESS:
			dialog = new NoSearchProgressDialog(this, getContext());
			dialog.setTitle(title);
			dialog.setMessage(message);
			
			break;

		case DIALOG_TYPE_RADIO:
			// These builders' setMessage fills the choice list from the message, so it must run
			// before create.
			builder = new MyPopup$RadioDialog(this, getContext());
			
			RuntimeUtils.attachBackKeyListener(builder);
			builder.setTitle(title);
			builder.setMessage(message);
			dialog = builder.create();
			
			break;

		case DIALOG_TYPE_YESNO:
			builder = new AlertDialog.Builder(getContext());
			RuntimeUtils.attachBackKeyListener(builder);
			// In a yes/no dialog the title becomes the body text, and message carries the button
			// labels.
			builder.setMessage(title);
			dialog = builder.create();
			
			break;

		case DIALOG_TYPE_MAIL:
			builder = new MyPopup$MailDialog(this, getContext());
			RuntimeUtils.attachBackKeyListener(builder);
			builder.setTitle(title);
			builder.setMessage(message);
			dialog = builder.create();

			break;
		}

		String str = null;
		
		// Every type except progress can only be closed through its buttons.
		if(dialogType != DIALOG_TYPE_PROGRESS) {
			dialog.setCancelable(false);
		}
		
		if(dialogType == DIALOG_TYPE_YESNO) {
			// "No,Yes" labels the first button "No" with PopupNoListener and the second "Yes" with
			// PopupYesListener. Any other number of parts falls back to the string resources.
			String[] array = message.split(",");
			if(array.length != 2) {
				array = new String[]{getContext().getString(R.string.Main_No), getContext().getString(R.string.Main_Yes)};
			}
			{
				str = array[0];
				dialog.setButton(str, new PopupNoListener(this));
				str = array[1];
				dialog.setButton2(str, new PopupYesListener(this));
			}
		}else if(dialogType == DIALOG_TYPE_CONTACTERROR){
			PopupOkListener listener = new PopupOkListener(this);
			// Both buttons share one listener, which gets the button constant to tell them apart.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,getContext().getString(R.string.button_contact), listener);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,getContext().getString(R.string.MainFinish_OKButton), listener);
		} else if(dialogType != DIALOG_TYPE_PROGRESS) {
			dialog.setButton("OK", new PopupFinishListener(this));
		}
		
		dialog.show();

		return 0;
	}
    

    private final Handler handler = new PopupHandler(this);
	
	
	/**
	 * Dismisses the dialog and wakes a blocked show, which then returns 1.
	 */
	@Override
	public void pause() {
		/* 一旦ダイアログをキャンセルする */
		this.cancelDialog();
	}

    
    
	/**
	 * 指定されたプロパティを設定する。
	 * 
	 * @param param プロパティ
	 * @param value プロパティに対する値
	 * @return 戻り値
	 */
	public int setPropertycv(int param, String value) {
		// param 0 is the message, 1 the title, 2 a type name and 3 an error code. Other values are
		// ignored, and the method always returns 0. "&#44;" becomes a comma, so values can carry
		// commas that the radio and yes/no code later splits on.
		int rc = 0;
		
		String log = "setPropertycv:"+param+" value:"+value;
		
		switch(param){
		case 0:
			message = value.replace("&#44;", ",");
			break;	
		case 1:
			title = value.replace("&#44;", ",");
			break;
		case 2:
			// Names are matched ignoring case. An unknown name leaves dialogType as it was.
			if(value.equalsIgnoreCase("progress")) {
				dialogType = DIALOG_TYPE_PROGRESS;
			} else if(value.equalsIgnoreCase("message")) {
				dialogType = DIALOG_TYPE_MESSAGE;
			} else if(value.equalsIgnoreCase("radio")) {
				dialogType = DIALOG_TYPE_RADIO;
			} else if(value.equalsIgnoreCase("yesno")) {
				dialogType = DIALOG_TYPE_YESNO;
			} else if(value.equalsIgnoreCase("mail")) {
				dialogType = DIALOG_TYPE_MAIL;
			}else if(value.equalsIgnoreCase("versioncheck")){
				//apk版更新系のエラー時
				dialogType = DIALOG_TYPE_MESSAGE;
				// The app name is put in place of the placeholder in the resource text. When
				// isNotLauncherPackage is false the Intent opens the download URL; otherwise it
				// opens the store page built from marketPrefix and the package name.
				message = getContext().getString(R.string.loader_init_error).replaceAll("%%application_name%%", getContext().getString(R.string.application_name) );
				if(!RuntimeUtils.isNotLauncherPackage(getContext())){
					String url = getContext().getString(R.string.url_apk_download);
					log = "apk download url:"+url;
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else{
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeConstants.marketPrefix + getContext().getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
			}else if(value.equalsIgnoreCase("uidcheck")){
				dialogType = DIALOG_TYPE_MESSAGE;
				message = getContext().getString(R.string.loader_uid_error);
			}else if(value.equalsIgnoreCase("expired")){
				dialogType = DIALOG_TYPE_MESSAGE;
				message = getContext().getString(R.string.loader_expired_error);
			}else if(value.equalsIgnoreCase("reinstall")){
				//再インストール警告
				dialogType = DIALOG_TYPE_MESSAGE;
				// The same package check picks the message and the Intent's target activity.
				if(!RuntimeUtils.isNotLauncherPackage(getContext())){
					message = getContext().getString(R.string.loader_reinstall_error).replaceAll("%%application_name%%", getContext().getString(R.string.application_name) );
					intent = new Intent(Intent.ACTION_MAIN,null,getContext(),IntentReceiverActivity.class);
				}else{
					message = getContext().getString(R.string.ticket_loader_reinstall_error);
					intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName(getContext().getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");
				}
			}
			
			break;
		case 3:
			{
				// Kept when the package lookup throws.
				String version= " Version undefined";
				try{
					PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),PackageManager.GET_META_DATA);
					version = info.versionName;
				}catch(Exception e){
					
				}
				// The value is the error code, shown both in the dialog text and in the support
				// mail body. The body also lists loader version, device model and Android release.
				dialogType = DIALOG_TYPE_CONTACTERROR;
				
				message = getContext().getString(R.string.error_dialog_msg_other_error, getContext().getString(R.string.service_name));
				message += "\n";
				message += "load error\n";
				message += getContext().getString(R.string.error_code,value);
				
				String body = "\n\n\n";
				body  +=  getContext().getString(R.string.support_mail_do_not_delete_this_section);
				body += "\n";
				body += "load error\n";
				body += getContext().getString(R.string.support_mail_error_code,value);
				body += "\n";
				body += "Loader Version: ";
				body += version;
				body += "\n";
				body += "Model: ";
				body += Build.MODEL;
				body += "\n";
				body += "Android: ";
				body += Build.VERSION.RELEASE;
				body += "\n";
				
				// The subject is the application name in market mode and the app ID otherwise.
				Uri uri = Uri.parse("mailto:"+RuntimeConstants.defaultHost);
				intent = new Intent(Intent.ACTION_SENDTO,uri);
				if(ismMarketMode()) {
					intent.putExtra(Intent.EXTRA_SUBJECT,getContext().getString(R.string.application_name));
				}else {
					intent.putExtra(Intent.EXTRA_SUBJECT, getAppID());
				}
				intent.putExtra(Intent.EXTRA_TEXT, body);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			break;
		}
		
		return rc;
	}
}
