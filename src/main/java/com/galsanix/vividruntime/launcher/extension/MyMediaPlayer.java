/*
 * Wraps one android MediaPlayer for native code and tracks its state in two integers instead of
 * asking the player. playerState is 1 for no player, 2 for a player without a file, 16 for
 * prepared or stopped, 17 for playing and 18 for paused. fileState is 0 for no file, 1 for open
 * and 2 once onCompletion has fired. openFile creates the player when needed, prepares it
 * synchronously and caches the duration. start, pause and stop move between 16, 17 and 18, while
 * closeFile returns to 2 and destroyPlayer to 1. Queries answer 0 or false when there is no player
 * or the state is 1.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

/**
 * AndroidMediaPlayerのラッパークラスです。
 */
public class MyMediaPlayer extends AbstractMyExtension implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	// ///////////////////////////////////////////////////////////////
	// Members
	// ///////////////////////////////////////////////////////////////
	/**
	 * エラーステータス
	 */
	private int					errorState;

	/**
	 * 演奏時間
	 */
	private int					duration;

	/**
	 * メディアプレイヤー
	 */
	private MediaPlayer			player;

	/**
	 * プレイヤーの状態 (1:未初期化 2:ファイルなし 16:再生準備完了 17:再生中 18:一時停止)
	 */
	private int					playerState;

	/**
	 * ファイルの状態 (0:なし 1:オープン 2:再生完了)
	 */
	private int					fileState;

	// ///////////////////////////////////////////////////////////////
	// constructor
	// ///////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	public MyMediaPlayer() {
		// No extension manager is passed to the base class.
		super(null);
	}

	// ///////////////////////////////////////////////////////////////
	// native methods.
	// ///////////////////////////////////////////////////////////////
	/**
	 * closeFile.
	 */
	public void closeFile() {
		String logStr = "<" + hashCode() + ">.closeFile";

		if (player != null) {

			// reset returns the MediaPlayer to its idle state, so the same instance can take a new
			// data source. Without a player nothing changes.
			player.reset();

			playerState = 2;
			fileState = 0;
			duration = 0;
		}
	}

	/**
	 * createPlayer.
	 */
	public void createPlayer() {
		player = new MediaPlayer();
		duration = 0;
		playerState = 2;
		fileState = 0;

		// This object receives the completion and error callbacks, which set fileState and
		// errorState.
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	/**
	 * 破棄
	 */
	public void destroy() {

		destroyPlayer();
	}

	/**
	 * destroyPlayer.
	 */
	public void destroyPlayer() {
		// closeFile resets first and release then frees the native player. Afterwards, state 1
		// makes every query return its default until openFile creates a new player.
		closeFile();
		if (player != null) {
			player.release();
			player = null;
		}
		duration = 0;
		playerState = 1;
		fileState = 0;
	}

	/**
	 * done.
	 */
	public void done() {
		String logStr = "<" + hashCode() + ">.done";

		// 再生完了後も再生中のままなら一時停止状態にする
		if (fileState == 2) {
			// After completion, a track still marked as playing becomes paused, so isCompleted
			// turns false and getPosition reports the full duration.
			if (playerState == 17) {
				playerState = 18;
			}
		}
	}

	/**
	 * getDuration
	 */
	public int getDuration() {

		if (player == null) {
			return 0;
		}
		else if (playerState == 1) {
			return 0;
		}
		else {
			// Returns the duration cached by openFile; the player is not asked again.
			return duration;
		}
	}

	/**
	 * getErrorState.
	 */
	public int getErrorState() {
		return errorState;
	}

	/**
	 * getPosition.
	 */
	public int getPosition() {
		int result = 0;
		if (player == null) {
			result = 0;
		}
		else if (playerState == 1) {
			result = 0;
		}
		else {
			// 再生完了時は演奏時間から位置を返す
			if (fileState == 2) {
				// After completion the player's own position is not read. For a duration of 5000
				// the result is 4999 while still marked playing (17) and 5000 after done has moved
				// it to 18.
				result = (playerState == 17) ?
						(duration - 1) :
						duration;
			}
			else {
				try {
					// If the call fails, result stays 0.
					result = player.getCurrentPosition();
				}
				catch (Throwable t) {
					String logStr = "<" + hashCode() + ">.getPosition failed: " + t;
				}
			}
		}
		return result;
	}

	/**
	 * isCompleted.
	 */
	public boolean isCompleted() {
		boolean completed = false;
		if (fileState == 2) {
			// True only between the end of the track and the call to done, which clears it.
			completed = (playerState == 17);
		}
		return completed;
	}

	/**
	 * isLooping.
	 */
	public boolean isLooping() {
		boolean result = false;

		if (player == null) {
			result = false;
		}
		else if (playerState == 1) {
			result = false;
		}
		else {
			try {
				result = player.isLooping();
			}
			catch (Throwable t) {
				String logStr = "<" + hashCode() + ">.isLooping failed: " + t;
			}
		}
		return result;
	}

	/**
	 * isPlaying
	 */
	public boolean isPlaying() {
		boolean result = false;

		if (player == null) {
			result = false;
		}
		else if (playerState == 1) {
			result = false;
		}
		else if (playerState == 17) {
			// State 17 answers true without asking the player, so after completion this stays true
			// until done, pause or stop changes the state.
			result = true;
		}
		else {
			try {
				result = player.isPlaying();
			}
			catch (Throwable t) {
				String logStr = "<" + hashCode() + ">.isPlaying failed: " + t;
			}
		}
		return result;
	}

	/**
	 * implements Media.OnCompletionListener interface.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		String logStr = "<" + hashCode() + ">.onCompletion";
		// Only marks the file as finished; playerState is left as it is.
		fileState = 2;
	}

	/**
	 * implements Media.OnErrorListener interface.
	 *
	 * @return true場合errorがハンドルされたことを意味する。
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean handled = true;
		String logStr = "<" + hashCode() + ">.onError(what[" + what + "], extra[" + extra + "])";

		// Kept for getErrorState. This class never resets it.
		errorState = what;

		// A dead media server leaves the player unusable, so it is released and the state goes to
		// 1; other errors keep the player. Returning true stops MediaPlayer from also calling
		// onCompletion.
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			destroyPlayer();
		}
		return handled;
	}

	/**
	 * openFile.
	 */
	public int openFile(String orgPath, long offset, long length) {
		int result = 0;
		File f = null;
		FileInputStream fis = null;
		String logStr = "<" + hashCode() + ">.openFile(path[" + orgPath + "], offset[" + offset + "], size[" + length + "])";

		// -1 is returned only when no player could be created; every later failure gives -4.
		if (player == null) {
			try {
				createPlayer();
			}
			catch (Exception ex) {
				logStr = "<" + hashCode() + ">.openFile failed, Could'nt create MediaPlayer !";
				return -1;
			}
		}
		try {
			f = new File(orgPath);
			fis = new FileInputStream(f);
			if (length == 0) {
				// A length of 0 is replaced by the size of the whole file, whatever the offset; a
				// 10000-byte file gives 10000.
				length = f.length();
			}
		}
		catch (Throwable t) {
			logStr = "<" + hashCode() + ">.openFile failed: " + t;
			// An open failure releases the player completely, so the next openFile creates a new
			// one.
			destroyPlayer();
			return -4;
		}
		try {
			// The player reads the offset and length window of the descriptor. prepare is
			// synchronous, so the duration can be read immediately after.
			player.setDataSource(fis.getFD(), offset, length);

			player.prepare();
			duration = player.getDuration();
			playerState = 16;
			fileState = 1;

		}
		catch (Throwable t) {
			logStr = "<" + hashCode() + ">.openFile failed: " + t;
			destroyPlayer();
			return -4;
		}
		finally {
			try {
				// The descriptor may be closed once setDataSource has returned, so the stream is
				// closed on every path.
				fis.close();
			}
			catch (Throwable t) {
				logStr = "<" + hashCode() + ">.openFile close failed: " + t;
			}
		}

		if (playerState != 16) {
			logStr = "<" + hashCode() + ">.openFile failed, unable to ready to start player.";
			destroyPlayer();
			result = -4;
		}
		else {
			result = 0;
		}

		return result;
	}

	/**
	 * pause.
	 */
	@Override
	public void pause() {
		String logStr = "<" + hashCode() + ">.pause";

		if (player == null) {
			logStr = "<" + hashCode() + ">.pause failed, mPlayer is NULL!";
		}
		else if (playerState == 1
				|| playerState == 2
				|| playerState == 16) {
			logStr = "<" + hashCode() + ">.pause failed, player is not in the playing|pause|done state.";
		}
		else
		{
			try
			{
				player.pause();
			}
			catch (Throwable t)
			{
				logStr = "<" + hashCode() + ">.pause failed: " + t;
			}
			// The state becomes 18 even if player.pause threw.
			playerState = 18;
		}
	}

	/**
	 * setLooping.
	 */
	public void setLooping(boolean loop) {
		String logStr = "<" + hashCode() + ">.setLooping(loop[" + loop + "])";
		if (player != null && playerState != 1) {
			try {
				player.setLooping(loop);
			}
			catch (Throwable t) {
				logStr = "<" + hashCode() + ">.setLooping failed: " + t;
			}
		}
	}

	/**
	 * setPosition.
	 */
	public void setPosition(int msec) {
		String logStr = "<" + hashCode() + ">.setPosition(msec[" + msec + "])";
		if (player != null && playerState != 1) {
			try {
				player.seekTo(msec);
			}
			catch (Throwable t) {
				logStr = "<" + hashCode() + ">.setPosition failed: " + t;
			}
		}
	}

	/**
	 * setVolume.
	 */
	public void setVolume(float left, float right) {
		String logStr = "<" + hashCode() + ">.setVolume(left[" + left + "], right[" + right + "])";

		if (player != null && playerState != 1) {
			try {
				player.setVolume(left, right);
			}
			catch (Throwable t) {
				logStr = "<" + hashCode() + ">.setVolume failed: " + t;
			}
		}

	}

	/**
	 * start.
	 */
	public void start() {
		String logStr = "<" + hashCode() + ">.start";

		if (player == null) {
			logStr = "<" + hashCode() + ">.start failed, mPlayer is NULL!";
		}
		else if (playerState == 1) {
			logStr = "<" + hashCode() + ">.start failed, uninitialized player.";
		}
		else if (playerState == 17) {
			logStr = "<" + hashCode() + ">.start failed, already playing.";
		}
		else {

			// The old states are saved so that a failed start restores them. Setting fileState to
			// 1 clears a completed mark, so playing again after the end counts as playing.
			int orgPlayerState = playerState;
			int orgFileState = fileState;

			try {
				playerState = 17;
				fileState = 1;
				player.start();
			}
			catch (Throwable t) {
				logStr = "<" + hashCode() + ">.start failed: " + t;
				playerState = orgPlayerState;
				fileState = orgFileState;
			}

		}
	}

	/**
	 * stop.
	 */
	@Override
	public void stop() {
		String logStr = "<" + hashCode() + ">.stop";
		if (player == null) {
			logStr = "<" + hashCode() + ">.stop failed, mPlayer is NULL!";
		}
		else if (playerState == 1
				|| playerState == 2
				|| playerState == 16) {
			logStr = "<" + hashCode() + ">.stop failed, player is not in the playing|pause|done state.";
		}
		else {
			try {
				// Stop is a pause followed by a seek to 0. It keeps the prepared source, so start
				// plays from the beginning, and the state becomes 16.
				player.pause();
				player.seekTo(0);
			}
			catch (Throwable t) {
				logStr = "<" + hashCode() + ">.stop failed: " + t;
			}
			playerState = 16;
		}
	}
}
