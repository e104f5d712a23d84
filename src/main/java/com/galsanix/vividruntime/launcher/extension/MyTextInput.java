/*
 * Shows a blocking text-entry dialog. setPropertycv collects message, title, default text, length
 * limit, input type and image path. doModal posts a display request to the handler and waits on a
 * ResultLatch. showDialog builds an EditText, with an optional image, inside a TextInputDialog
 * with OK and cancel buttons. getText returns resultText only once hasResult is set. cancelDialog
 * and init release the wait with false.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.utils.ResultLatch;
import com.norratro.vividruntime.gg_1249.R;

/**
 * テキスト入力のダイアログを表示するためのクラス。
 */
public class MyTextInput extends AbstractMyExtension {

	/**
	 * ダイアログ。
	 */
	AlertDialog dialog = null;

	/**
	 * ダイアログの表示が終了するのを待つためのロック。
	 */
	ResultLatch waiter = null;

	/**
	 * 入力されたテキストを表示するためのテキストフィールド。
	 */
	EditText inputField;

	/**
	 * メッセージ。
	 */
	private String message;

	/**
	 * タイトル。
	 */
	private String title;

	/**
	 * デフォルトのテキスト。
	 */
	String defaultText;

	/**
	 * 結果のテキスト。
	 */
	String resultText;

	/**
	 * テキストが存在するかどうか。
	 */
	boolean hasResult;

	boolean pending;

	/**
	 * Zero, the init value, means no length filter is added.
	 */
	private int maxLength;

	/**
	 * Zero matches no case in showDialog, so the field keeps its default single-line text type.
	 */
	private int inputType;

	/**
	 * イメージパス
	 */
	private String imagePath;
	
	
	/**
	 * パスワード。
	 */
	public static final int INPUT_ALPHABET = 2000;
	
	/**
	 * 複数行。
	 */
	public static final int INPUT_MULTI = 2001;
	
	/**
	 * メール。
	 */
	public static final int INPUT_MAIL = 2002;
	
	/**
	 * 数値のみ。
	 */
	public static final int INPUT_NUMBER = 2003;
	
	/**
	 * 画像。
	 */
	public static final int INPUT_IMAGE = 2004;
    
    /**
     * ハンドラ。
     */
    private final Handler handler = new TextInputHandler(this);

	/**
	 * コンストラクタ。
	 * 
	 * @param extensionManager
	 *            エクステンションマネージャ。
	 */
	public MyTextInput(ExtensionManager extensionManager) {
		super(extensionManager);
		init();
	}

	/**
	 * 初期化処理。
	 * 
	 */
	private void init() {
		message = "";
		title = "";
		defaultText = "";
		resultText = "";
		hasResult = false;
		pending = false;

		// Resolving the latch first keeps a blocked doModal from waiting for ever.
		if (waiter != null) {
			waiter.setResult(false);
		}

		waiter = null;
		maxLength = 0;
		inputType = 0;
	}

