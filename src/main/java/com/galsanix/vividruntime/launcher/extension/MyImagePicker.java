/*
 * Lets native code get an image file at a path it chooses, taken with the camera or picked from
 * the gallery, and blocks the calling thread until the result is known. getImage stores the target
 * path, creates pendingCallback, posts a handler message chosen by pickMode, and then waits on
 * that latch. extActivityResult sends request codes 65536 and 65537 to resultCamera and
 * resultGallery. These copy the image to imagePath and set the latch. Unless stop has run,
 * getImage then waits on focusCallback, which focusChanged or stop can release; a timer task is
 * also scheduled. stop sets both latches false so a blocked caller returns.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.utils.ResultLatch;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;

/**
 * IMAGE_PICKER. 画像選択拡張です。
 */
public class MyImagePicker extends AbstractMyExtension {
	// ///////////////////////////////////////////////////////////////
	// member
	// ///////////////////////////////////////////////////////////////
	/**
	 * stop状態フラグ
	 */
	private boolean	stopped		= false;
	/**
	 * image path
	 */
	String			imagePath	= "";

	/** MediaStore entry the camera writes to (a file:// Uri may not leave the app). */
	Uri				cameraUri;

	/**
	 * 処理待ちを受け持つロック
	 */
	ResultLatch		pendingCallback	= null;

	/**
	 * 処理待ちを受け持つロック
	 */
	ResultLatch		focusCallback	= null;

	/**
	 * Handlerを生成
	 */
	final Handler	handler;


	/**
	 * Selects the handler message getImage posts: 1 and 2 pass through as they are, while 0 and
	 * any other value post message 0. Set by setType.
	 */
	private int		pickMode =0;


	/**
	 * コンストラクタ
	 * @param man	拡張パッケージマネージャ
	 */
	public MyImagePicker(ExtensionManager man) {
		super(man);

		// Built once with a reference back to this extension; getImage posts its picker requests
		// through it instead of touching the UI from the caller's thread.
		handler = new PickerHandler(this);
	}
	// ///////////////////////////////////////////////////////////////
	// internal
	// ///////////////////////////////////////////////////////////////
	/**
	 * 選択
	 */
	final void selectPopup() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Inflates the picker layout with camera, gallery and cancel buttons; each listener
		// receives the dialog so that it can dismiss it.
		final View v = LayoutInflater.from(getContext())
				.inflate(R.layout.image_picker, (ViewGroup) getActivity().findViewById(R.id.id_imagepicker_layout));
		RuntimeUtils.attachBackKeyListener(builder);

		builder.setView(v);

		final AlertDialog dlg = builder.create();

		Button btn;

		btn = (Button) v.findViewById(R.id.id_imagepicker_camera);
		btn.setOnClickListener(new PickerCameraClickListener(this, dlg));

		btn = (Button) v.findViewById(R.id.id_imagepicker_gallery);
		btn.setOnClickListener(new PickerGalleryClickListener(this, dlg));

		btn = (Button) v.findViewById(R.id.id_imagepicker_cancel);
		btn.setOnClickListener(new PickerCancelClickListener(this, dlg));

		// Neither a tap outside nor the back key cancels the dialog, so it ends through its button
		// listeners or the key listener attached to the builder.
		dlg.setCancelable(false);

