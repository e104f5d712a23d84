/*
 * Wraps a MediaPlayer in a SurfaceView and exposes it to a MediaController. It plays either a
 * whole URI or a byte range of a local file. setVideoPath stores the source and calls openVideo,
 * which only proceeds once both a URI and a surface exist, so the surfaceCreated callback often
 * performs the real open. The player prepares asynchronously: the internal listeners move
 * playState forward, while targetState records what the caller last asked for. This lets start,
 * pause and seekTo calls made before preparation be replayed in onPrepared or surfaceChanged, and
 * destroying the surface releases the player and clears both states.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.galsanix.vividruntime.launcher.extension.MyDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

public class ExtVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	// settable by the client
	private Uri uri;
	/**
	 * When both are zero, openVideo uses the plain URI data source; any other pair opens videoPath
	 * as a file and plays only length bytes starting at startOffset.
	 */
	private long startOffset = 0, length = 0;
	/**
	 * Holds the duration once a positive value has been read; openVideo resets it to -1 so a newly
	 * opened source is queried again.
	 */
	private int cachedDuration;
	private int bufferPercentage;

	// All the stuff we need for playing and showing a video
	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer = null;
	private int videoWidth, videoHeight;
	private int sarNumerator, sarDenominator;
	/**
	 * The code assigns these states: -1 error, 0 idle or released, 1 preparing, 2 prepared, 3
	 * started, 4 paused, 5 completed. playState follows the player and targetState follows the
	 * last request, so calling start() before preparation sets only targetState to 3.
	 */
	private int playState = 0, targetState = 0;
	private MediaController mediaController;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;
	/**
	 * Holds a seek requested before the player was ready; a non-zero value is applied in
	 * onPrepared or surfaceChanged, and seekTo clears it once the player accepts the seek.
	 */
	private int seekPosition;
	private boolean seekForwardable, seekBackwardable, pausable;
	Context context;
	String tag = "ExtVideoView";

	public ExtVideoView( Context context ) {
		super( context );
		this.context = context;
		initVideoView();
	}

	public ExtVideoView( Context context, AttributeSet attrs ) {
		this( context, attrs, 0 );
		this.context = context;
		initVideoView();
	}

	public ExtVideoView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		this.context = context;
		initVideoView();
	}

	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback( surfaceCallback );
		getHolder().setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		setFocusable( true );
		setFocusableInTouchMode( true );
		requestFocus();
		playState = 0;
		targetState = 0;
	}

	private float volume = 1.0f;
	private void setVolume( float volume ) {
		this.volume = volume;
		if( mediaPlayer != null ) {
			mediaPlayer.setVolume( volume, volume );
		}
	}

	/**
	 * Must be called before setVideoPath, because openVideo reads these values when it picks the
	 * data source.
	 */
	public final void setOffsetAndLength( long offset, long length ){
		this.startOffset = offset;
		this.length = length;
	}

	public final void setOnCompletionListener( MediaPlayer.OnCompletionListener l ) {
		completionListener = l;
	}

	public final void setOnErrorListener( MediaPlayer.OnErrorListener l ) {
		errorListener = l;
	}

	/**
	 * The previous controller is hidden so it is not left on screen; attachment waits until a
	 * player exists, and openVideo attaches it after prepareAsync.
	 */
	public final void setMediaController( MediaController controller ) {
		if( mediaController != null ) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		if( mediaPlayer != null && mediaController != null ) {
			mediaController.setMediaPlayer( this );
			View anchorView = getParent() instanceof View ? (View) getParent() : this;
			mediaController.setAnchorView( anchorView );
			mediaController.setEnabled( isInPlaybackState() );
		}
	}

	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged( MediaPlayer mp, int width, int height ) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			sarNumerator = mp.getVideoWidth();
			sarDenominator = mp.getVideoHeight();
			if( videoWidth != 0 && videoHeight != 0 ) {
				getHolder().setFixedSize( videoWidth, videoHeight );
			}
		}
	};

	/**
	 * Marks the player prepared, enables pause and seeking, notifies the client, applies any
	 * pending seek, then starts playback if start() was requested. When no video size is known
	 * yet, it still honours a pending start and then sets targetState to 3.
	 */
	private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared( MediaPlayer mp ) {
			playState = 2;
			seekForwardable = seekBackwardable = pausable = true;

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			if( preparedListener != null ) {
				preparedListener.onPrepared( mediaPlayer );
			}
			if( mediaController != null ) {
				mediaController.setEnabled( true );
			}
			if( seekPosition != 0 ) {
				seekTo( seekPosition );
			}
			if( videoWidth != 0 && videoHeight != 0 ) {
				getHolder().setFixedSize( videoWidth, videoHeight );
				if( targetState == 3 ) {
					if( mediaController != null ) {
						mediaController.show();
					}
					start();
				} else if( !isPlaying() && ( seekPosition != 0 || getCurrentPosition() > 0 ) ) {
					// The caller did not ask to play but the position is past the beginning, so
					// the controller is shown with timeout 0 to keep it visible until the user
					// acts.
					if( mediaController != null ) {
						mediaController.show( 0 );
					}
				}
			} else {
				if( targetState == 3 ) {
					start();
				}
				targetState = 3;
			}
		}
	};

	private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion( MediaPlayer mp ) {
			playState = 5;
			targetState = 5;
			if( mediaController != null ) {
				mediaController.hide();
			}
			if( completionListener != null ) {
				completionListener.onCompletion( mediaPlayer );
			}
		}
	};

	/**
	 * Both states become -1 before the client is told, and true is returned on every path, so the
	 * MediaPlayer treats the error as handled and does not go on to call the completion listener.
	 */
	private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError( MediaPlayer mp, int framework_err, int impl_err ) {

			playState = -1;
			targetState = -1;
			if( mediaController != null ) {
				mediaController.hide();
			}
			if( errorListener != null ) {
				if( errorListener.onError( mediaPlayer, framework_err, impl_err ) )
					return true;
			}
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate( MediaPlayer mp, int percent ) {
			bufferPercentage = percent;
		}
	};

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// Starts only when start() was requested and the surface now matches the video. For
		// example, a 640x360 video becomes eligible once setFixedSize(640, 360) has produced a
		// 640x360 surface.
		public void surfaceChanged( SurfaceHolder holder, int format, int w, int h ) {
			boolean isValidState = ( targetState == 3 );
			boolean hasValidSize = ( videoWidth == w && videoHeight == h );
			if( mediaPlayer != null && isValidState && hasValidSize ) {
				if( seekPosition != 0 ) {
					seekTo( seekPosition );
				}
				start();
				if( mediaController != null ) {
					mediaController.show();
				}
			}
		}

		public void surfaceCreated( SurfaceHolder holder ) {
			surfaceHolder = holder;
			openVideo();

		}

		public void surfaceDestroyed( SurfaceHolder holder ) {
			surfaceHolder = null;
			if( mediaController != null ) mediaController.hide();
			// Passing true also clears targetState, so a later surfaceCreated reopens the video
			// but does not autostart it.
			releasePlayer( true );
		}
	};

	/**
	 * openVideo passes false so that a start() issued earlier survives the reopen and still takes
	 * effect after preparation.
	 */
	private void releasePlayer( boolean releasetargetstate ) {
		if( mediaPlayer != null ) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playState = 0;
			if( releasetargetstate ) {
				targetState = 0;
			}
		}
	}

	final void openVideo() {

		// Either piece may arrive first; whichever of setVideoURI or surfaceCreated comes second
		// performs the open.
		if( uri == null || surfaceHolder == null ) return;
		{
			// Asks the music service to pause so background music does not play over the video.
			Intent i = new Intent( "com.android.music.musicservicecommand" );
			i.putExtra( "command", "pause" );
			context.sendBroadcast( i );
		}

		releasePlayer( false );
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener( internalPreparedListener );
			mediaPlayer.setOnVideoSizeChangedListener( videoSizeChangedListener );
			cachedDuration = -1;
			mediaPlayer.setOnCompletionListener( internalCompletionListener );
			mediaPlayer.setOnErrorListener( internalErrorListener );
			mediaPlayer.setOnBufferingUpdateListener( internalBufferingListener );
			bufferPercentage = 0;
			if( this.startOffset == 0 && this.length == 0 ){
				mediaPlayer.setDataSource( context, uri );
			} else {
				// The ranged path builds the file from videoPath, not from uri, so videoPath must
				// be a file URI string accepted by java.net.URI.
				File file = new File( URI.create(videoPath) );
				FileInputStream fi=null;
				try {
					fi = new FileInputStream(file);
				} catch(Throwable e){
					String message = "exception:"+e;
					throw new IOException( message );
				}
				try {
					// The stream is closed in finally whether or not setDataSource succeeds.
					mediaPlayer.setDataSource(fi.getFD(), this.startOffset,this.length);
				} finally {
					fi.close();
				}
			}
			mediaPlayer.setDisplay( surfaceHolder );
			mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
			mediaPlayer.setScreenOnWhilePlaying( true );
			mediaPlayer.prepareAsync();

			playState = 1;
			attachMediaController();

		} catch( IOException ex ) {
			Log.w( tag, "Unable to open content: " + uri, ex );
			playState = -1;
			targetState = -1;
			// Open failures go through the same internal handler as playback errors, which hides
			// the controller and reports MEDIA_ERROR_UNKNOWN to the client listener.
			internalErrorListener.onError( mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0 );
			return;
		} catch( IllegalArgumentException ex ) {
			Log.w( tag, "Unable to open content: " + uri, ex );
			playState = -1;
			targetState = -1;
			internalErrorListener.onError( mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0 );
			return;
		}
		try {

			// Mutes the player when the ringer is not in normal mode and no headset is plugged in;
			// any failure here is ignored and playback keeps full volume.
			AudioManager audioManager = (AudioManager)context.getSystemService( Context.AUDIO_SERVICE );
			int v = audioManager.getRingerMode();
			boolean isSilentMode =  ( v != AudioManager.RINGER_MODE_NORMAL );
			boolean pause = isSilentMode && !MyDevice.getHeadsetPluged();
			if( pause ) {
				setVolume( 0.0f );

			}
		} catch(Exception e) {}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
		keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
				keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL &&
				keyCode != KeyEvent.KEYCODE_ENDCALL;
		// Media keys act only once the player is prepared and a controller is set. Play/pause
		// toggles playback and consumes the key; stop pauses; other supported keys toggle the
		// controller without consuming the key.
		if( isInPlaybackState() && isKeyCodeSupported && mediaController != null ) {
			if( keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
					keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) {
				if( mediaPlayer.isPlaying() ) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if( keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					&& mediaPlayer.isPlaying() ) {
				pause();
				mediaController.show();
			} else {
				toggleController();
			}
		}
		// Volume keys still reach the superclass so the system changes the volume, and a player
		// muted by openVideo is restored to 1.0.
		if( (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) && this.volume == 0.0f ) {
			this.setVolume( 1.0f );
		}
		return super.onKeyDown( keyCode, event );
	}

	private void toggleController() {
		if( mediaController.isShowing() ) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	private String videoPath;

	public final void setVideoPath( String path ) {
		videoPath = path;
		setVideoURI( Uri.parse( path ) );
	}

	private void setVideoURI( Uri uri ) {
		this.uri = uri;
		seekPosition = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// Fits the video's aspect ratio into the offered space. For a 1920x1080 video in an exact
		// 1080x1920 spec, 1920*1920 exceeds 1080*1080, so height becomes 1080*1080/1920 = 607 and
		// the view measures 1080x607.
		int width = getDefaultSize( videoWidth, widthMeasureSpec );
		int height = getDefaultSize( videoHeight, heightMeasureSpec );
		if( videoWidth > 0 && videoHeight > 0 ) {
			if( videoWidth * height > width * videoHeight ) {
				height = width * videoHeight / videoWidth;
			} else if( videoWidth * height < width * videoHeight ) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension( width, height );
	}

	/**
	 * True once a player exists and is prepared, started, paused or completed; the player getters
	 * below are guarded by this.
	 */
	private boolean isInPlaybackState() {
		return ( mediaPlayer != null
				&& playState != -1
				&& playState != 0
				&& playState != 1 );
	}

	public boolean onTouchEvent( MotionEvent ev ) {
		if( isInPlaybackState() && mediaController != null ) {
			toggleController();
		}
		// Returning false leaves the gesture unconsumed, so the controller toggles once on the
		// down event only.
		return false;
	}

	public boolean onTrackballEvent( MotionEvent ev ) {
		if( isInPlaybackState() && mediaController != null ) {
			toggleController();
		}
		return false;
	}

	public boolean canPause() {
		return pausable;
	}

	public boolean canSeekBackward() {
		return seekBackwardable;
	}

	public boolean canSeekForward() {
		return seekForwardable;
	}

	public int getBufferPercentage() {
		if( mediaPlayer != null )
			return bufferPercentage;
		return 0;
	}

	public int getCurrentPosition() {
		if( isInPlaybackState() )
			return mediaPlayer.getCurrentPosition();
		return 0;
	}

	/**
	 * Outside a playback state the cache is cleared and -1 is returned; a zero or negative
	 * duration is not cached, so the player is asked again next time.
	 */
	public int getDuration() {
		if( isInPlaybackState() ) {
			if( cachedDuration > 0 )
				return cachedDuration;
			cachedDuration = mediaPlayer.getDuration();
			return cachedDuration;
		}
		cachedDuration = -1;
		return cachedDuration;
	}

	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/**
	 * targetState becomes 4 even before preparation, so onPrepared will not start the player.
	 */
	public void pause() {
		if( isInPlaybackState() ) {
			if( mediaPlayer.isPlaying() ) {
				mediaPlayer.pause();
				playState = 4;
			}
		}
		targetState = 4;
	}

	/**
	 * Before preparation the position is stored and applied later; a stored value of 0 means no
	 * pending seek.
	 */
	public void seekTo( int msec ) {
		if( isInPlaybackState() ) {
			mediaPlayer.seekTo( msec );
			seekPosition = 0;
		} else {
			seekPosition = msec;
		}
	}

	/**
	 * Before preparation only targetState changes; onPrepared or surfaceChanged then calls start
	 * again once the player can play.
	 */
	public void start() {
		if( isInPlaybackState() ) {
			mediaPlayer.start();
			playState = 3;
		}
		targetState = 3;
	}
}
