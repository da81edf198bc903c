/*
 * Offers MediaPlayer-style method names over a single LibUDRM instance that the static block
 * fetches once and every object shares. setDisplay, setDataSource, stop, pause, seekTo and the
 * position, duration, size and state getters forward to matching LibUDRM calls. reset, release,
 * setAudioStreamType, prepareAsync, setOnBufferingUpdateListener and start return without doing
 * anything.
 */
package com.quarolix.udrm.util;

import android.view.SurfaceHolder;

public class MediaPlayer {
	
	private LibMediaPlayer libMediaPlayer = new LibMediaPlayer();
	private static LibUDRM libUDRM = null;
	
	static{
		try {
			libUDRM = LibUDRM.getInstance();
		} catch (LibUDRMException e) {
			e.printStackTrace();
		}
	}
	
	public void setDisplay(SurfaceHolder sHolder1, SurfaceHolder sHolder2){
		libUDRM.setDisplay2(sHolder1, sHolder2);
	}
	
	public void reset(){ return;}
	
	public void release(){return;}
	
	public void setAudioStreamType(int streamtype){return;}

	public void prepareAsync(){return;}
	
	public long getCurrentPosition(){
		return libUDRM.UDRMClientOTTGetCurrentPlaybackTime();
	}

	public void setOnBufferingUpdateListener(){return;}
	
	public int getVideoWidth(){
		return libUDRM.getVideoWidth();
	}

	public int getVideoHeight(){
		return libUDRM.getVideoHeight();
	}
	
	public void setDataSource(String path){
		// Only path is passed through; every other argument is empty or 0.
		libUDRM.UDRMAgentOTTStart("", "", "", "", path, "", 0);
	}

	public void start(){return;}

	public void stop(){
		libUDRM.UDRMAgentOTTStop();
	}

	public void pause(){
		libUDRM.UDRMAgentOTTPause();
	}

	public int getPlayState(){
		return libUDRM.UDRMAgentOTTGetPlayState();
	}

	public long getDuration(){
		return libUDRM.UDRMClientOTTGetDuration();
	}
	
	public int seekTo(long time){
		return libUDRM.UDRMClientOTTSetCurrentPlaybackTime(time);
	}
}
