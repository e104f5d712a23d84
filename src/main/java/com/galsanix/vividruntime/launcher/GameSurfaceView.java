/*
 * Provides the surface the Runtime class draws into and relays surface, focus and key events to
 * Runtime and to the owning Launcher activity. The constructor packs two flags into a bit mask and
 * prepares the argument array, which surfaceCreated passes to Runtime.launch or, in game center
 * mode, to Runtime.marketlaunch together with paths under external storage. Size changes reach
 * Runtime only in game center mode, and callbacks stop early while the launcher is finishing. The
 * back key is always consumed and only shows a reminder toast, rate-limited by the time of the
 * last toast.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.util.Date;

/**
 * ゲーム用サーフェイス
 *
 */
final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private String packageName;
	private String appFolder;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private String[] params;
	/**
	 * Bit 0 is set by associationFlag and bit 1 by vividrunFlag, so both true give 3 and only
	 * vividrunFlag gives 2.
	 */
	private int mParams = 0;
	/**
	 * Set by the first surfaceCreated, so the temp-directory setup and input refresh there run
	 * once per view.
	 */
	private boolean disableBackKey = false;
	/**
	 * Starts at time 0 so the first back press always shows the toast.
	 */
	private Date lastBackPressTime = new Date(0);
	private boolean backKeyEnabled = true;
	private int lastWidth = 0;
	private int lastHeight = 0;

	public GameSurfaceView(Context context, String packageName,
			String fullPath, String[] params, Boolean associationFlag,
			Boolean vividrunFlag) {
		super(context);
		this.packageName = packageName;
		this.appFolder = fullPath;
		if (associationFlag) {
			mParams |= 1 << 0;
		}
		if (vividrunFlag) {
			mParams |= 1 << 1;
		}
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// The context must be a Launcher; the cast throws otherwise.
		final Launcher launcher = (Launcher) getContext();
		if (!launcher.isGameCenterMode()) {
			this.setKeepScreenOn(true);
		}
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);

		if (!launcher.isGameCenterMode()) {
			try {
				// A null params array throws on length and leaves an empty argument list.
				final int len = params.length;
				DebugLog.debug("arguments len:" + len);
				this.params = new String[len];
				System.arraycopy(params, 0, this.params, 0, len);
			} catch (Exception e) {
				DebugLog.debug("argument error");
				this.params = new String[0];
			}
		} else {
			// The two leading slots take market values 1 and 2 from RegionConfig and the given
			// arguments follow, so {"a","b"} becomes {market1, market2, "a", "b"}.
			if (params == null) {
				this.params = new String[2];
			} else {
				this.params = new String[params.length + 2];
				for (int i = 0; i < params.length; i++) {
					this.params[i + 2] = params[i];
				}
			}
			this.params[0] = RegionConfig.getInstance().getMarket(1);
			this.params[1] = RegionConfig.getInstance().getMarket(2);
		}
		this.requestFocus(); // キーイベントを聞くために重要
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ok = true;

		// Back is reported as consumed on every branch; all other keys go through normal dispatch.
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (!((Launcher) this.getContext()).isGameCenterMode())
				{
					if (event.getAction() == KeyEvent.ACTION_UP) {

						if (!event.isAltPressed() && backKeyEnabled) {

							try {
								// the back button of a game pad is consumed without a message
								if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
									if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
										return ok;
									}
								}
							} catch (Exception e) {

							}

							if (!event.isCanceled()) {
								final Date date = new Date();
								// Shows the toast when over 5000 ms have passed since the last one
								// or the clock is over 1000 ms behind it; with the last toast at
								// 10000 ms, a press at 14000 shows nothing and one at 15001 shows
								// it. The time is updated only when a toast appears.
								if (lastBackPressTime.getTime() + 5000 < date.getTime()
										|| lastBackPressTime.getTime() - 1000 > date.getTime()) {
									Toast.makeText(this.getContext(), this.getContext().getString(R.string.Main_backkey_message),
											Toast.LENGTH_SHORT).show();
									lastBackPressTime = date;
								}

							}
						}
					}
				}
				break;
			default:
				ok = super.dispatchKeyEvent(event);
				break;
		}

		return ok;
	}

	public void disableBackKeyPress() {
		backKeyEnabled = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			final Launcher launcher = (Launcher) this.getContext();
			if (launcher.isFinishing()) {
				return;
			}
			launcher.setKeyInputEnabled(hasFocus ? 1 : 0);
			Runtime.focusChanged(hasFocus);
			launcher.handleWindowFocus(hasFocus);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * The stored size is pushed to Runtime only by the first surfaceCreated and only when both
	 * values are non-zero.
	 */
	public void setSurfaceSize(final int width, final int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			final int width, final int height) {
		final Launcher launcher = (Launcher) this.getContext();
		try {
			if (launcher.isFinishing()) {
				return;
			}
		} catch (Exception e) {
			// ignore
		}
		lastWidth = width;
		lastHeight = height;
		// only in market launch.
		if (launcher.isGameCenterMode()) {
			Runtime.surfaceChanged(width, height);
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		final Launcher launcher = (Launcher) this.getContext();
		boolean resumed = false;
		// The temp directory is <external storage>/RuntimeApps/<appFolder>/.tmp, and tmpdir keeps
		// the RuntimeApps root for marketlaunch.
		String tmpdir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		tmpdir += "/RuntimeApps";
		String dir = tmpdir + "/" + this.appFolder + "/.tmp";
		if (!disableBackKey) {
			disableBackKey = true;
			// Each view starts with an empty .tmp, recreated if present, and the sibling tmp
			// directory is removed once .tmp exists.
			if (launcher.isGameCenterMode()) {
				if (!new File(dir).isDirectory()) {
					new File(dir).mkdirs();
				} else {
					File oldtmp = new File(dir);
					RuntimeUtils.removeTree(oldtmp);
					oldtmp.mkdirs();
				}
				String dir2 = tmpdir + "/" + this.appFolder + "/tmp";
				if (new File(dir).isDirectory()) {
					File oldtmp = new File(dir2);
					RuntimeUtils.removeTreeStrict(oldtmp);
				}
			}
			resumed = true;
			launcher.setKeyInputEnabled(Runtime.needInputs());
		}

		final int sdk = Build.VERSION.SDK_INT;

		if (!launcher.isGameCenterMode()) {
		Runtime.launch(sdk, this.getHolder()
				.getSurface(), launcher.getRuntimeDir(), this
				.getContext().getApplicationInfo().sourceDir,
				this.packageName, this.appFolder, mParams, this.params);
		} else {
		// Also passes /lib/<appFolder>/app.exe, the RuntimeApps root, packageName and appFolder
		// joined with no separator before /res, and the .tmp directory.
		Runtime.marketlaunch(sdk,this.getHolder().
				getSurface(), launcher.getRuntimeDir(), this.getContext()
				.getApplicationInfo().sourceDir,
				this.packageName, this.appFolder, "/lib/" + this.appFolder + "/app.exe", tmpdir , "" + this.packageName + this.appFolder + "/res", dir,mParams, this.params);
		}

		if (resumed && surfaceWidth != 0 && surfaceHeight != 0) {
			Runtime.surfaceChanged(surfaceWidth, surfaceHeight);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		final Launcher launcher = (Launcher) this.getContext();
		try {
			if (launcher.isFinishing()) {
				return;
			}
		} catch (Exception e) {
			// ignore
		}
		Runtime.surfaceDestroyed();
	}
}