		dlg.show();
	}
	// ///////////////////////////////////////////////////////////////
	// impl AbstractExtension
	// ///////////////////////////////////////////////////////////////
	/**
	 * start activity result methodsを実装します。
	 */
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two picker request codes are handled here; any other code is ignored.
		switch(requestCode){
		case 65536: // カメラ
			resultCamera(resultCode, data);
			break;
		case 65537: // ギャラリー
			resultGallery(resultCode, data);
			break;
		default:
			break;
		}

	}

	@Override
	public void focusChanged(boolean has) { // フォーカスが変化した。
		String logStr = "focus Changed :" + has;
		try {
			// The focus wait is released only when focus has returned and the game surface is
			// valid again. Any exception, such as an activity that is not a Launcher, is
			// swallowed, and the wait then continues.
			SurfaceView mSurfaceView = (SurfaceView) ((Launcher) this.getActivity()).getGameSurface();
			if ((mSurfaceView.getHolder().getSurface()
					.isValid() == true) && (has == true)) {
				if (focusCallback != null) {
					focusCallback.setResult(false);
				}
			}
		} catch (Exception e) {
			logStr = "focusChanged:" + e.toString();
		}
	}

	// ///////////////////////////////////////////////////////////////
	// Native Methods
	// ///////////////////////////////////////////////////////////////

	/**
	 * getImage
	 * @return errno
	 */
	public int getImage(String path) {
		// API level 4 and below always get -29 without a picker being shown.
		if (Build.VERSION.SDK_INT <= 4) {
			return -29;
		}

		boolean isOK = false;
		// 引数
		imagePath = path;
		// replace collapses every "//" in the path, not just the first: "//sd//a.png" becomes
		// "/sd/a.png".
		if(imagePath.startsWith("//")){
			imagePath = imagePath.replace("//", "/");
		}
		String logStr = "getImage path:" + imagePath;

		// Created before the message is posted, so a result that arrives quickly already finds a
		// latch to set.
		pendingCallback = new ResultLatch();



		switch(pickMode){
		case 1:
			handler.sendMessage(handler.obtainMessage(1, null));
			break;
		case 2:
			handler.sendMessage(handler.obtainMessage(2, null));
			break;
		case 0:
		default:
			handler.sendMessage(handler.obtainMessage(0, null));
			break;
		}

		// 結果待ち（同期）
		isOK = pendingCallback.awaitResult();
		// Cleared so that a later activity result does not set a latch nobody waits on.
		pendingCallback = null;
		try {

			logStr = "mView.isShown:" + getView().isShown();
			if (this.stopped == false) { // 停止されていなければフォーカスの復帰を待つ。
				// Schedules PickerTimeoutTask after 1000 ms on a daemon timer thread, which cannot
				// keep the process alive.
				Timer mTimer = new Timer(true);
				mTimer.schedule(new PickerTimeoutTask(this), 1000L);

				focusCallback = new ResultLatch();
				focusCallback.awaitResult();

				focusCallback = null;
			}

		} catch (Exception e) {
			logStr = "UtilArgument:" + e.toString();
		}

		// 0 when an image file exists at imagePath; -29 when the pick failed, was cancelled or was
		// stopped.
		return isOK ?
				0 :
				-29;
	}

	/**
	 * resultCamera
	 */
	public void resultCamera(int resultCode, Intent data) {


		boolean isOK = false;

		// The camera writes into cameraUri. On RESULT_OK its bytes are copied to imagePath. The
		// MediaStore entry is then deleted whether or not the capture succeeded, unless opening or
		// copying threw first.
		try {
			if (resultCode == Activity.RESULT_OK) {
				InputStream in = getContext().getContentResolver().openInputStream(cameraUri);
				FileOutputStream out;
				try {
					out = new FileOutputStream(imagePath);
				} catch (FileNotFoundException e) {
					// Closes the input that was already opened, because the copy that would use it
					// is never reached.
					in.close();
					throw e;
				}
				RuntimeUtils.copyStream(in, out);
			}
			getContext().getContentResolver().delete(cameraUri, null, null);
		} catch (Exception e) {
		}
		if (resultCode == Activity.RESULT_OK) {
			// If the result also carries a content Uri, the file behind it is found through the
			// MediaStore DATA column and copied to imagePath too. Any failure in this step is
			// ignored.
			if (data != null) {
				Cursor cursor = null;
				try {
					/* Android共通URIに変換。利用可能の判断も兼ねる。 */
					String logStr = "image = " + data.getData();
					cursor = getActivity().managedQuery(data.getData(), null, null, null, null);
					cursor.moveToFirst();
					final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

					File source = new File(path);
					File dest = new File(imagePath);
					RuntimeUtils.copyFile(source, dest);
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						// managedQuery registers the cursor with the activity, so it is
						// unregistered before it is closed.
						getActivity().stopManagingCursor(cursor);
						cursor.close();
					}
				}
			}

			// ファイルが存在するかどうか
			final File destF = new File(imagePath);
			// Success depends only on a regular file being at imagePath afterwards, whichever copy
			// produced it.
			isOK = destF.isFile();
		}
		// Null when no getImage is waiting, for example after stop.
		if (pendingCallback != null) {
			pendingCallback.setResult(isOK);
		}

	}

	/**
	 * resultGallery
	 */
	public void resultGallery(int resultCode, Intent data) {

		boolean isOK = false;

		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				try {
					/*
					 * Android共通URIに変換。利用可能の判断も兼ねる。
					 */
					Uri uri = data.getData();
					String logStr = "image = " + uri;

					File destF = new File(imagePath);
					InputStream in = getContext().getContentResolver().openInputStream(uri);
					FileOutputStream out;
					try {
						// append false: an existing file at imagePath is truncated and
						// overwritten.
						out = new FileOutputStream(destF, false);
					} catch (FileNotFoundException e) {
						in.close();
						throw e;
					}
					RuntimeUtils.copyStream(in, out);

					// Here success means the copy finished without throwing; the file itself is
					// not checked.
					isOK = true;
				} catch (Exception e) {
					isOK = false;
					String logStr = "resultGallery:" + e.toString();
				}
			}
		}

		if (pendingCallback != null) {
			pendingCallback.setResult(isOK);
		}

	}

	/**
	 * setType
	 * @return errno
	 */
	public int setType(int type) {
		// Applies to the next getImage; no range check is made, and unknown values behave like 0.
		pickMode = type;
		return 0;
	}

	@Override
	public void stop() {
		try {
			// Set before the latches are released, so a getImage that wakes from the pick wait
			// skips the focus wait.
			stopped = true;
			if (pendingCallback != null) {
				pendingCallback.setResult(false);
			}
			if (focusCallback != null) {
				focusCallback.setResult(false);
			}
		} catch (Exception e) {

			String logStr = "stop:" + e.toString();

		}
	}
}
