/*
 * Drives Android's MediaPlayer through UDRM agent style calls and keeps its own play state. Both
 * the caller's methods and the player's listener callbacks update that state. UDRMAgentOTTStart
 * resets the player, installs the seven listeners, marks OPENING and prepares asynchronously;
 * onPrepared then starts playback, applies any stored initial position and switches to PLAYING.
 * Pause toggles between PLAYING and PAUSED, stop returns to STOPPED, and the error and completion
 * callbacks move to ERROR or ENDED. setDisplay must come before UDRMAgentOTTStart, because the
 * holder is handed to the player only there.
 */
package com.quarolix.udrm.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.SurfaceHolder;

public class LibMediaPlayer {
	private static final String TAG = "Demo||LibMediaPlayer";

	/**
	 * Codes reported by UDRMAgentOTTGetPlayState; BUFRRING is stored only by onBufferingUpdate and
	 * is otherwise derived from PLAYING plus isBuffering.
	 */
	public static final int PLAY_STATE_NoTHINGSPECIAL = 0;
	public static final int PLAY_STATE_OPENING = 1;
	public static final int PLAY_STATE_BUFRRING = 2;
	public static final int PLAY_STATE_PLAYING = 3;
	public static final int PLAY_STATE_PAUSED = 4;
	public static final int PLAY_STATE_STOPPED = 5;
	public static final int PLAY_STATE_ENDED = 6;
	public static final int PLAY_STATE_ERROR = 7;
	public static final int PLAY_STATE_FATAL_ERROR = 8;
	
	/**
	 * Set only by the MEDIA_INFO_NOT_SEEKABLE info event and cleared on each start; while true,
	 * position and duration read 0 and UDRMClientOTTSetCurrentPlaybackTime ignores seeks.
	 */
	private boolean isLive = false;
	private boolean isBuffering = false;
	private int playState = PLAY_STATE_NoTHINGSPECIAL;
	
	/**
	 * Position passed to seekTo in onPrepared, then zeroed so it applies to one start only; 0 or a
	 * negative value means no seek.
	 */
	private long initalPlayBackTime = 0;
	private int bufferPercent;
	/**
	 * Created once and reused for every start, which is why UDRMAgentOTTStart resets it before
	 * setting a new source.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	
	SurfaceHolder mHolder;
	public LibMediaPlayer(){
		Log.i(TAG, "LibMediaPlayer");
		playState = PLAY_STATE_NoTHINGSPECIAL;
	}
	
	public void setDisplay(SurfaceHolder holder){
		Log.i(TAG, "setDisplay");
		mHolder = holder;
	}
	
	/**
	 * Only path is used; the account, MAC, device, authorization URL and instance arguments are
	 * ignored. It returns once preparation is queued, so playback begins later in onPrepared.
	 */
	public void UDRMAgentOTTStart(String pchAccountName, String pchAccountPassword, 
			String pchMACAddr, String pchDeviceName, String path,
			String pchAuthorizationURL, int instance){
		Log.i(TAG, "UDRMAgentOTTStart");

		try {
			isLive = false;
			playState = PLAY_STATE_NoTHINGSPECIAL;
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			setOnBufferingUpdateListener();
			setOnErrorListener();
			setOnVideoSizeChangedListener();
			setOnSeekCompleteListener();
			setOnCompletionListener();
			setOnPreparedListener();
			setOnInfoListener();
			// OPENING must be set before prepareAsync so the onPrepared check passes; an exception
			// from setDataSource onward leaves FATAL_ERROR instead.
			playState = PLAY_STATE_OPENING;

			mediaPlayer.setDataSource(path);
			mediaPlayer.setDisplay(mHolder);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			playState = PLAY_STATE_FATAL_ERROR;
			e.printStackTrace();
		}
	}
	
	/**
	 * One call both pauses and resumes; in any other state, such as OPENING or STOPPED, it does
	 * nothing.
	 */
	public void UDRMAgentOTTPause() {
		Log.i(TAG, "UDRMAgentOTTPause");
		if (playState == PLAY_STATE_PLAYING) {
			mediaPlayer.pause();
			playState = PLAY_STATE_PAUSED;
			bufferPercent = 100;
		} else if (playState == PLAY_STATE_PAUSED) {
			mediaPlayer.start();
			playState = PLAY_STATE_PLAYING;
			bufferPercent = 100;
		}
	}
	
	public void UDRMAgentOTTStop() {
		Log.i(TAG,"UDRMAgentOTTStop");
		mediaPlayer.stop();
		mediaPlayer.reset();
		// STOPPED also makes onError leave the state alone for errors reported after the stop.
		playState = PLAY_STATE_STOPPED;
		bufferPercent = 0;
		isBuffering = false;
	}
	
	public int UDRMAgentOTTGetPlayState() {
		Log.i(TAG, "UDRMAgentOTTGetPlayState");
		// Buffering while playing is reported as BUFRRING (2) without changing the stored state,
		// so once BUFFERING_END clears isBuffering the answer is PLAYING again.
		if (playState == PLAY_STATE_PLAYING && isBuffering) {
			return PLAY_STATE_BUFRRING;
		} else {
			return playState;
		}
	}
	