	/**
	 * ダイアログをキャンセルする。
	 * 
	 * @return 戻り値
	 */
	final int cancelDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing dialog lets the next doModal pass its dialog check.
			dialog = null;
		}
		if (waiter != null) {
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
		Rect rect = new Rect();

		View view = getView();
		view.getDrawingRect(rect);

		// Ten pixels narrower than the runtime view; a 480-pixel view gives 470.
		int width = rect.width() - 10;

		inputField = new EditText(getContext());
		inputField.setWidth(width);
		inputField.setSingleLine();
		inputField.setText(defaultText, TextView.BufferType.NORMAL);

		/* 最大文字数の設定 */
		if (maxLength > 0) {
			// Replaces any existing filters with the one length filter.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(maxLength);
			inputField.setFilters(filters);
		}

		/* InputのTypeを設定 */
		switch(inputType) {
		case INPUT_ALPHABET:
			//パスワードタイプ
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
			
		case INPUT_MULTI:
			//複数行のタイプ
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
			
		case INPUT_MAIL:
			//メールアドレスタイプ
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
			
		case INPUT_NUMBER:
			//数値タイプ
			inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
			
		// The image type uses the e-mail address keyboard and adds an image above the field.
		case INPUT_IMAGE:
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		}

		/* Key Listener */
		inputField.setOnKeyListener(new TextInputKeyListener(this));

		/* Dialog */
		dialog = new TextInputDialog(this, getContext());
		dialog.setCanceledOnTouchOutside(false);

		// An empty title or message is not set on the dialog.
		if (title.length() != 0) {
			dialog.setTitle(title);
		}

		if (message.length() != 0) {
			dialog.setMessage(message);
		}

		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		// ImageViewの関連
		if (inputType == INPUT_IMAGE) {
			ImageView imageView = new ImageView(getContext());
			try {
				// An unreadable path leaves the image empty, and exceptions are ignored.
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			} catch (Exception e) {
				// 特に何もしない
			}
			
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Layout Param
			mainLayout.addView(imageView, -1, 100);
		}
		mainLayout.addView(inputField);
		dialog.setView(mainLayout);

		// ボタンの表示
		dialog.setButton(getContext().getString(R.string.TextInput_OKButton), new TextInputOkListener(this));
		dialog.setButton2(getContext().getString(R.string.TextInput_OKCancel), new TextInputCancelListener(this));

		dialog.show();

		return 0;
	}

	/**
	 * ポップアップ表示の際に利用されるメソッド。
	 */
	public int doModal() {

		// A dialog on screen or an active waiter makes the call fail with -8. Otherwise it blocks
		// until the latch is resolved: true gives 0, and false (from cancelDialog or init) gives
		// 1.
		if (dialog != null) {
			return -8;
		}

		if (waiter != null) {
			return -8;
		}

		waiter = new ResultLatch();

		// ダイアログ表示要求
		Message msg = handler.obtainMessage(0, 0, 0);
		handler.sendMessage(msg);

		boolean result = waiter.awaitResult();
		waiter = null;

		int rc = 0;

		if (result == true) {
			rc = 0;
		} else {
			rc = 1;
		}

		return rc;
	}

	/**
	 * textを取得するためのメソッド。
	 * 
	 * @return 入力されたテキスト。未確定ならnull
	 */
	public String getText() {
		// Returns null until hasResult is true, even though resultText starts as an empty string.
		if (hasResult == true) {
			String log = "getText mText:" + resultText;
			return resultText;

		}
		return null;

	}

	/**
	 * destroy処理。
	 * 
	 */
	public int destroy() {
		// Resets every property and releases a blocked doModal with false.
		init();
		return 0;
	}

	@Override
	public void pause() {
		try {
			// The dialog is cancelled only when the screen is off. With the screen on it survives
			// the pause.
			if (dialog != null) {
				PowerManager pManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = pManager.isScreenOn();

				String log = "screen : " + isScreenOn;
				if (!pManager.isScreenOn()) {
					this.cancelDialog();
				}
			}
		} catch (Exception e) {
			String log = "TextInput pause error:" + e.toString();
		}
	}

	@Override
	public void resume() {
	}

	/**
	 * 指定されたプロパティを設定する。
	 * 
	 * @param param
	 *            プロパティ
	 * @param value
	 *            プロパティに対する値
	 * @return 戻り値
	 */
	public int setPropertycv(int param, String value) {

		// param 0 is the message, 1 the title, 2 the default text, 1000 the maximum length, 1001
		// an input type name and 1002 the image path. A non-numeric length throws, returns -1 and
		// leaves maxLength as it was.
		try {
			String log = "setProperycv param:" + param + " value:" + value;

			switch (param) {

			case 0:
				message = value.replace("&#44;", ",");
				break;

			case 1:
				title = value.replace("&#44;", ",");
				break;

			case 2:
				defaultText = value.replace("&#44;", ",");
				break;
				
			case 1000:
				maxLength = Integer.parseInt(value);
				break;
			
			case 1001:
				// Names are matched ignoring case. An unknown name leaves inputType as it was.
				if (value.equalsIgnoreCase("password")) {
					inputType = INPUT_ALPHABET;
				}else if(value.equalsIgnoreCase("multi")){
					inputType = INPUT_MULTI;
				}else if(value.equalsIgnoreCase("email")){
					inputType = INPUT_MAIL;
				}else if(value.equalsIgnoreCase("number")){
					inputType = INPUT_NUMBER;
				}else if(value.equalsIgnoreCase("image")){
					inputType = INPUT_IMAGE;
				}
					
				break;
				
			case 1002:
				imagePath = value;
				break;
			}
		} catch (Exception e) {
			String log = "Exception error[" + e.toString() + "]";
			return -1;
		}

		return 0;
	}

	@Override
	public void stop() {
		this.cancelDialog();
	}

}
