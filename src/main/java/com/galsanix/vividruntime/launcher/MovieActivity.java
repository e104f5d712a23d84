/*
 * Plays a video full screen and returns a result to the caller. onCreate reads the path, offset,
 * length, type and app id from intent extras, places an ExtVideoView centered in a black layout
 * and starts it. Back key releases show at most a rate-limited hint, a long back press opens an
 * exit dialog and pauses playback, and touches either show a MediaController or end the movie,
 * depending on the type. onPause saves the position, and the next gain of window focus resumes
 * from it. finishMovie reports RESULT_OK or RESULT_CANCELED depending on cancelled, and static
 * helpers let other classes change these fields or finish the activity.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;
import java.util.Date;

public class MovieActivity extends Activity {
    /**
     * Offset and length handed to setOffsetAndLength; both default to 0 when the extras are
     * missing.
     */
    private long movieOffset = 0;
    private long movieSize = 0;
    private String moviePath = "";
    /**
     * 0 shows a MediaController on tap, 1 ends the movie on tap while it is playing, any other
     * value ignores taps.
     */
    private int movieType;
    private String title = "";
    ExtVideoView videoView = null;
    /**
     * Set when playback was paused by onPause or by the exit dialog; onWindowFocusChanged resumes
     * only while it is set, then clears it.
     */
    private boolean wasPaused;
    /**
     * Position taken before pausing and restored with seekTo on resume.
     */
    private int savedPosition = 0;
    private MediaController mediaController = null;
    private String appId = "";
    /**
     * Starts at the epoch, so the first back release always shows the hint.
     */
    private Date lastBackPress = new Date(0);
    /**
     * Chooses the result code in finishMovie: set means RESULT_CANCELED (0), clear means RESULT_OK
     * (-1).
     */
    boolean cancelled;
    /**
     * Keeps repeated long-press events from opening a second exit dialog; cleared in onPause and
     * through clearDialogShown.
     */
    boolean dialogShown = false;
    AlertDialog exitDialog = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        switch (e.getKeyCode()) {
            // KEYCODE_BACK: the key is consumed on every path, so back never finishes the activity
            // through the default handling.
            case 4:
                if (e.getAction() == KeyEvent.ACTION_UP && !e.isAltPressed()) {
                    // The back button of a gamepad is swallowed without any hint
                    try {
                        // The SDK check keeps getSource from being called below API 9, where it
                        // does not exist.
                        if (9 <= Build.VERSION.SDK_INT && (e.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                            return true;
                        }
                    } catch (Exception e4) {
                    }
                    if (!e.isCanceled()) {
                        // Show the back key hint at most once every five seconds
                        Date now = new Date();
                        // Example: a hint at 10000 ms; a release at 14000 is inside the window and
                        // shows nothing, while one at 15001 passes lt (15000) and shows the hint.
                        // ltm catches a clock set back by more than a second.
                        Date lt = new Date(this.lastBackPress.getTime() + 5000);
                        Date ltm = new Date(this.lastBackPress.getTime() - 1000);
                        if (lt.getTime() < now.getTime() || ltm.getTime() > now.getTime()) {
                            Toast.makeText(this, getString(R.string.Main_backkey_message), Toast.LENGTH_SHORT).show();
                            this.lastBackPress = now;
                            return true;
                        }
                    }
                    return true;
                }
                // A long press on key down opens the exit dialog once; further long-press events
                // are ignored while dialogShown is set.
                if (e.getAction() == KeyEvent.ACTION_DOWN && e.isLongPress() && !this.dialogShown && !e.isAltPressed()) {
                    try {
                        if (9 <= Build.VERSION.SDK_INT && (e.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                            return true;
                        }
                    } catch (Exception e2) {
                    }
                    this.dialogShown = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    RuntimeUtils.attachBackKeyListener(builder);
                    builder.setCancelable(false);
                    String strNewMarket = getString(R.string.MainFinish_GoMarket, getString(R.string.service_name));
                    String strOK = getString(R.string.MainFinish_OKButton);
                    String strCancel = getString(R.string.MainFinish_OKCancel);
                    DialogInterface.OnClickListener listener = new MovieDialogListener(this);
                    String nm = "mTitle:" + this.title;
                    if (this.title.length() > 0) {
                        builder.setTitle(this.title);
                    } else {
                        builder.setTitle(getString(R.string.MainFinish_Title));
                    }
                    // The dialog listener gets the clicked position, so this order (0 OK, 1
                    // cancel, 2 market) is what it maps.
                    ArrayList<String> items = new ArrayList<>();
                    items.add(strOK);
                    items.add(strCancel);
                    items.add(strNewMarket);
                    builder.setAdapter(new MovieMenuAdapter(this, this, items), listener);
                    this.exitDialog = builder.show();
                    try {
                        // Pauses only if not already paused, so a position saved earlier is not
                        // overwritten.
                        if (!this.wasPaused && this.videoView != null) {
                            this.savedPosition = this.videoView.getCurrentPosition();
                            this.videoView.pause();
                            this.wasPaused = true;
                        }
                    } catch (Exception e3) {
                    }
                    return true;
                }
                return true;
            // KEYCODE_CAMERA, KEYCODE_MENU and KEYCODE_SEARCH are consumed and do nothing.
            case 27:
            case 82:
            case 84:
                return true;
            default:
                return super.dispatchKeyEvent(e);
        }
    }

    /**
     * Only ACTION_UP acts, and every touch returns true, so touch events never reach the view
     * tree, including the video view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && this.videoView != null) {
            switch (this.movieType) {
                case 0:
                    // The controller is created and attached on the first tap, then reused.
                    if (this.mediaController == null) {
                        this.mediaController = new MediaController(this);
                        this.videoView.setMediaController(this.mediaController);
                    }
                    this.mediaController.show();
                    break;
                case 1:
                    if (this.videoView.isPlaying()) {
                        finishMovie(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume here.
        setVolumeControlStream(3);
        this.cancelled = false;
        this.wasPaused = false;
        this.videoView = null;
        this.mediaController = null;
        this.moviePath = getIntent().getStringExtra("movie_path");
        this.movieOffset = getIntent().getLongExtra("movie_offset", 0);
        this.movieSize = getIntent().getLongExtra("movie_size", 0);
        this.movieType = getIntent().getIntExtra("movie_type", 0);
        this.appId = getIntent().getStringExtra("appid");
        // With no registry entry the title stays empty and the exit dialog falls back to its
        // default title.
        AppInfo info = AppRegistry.getAppInfo(this, this.appId);
        if (info != null) {
            this.title = info.title;
        }
        // Any failure while building or starting the view ends the activity through
        // finishMovie(false).
        try {
            this.videoView = new ExtVideoView(this);
            this.videoView.requestFocus();
            this.videoView.setOnCompletionListener(new MovieCompletionListener(this));
            this.videoView.setOnErrorListener(new MovieErrorListener(this));
            this.videoView.setVideoPath(this.moviePath);
            this.videoView.setOffsetAndLength(this.movieOffset, this.movieSize);
            this.videoView.start();
            RelativeLayout layout = new RelativeLayout(this);
            // -16777216 is 0xFF000000, opaque black.
            layout.setBackgroundColor(-16777216);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layout.addView(this.videoView, params);
            setContentView(layout);
        } catch (Exception ex) {
            String errstr = "error" + ex.toString();
            finishMovie(false);
        }
    }

    /**
     * Saves the position and pauses, then dismisses any exit dialog and clears its flags, so a
     * long press can open it again after returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.wasPaused = true;
        try {
            if (this.videoView != null) {
                this.savedPosition = this.videoView.getCurrentPosition();
                this.videoView.pause();
            }
            if (this.exitDialog != null) {
                this.exitDialog.dismiss();
                this.exitDialog = null;
                this.dialogShown = false;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        String nm = "onWindowFocusChanged hasFocus:" + hasFocus;
        if (hasFocus) {
            try {
                // start comes before seekTo so playback resumes at the saved position. A null
                // videoView throws here and also ends in finishMovie(false).
                if (this.wasPaused) {
                    this.wasPaused = false;
                    this.videoView.start();
                    String nm2 = "mDuration:" + this.savedPosition;
                    this.videoView.seekTo(this.savedPosition);
                }
            } catch (Exception ex) {
                String errstr = "error" + ex.toString();
                finishMovie(false);
            }
        }
    }

    /**
     * flg travels back as movie_game_finish; videoView is cleared first so the touch handler
     * ignores later events.
     */
    final void finishMovie(boolean flg) {
        this.videoView = null;
        Intent intent = new Intent();
        intent.putExtra("movie_game_finish", flg);
        if (this.cancelled) {
            setResult(0, intent);
        } else {
            setResult(-1, intent);
        }
        finish();
    }

    static void stopMovie(MovieActivity activity) {
        activity.finishMovie(false);
    }

    /**
     * Each of these static setters returns the value it stored.
     */
    static boolean setCancelled(MovieActivity activity) {
        activity.cancelled = true;
        return true;
    }

    static AlertDialog clearExitDialog(MovieActivity activity) {
        activity.exitDialog = null;
        return null;
    }

    static boolean clearDialogShown(MovieActivity activity) {
        activity.dialogShown = false;
        return false;
    }

    static void finishGame(MovieActivity activity) {
        activity.finishMovie(true);
    }

    /**
     * Always reports RESULT_OK with movie_launch_market set to false, whatever cancelled holds.
     */
    static void finishForMarket(MovieActivity activity) {
        activity.videoView = null;
        Intent intent = new Intent();
        intent.putExtra("movie_launch_market", false);
        activity.setResult(-1, intent);
        activity.finish();
    }
}