	public long UDRMClientOTTGetCurrentPlaybackTime() {
		Log.i(TAG, "UDRMClientOTTGetCurrentPlaybackTime");
		return isLive ? 0 : mediaPlayer.getCurrentPosition();
	}
	
	public long UDRMClientOTTGetDuration() {
		Log.i(TAG, "UDRMClientOTTGetDuration");
		return isLive ? 0 : mediaPlayer.getDuration();
	}

	
	/**
	 * The long is narrowed to int for seekTo, so values above Integer.MAX_VALUE milliseconds wrap.
	 */
	public void UDRMClientOTTSetCurrentPlaybackTime(long time) {
		Log.i(TAG, "UDRMClientOTTSetCurrentPlaybackTime");
		if (!isLive) {
			mediaPlayer.seekTo((int) time);
		}
	}

//---------------  listener---------------//
	
	 public void setOnBufferingUpdateListener(){
		 mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercent = percent;
				// While the info events report buffering, getBufferPercent reports this percent
				// instead of 100; the end of buffering returns to PLAYING.
				if (playState == PLAY_STATE_PLAYING && isBuffering) {
					playState = PLAY_STATE_BUFRRING;
				}
			}
		});
	 }
	 
	 public void setOnErrorListener(){
		 mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "Listener...setOnErrorListener what : " + what + ", extra : " + extra);
				// Errors after UDRMAgentOTTStop are ignored so the stored state stays STOPPED.
				if (playState != PLAY_STATE_STOPPED) {
					playState = PLAY_STATE_ERROR;
					bufferPercent = 0;
				}
				// Returning true keeps the platform from also calling the completion listener, which
				// would set ENDED over ERROR.
				return true;
			}
		});
	 }
	 
	 public void setOnVideoSizeChangedListener(){
		 mediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				Log.i(TAG, "Listener...setOnVideoSizeChangedListener");
		   }
	   });
	 }
	 
	 public void setOnSeekCompleteListener(){
		 mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer mp) {
					Log.i(TAG, "Listener...setOnSeekCompleteListener");
				}
			});
	 }
	 
	 public void setOnCompletionListener(){
		 mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "Listener...setOnCompletionListener");
				// ENDED is set first, then stop and reset leave the player idle so the next
				// UDRMAgentOTTStart can set a new source.
				playState = PLAY_STATE_ENDED;
				bufferPercent = 0;
				mediaPlayer.stop();		
				mediaPlayer.reset();
			}
		});
	 }
	 
	 public void setOnPreparedListener(){
		 mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				Log.i(TAG, "Listener...setOnPreparedListener");
				// Only an open in progress is started; if UDRMAgentOTTStop ran while preparing,
				// the state is STOPPED and playback does not begin.
				if (playState == PLAY_STATE_OPENING) {
					mediaPlayer.start();
					if (initalPlayBackTime > 0) {
						UDRMClientOTTSetCurrentPlaybackTime(initalPlayBackTime); // 跳到记忆点，对于直播，不起作用
						initalPlayBackTime = 0;
					}
					playState = PLAY_STATE_PLAYING;
					bufferPercent = 100;
				}
			}
		});
	 }
	 
	 public void setOnInfoListener(){
		 mediaPlayer.setOnInfoListener(new OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "Listener...setOnInfoListener what: " + what
						+ ",extra : " + extra);
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					// The flag alone does not change playState; UDRMAgentOTTGetPlayState and
					// onBufferingUpdate read it.
					isBuffering = true;
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					isBuffering = false;
					if (playState == PLAY_STATE_BUFRRING) {
						playState = PLAY_STATE_PLAYING;
					}
					break;
				case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					isLive = true;
					break;
				}
				return false;
			}
		});
	 }

	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}
	
	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}
	
	/**
	 * Always returns 0; call it before UDRMAgentOTTStart, because a value set after onPrepared
	 * waits for the next start.
	 */
	public int UDRMClientOTTSetInitialPlaybackTime(long time) {
		initalPlayBackTime = time; // 将试着跳到time这个位置文件，要等到mediaPlayer.setOnPrepared时才能生效，否则跳转不生效，因此具体跳转实现在onPrepareListener
		return 0;
	}
	
	/**
	 * Example: PLAYING with isBuffering true and an update of 40 stores BUFRRING, so this returns
	 * 40; plain PLAYING returns 100 and every other state 0.
	 */
	public int getBufferPercent(){
		if(playState == PLAY_STATE_PLAYING){
			return 100;
		}else if(playState == PLAY_STATE_BUFRRING){
			return bufferPercent;
		}
		
		return 0;
	}
	
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}

	/**
	 * These passthroughs do not update playState, and seekTo does not check isLive.
	 */
	public void seekTo(int currentTime) {
		mediaPlayer.seekTo(currentTime);	
	}

	public void start() {
		mediaPlayer.start();	
	}

	public void pause() {
		mediaPlayer.pause();	
	}

}
