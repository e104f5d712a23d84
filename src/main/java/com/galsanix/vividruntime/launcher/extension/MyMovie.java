package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.MovieActivity;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.utils.ResultLatch;

import java.util.Timer;

/**
 * MOVIE拡張です。
 */
public class MyMovie extends AbstractMyExtension {

	// ///////////////////////////////////////////////////////////////
	// member
	// ///////////////////////////////////////////////////////////////
	/**
	 * stop状態フラグ
	 */
	private boolean stopped = false;

	/**
	 * movie path
	 */
	private String moviePath = "";
	/**
	 * movie offset
	 */
	private long movieOffset = 0;
	/**
	 * movie size
	 */
	private long movieSize =0;

    /**
     * 処理待ちを受け持つロック
     */
    private ResultLatch playCallback = null;

    /**
     * 処理待ちを受け持つロック
     */
    ResultLatch focusCallback = null;

    /**
     * 再生タイプ
     */
    private int movieType = 0;

    // ///////////////////////////////////////////////////////////////
	// initializer
	// ///////////////////////////////////////////////////////////////
    /**
     * コンストラクタ
     * @param man	拡張パッケージマネージャ
     */
    public MyMovie(ExtensionManager man){
    	super(man);

    }

	// ///////////////////////////////////////////////////////////////
	// impl AbstractExtension
	// ///////////////////////////////////////////////////////////////
    /**
     * activity result を受け取ります。
     */
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// Only the movie request code is handled; any other code is ignored.
		case 65541:
			result(resultCode, data);
		break;

		}
	}

	/**
	 * フォーカス変化を受け取ります。
	 */
	@Override
	public void focusChanged(boolean b) {	// フォーカスが変化した。
		if (b == true) {		// フォーカスが戻った時に待ちを解除する。
			if (focusCallback != null) {
				// Any regaining of focus releases the wait.
				focusCallback.setResult(false);
			}
		}
	}

	/**
	 * 停止します。
	 */
	@Override
	public void stop() {
    	// Set before the latches are released, so a play that returns from the movie skips the
    	// focus wait.
    	stopped = true;
		if (playCallback != null) {
			playCallback.setResult(false);
		}
		if (focusCallback != null) {
			focusCallback.setResult(false);
		}
	}




	// ///////////////////////////////////////////////////////////////
	// Native Methods
	// ///////////////////////////////////////////////////////////////
	/**
	 * movie play<br>
	 *
	 * @return errno
	 */
	public int play(String movPath, long offset, long size) {
		int ret = -8;
		// A pending playCallback means a movie is already running; -8 is returned without
		// launching.
		if(playCallback != null ){
			return ret;
		}
		this.moviePath  = movPath;
		this.movieOffset = offset;
		this.movieSize   = size;
		/*
		 * 先頭"//"があれば"/"に変換。
		 */
		if(this.moviePath.startsWith("//")){
			this.moviePath = moviePath.replace("//", "/");
		}

		this.moviePath = "file://" + moviePath;
		String logStr = "movie play path:" + this.moviePath + " offset:" + this.movieOffset + " size:" + this.movieSize;

		boolean isOK = false;
		playCallback = new ResultLatch();

		try{
			Intent intent = new Intent(this.getContext(), MovieActivity.class);
			intent.putExtra("movie_path", moviePath);
			intent.putExtra("movie_offset", movieOffset);
			intent.putExtra("movie_size", movieSize);

			intent.putExtra("movie_type", movieType);
			// アプリIDを渡す
			intent.putExtra("appid", ((Launcher) this.getActivity()).getAppId());
			getActivity().startActivityForResult(intent, 65541);
		}catch(Exception ex) {
			logStr = "e:"  + ex.toString();
			// Cleared so that the next play is not rejected with -8.
			playCallback = null;
			ret = -31;
			return ret;
		}

		// Blocks until result or stop sets the latch.
		isOK = playCallback.awaitResult();	// 結果待ち（同期）
		playCallback = null;

		logStr = "movie play result:" + isOK;

		try {
			logStr = "mView.isShown:" + this.getView().isShown();
			if (this.stopped == false) {	// 停止されていなければフォーカスの復帰を待つ。
				// The focus wait happens only when the game view is not yet showing.
				if (this.getView().isShown() == false) {
					Timer mTimer = new Timer(true);
					// MovieTimeoutTask is scheduled after 500 ms on a daemon timer, which is
					// cancelled once the focus wait ends.
					mTimer.schedule(new MovieTimeoutTask(this), 500L);

					focusCallback = new ResultLatch();
					focusCallback.awaitResult();
					mTimer.cancel();

					focusCallback = null;
				}
			}

		} catch(Exception e) {

		}

		// 0 when MovieActivity returned RESULT_OK (-1); -31 for cancel, any other code, or stop.
		ret = isOK ? 0 : -31;
		return ret;
	}

	/**
	 * activity result call back.
	 * @param resCode はOKなら RESULT_OK、キャンセルの場合 RESULT_CANCELED
	 * @param data は呼び出し先から返されたデータ。
	 */
	public void result(int resCode, Intent data) {
        try {
	        // If data is null, hasExtra throws and both extra checks are skipped, but the latch
	        // below is still set.
	        if(data.hasExtra("movie_game_finish") && (data.getBooleanExtra("movie_game_finish", false) == true)){
	        	// launch finish
	    		Runtime.launchFinish();
	        }
	        if(data.hasExtra("movie_launch_market")){
	        	// Only the presence of movie_launch_market matters, not its value.
	        	Runtime.launchMarket(null);
	        }
        } catch(Exception e) {
        }

        // -1 is Activity.RESULT_OK; every other code counts as failure.
        if (resCode != -1) {
            if (playCallback != null) {
            	playCallback.setResult(false);
            }
        } else {
            if (playCallback != null) {
            	playCallback.setResult(true);
            }
        }
	}

	/**
	 * call back for set type<br>
	 *
	 * @param type movie play type
	 * @return errno
	 */
	public int setType( int type ) {
		int ret = 0;
		// Stored and sent as movie_type on the next play; no range check is made.
		this.movieType = type;
		return ret;
	}


}
