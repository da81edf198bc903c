/*
 * Plays a DRM-protected stream full screen with LibMediaPlayer on a SurfaceView, steered by
 * remote-control keys. onCreate starts a playlist proxy agent for the intent's playUrl and builds
 * a local Url from it. initDRM then checks or redoes the agent binding and, on success, posts
 * LOADING_MSG after DELAY_TIME. The Handler hides the start screen, starts playback and runs a
 * self-rescheduling SEEKBAR_MSG loop that copies the position onto the SeekBar. Arrow keys pause
 * playback and move the SeekBar; releasing the key seeks there. A double back press, end of
 * playback or onPause each stop the player, stop and destroy the agent, and finish the activity.
 */
package net.braletor.ott.sk.activity;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolix.udrm.util.LibMediaPlayer;
import com.quarolix.udrm.util.UDRMPlaylistProxy;
import com.quarolix.udrm.util.UdrmPlayerListener;
import com.quarolix.udrm.util.Util;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.tools.DeviceUtils;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.StringUtils;
import net.braletor.ott.sk.tools.ToastUtils;

public class DRMPlayer extends BaseActivity {
	private static final int LOADING_MSG = 101;//视频播放前延时
	private static final int SEEKBAR_MSG = 102;//设置播放进度
	private static final int CONTROLLER_MSG = 103;//操作界面5秒隐藏
	private static final int CONTROLLER_INFO_MSG = 104;//设置滚动条和seek所需数据
	public static String userName = "YOUR_USERNAME";
	public static String password = "YOUR_PASSWORD";
	public static String deviceName = android.os.Build.MODEL;
	public static String macAddress = DeviceUtils.getMacAddress();
	public static String drmUrl = "udrm://203.0.113.11:443/udrmservice/services/UdrmSysWS.UdrmSysWSHttpSoap12Endpoint/";
	/**
	 * Set only in initDRM; LOADING_MSG checks it before it will start playback.
	 */
	private boolean DRM_SUCCESS = false;
	private String TAG = "DRMPlayer";
	/**
	 * Passed unchanged to startPlayerAgent together with playUrl in onCreate.
	 */
	private String authenticationInfo = "{\"nns_user_id\":\"USER_ID_PLACEHOLDER\","
			+ "\"nns_device_id\":\"DEVICE_ID_PLACEHOLDER\","
			+ "\"nns_video_id\":\"c0b181a45b3a8d387b838acff1042081\","
			+ "\"nns_video_type\":\"1\","
			+ "\"nns_version\":\"1.3.7.STB.WSYPT.STD.HMD01.Release\","
			+ "\"nns_data\":\"\"}";
	private LibMediaPlayer libMediaPlayer;
	private SurfaceView surface;
	private SurfaceHolder mHolder;
	private String playUrl;//播放链接 udrm://xxxx
	private String movieName;//影片名称
	private View exo_video_start,exo_controller;//界面所需view
	private TextView player_start_title,player_controll_title,player_current,player_total;//界面所需view
	private SeekBar player_progress;
	private ImageView player_play;
	private UDRMPlaylistProxy UDRMplaylistProxy;
	/**
	 * Local URL from makeUrl, read after the agent has started; letsPlay plays this value, while
	 * playUrl only decides whether letsPlay plays at all.
	 */
	private String Url;
	/**
	 * Stays 0 until setSeekBarAndDuration runs. letsPlay sends SEEKBAR_MSG before
	 * CONTROLLER_INFO_MSG, so with duration 0 and a position of, say, 500 the loop takes the else
	 * branch and does not reschedule itself; CONTROLLER_INFO_MSG then sets duration and restarts
	 * it.
	 */
	private long duration;//视频时长
	private long DELAY_TIME = 1700L;//视频播放前延时1.7秒
	private long PROGRESS_TIME = 1000L;//获取播放时间频率1秒
	private long CONTROLLER_DELAY_TIME = 5000;//视频操作只面板隐藏时延5秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playUrl = getIntent().getStringExtra("playUrl");
		movieName = getIntent().getStringExtra("movieName");
		// The File from getFilesDir is joined to an empty string, so the proxy gets the app's
		// files directory as a path string.
		UDRMplaylistProxy = new UDRMPlaylistProxy("" + getFilesDir());
		// The agent is started with the remote URL and the auth JSON before makeUrl is asked for
		// the local URL.
		UDRMplaylistProxy.startPlayerAgent(playUrl, authenticationInfo);
		Url = UDRMplaylistProxy.makeUrl();
		LogUtils.d(TAG, playUrl + "\n" + movieName);
		setContentView(R.layout.activity_drm_player);
		//视频控件
		surface = (SurfaceView) findViewById(R.id.surface_view);
		mHolder = surface.getHolder();
		mHolder.setFormat(PixelFormat.RGBX_8888);
		surface.setBackgroundColor(Color.TRANSPARENT);

		libMediaPlayer = new LibMediaPlayer();
		// The surface holder is attached here, before letsPlay calls start.
		libMediaPlayer.setDisplay(mHolder);
		// 界面所需
		exo_video_start = findViewById(R.id.exo_video_start);
		player_start_title = (TextView) findViewById(R.id.player_start_title);
		exo_controller= findViewById(R.id.exo_controller);
		player_controll_title = (TextView) findViewById(R.id.player_controll_title);
		player_play = (ImageView) findViewById(R.id.player_play);
		player_progress = (SeekBar) findViewById(R.id.player_progress);
		player_current = (TextView) findViewById(R.id.player_current);
		player_total = (TextView) findViewById(R.id.player_total);
		// Makes the start-screen wrapper visible, so movieName shows until LOADING_MSG hides
		// exo_video_start.
		findViewById(R.id.player_start_layout_to_play).setVisibility(View.VISIBLE);//控制显隐界面
		if (!TextUtils.isEmpty(movieName)) {
			player_start_title.setText(movieName);
			player_controll_title.setText(movieName);
		}
		// Runs after all views are looked up, because the LOADING_MSG it posts touches those
		// views.
		initDRM();
	}

	/**
	 * drm验证初始化操作  验证-播放器系统
	 */
	private void initDRM() {
		// A status of 0 means the agent is bound. Any other value triggers one bind attempt with
		// the static credentials, MAC address and model name; if that also fails, the activity
		// shows a toast and finishes.
		int checkBind = UDRMplaylistProxy.checkUdrmAgentBindStatus();
		if (checkBind == 0) {
			LogUtils.d(TAG, "绑定成功" + libMediaPlayer.UDRMClientOTTGetDuration());
			DRM_SUCCESS = true;
			mHandler.sendEmptyMessageDelayed(LOADING_MSG, DELAY_TIME);
		} else {
			LogUtils.d(TAG, "绑定失败 重新绑定");
			int mState = UDRMplaylistProxy.bindUdrmAgent(userName, password,
					macAddress, deviceName);
			if (mState == 0) {
				Log.i(TAG, "重新绑定成功");
				DRM_SUCCESS = true;
				mHandler.sendEmptyMessageDelayed(LOADING_MSG, DELAY_TIME);
			} else {
				Log.i(TAG, "重新绑定失败");
				DRM_SUCCESS = false;
				ToastUtils.showShortToast("DRM认证失败");
				finish();
			}
		}
		// The listener is registered even on the failure path, after finish(); it only logs
		// events.
		UDRMplaylistProxy
				.setOnUdrmAgentNotifyListener(new UdrmPlayerListener.OnUdrmNotifyListener() {
					@Override
					public void onUdrmNotify(int event, String message) {
						Log.i(TAG, "event : " + event + ",message : " + message);
					}
				});
	}


	/**
	 * 播放推流
	 */
	private void letsPlay() {
		//播放
		if (!StringUtils.isEmpty(playUrl)) {
			LogUtils.d(TAG, "letsPlay");
			// The player is started first, then the agent is given the local Url; the empty
			// strings and 0 fill the remaining arguments.
			libMediaPlayer.start();
			libMediaPlayer.UDRMAgentOTTStart("", "", "", "", Url, "", 0);
			//播放之后操作面板显示5秒隐藏，更改播放按钮状态，获取播放时长总时长
			mHandler.sendEmptyMessageDelayed(CONTROLLER_MSG,CONTROLLER_DELAY_TIME);//操作面板5秒后隐藏
			mHandler.sendEmptyMessage(SEEKBAR_MSG);//设置进度和时长
			mHandler.sendEmptyMessage(CONTROLLER_INFO_MSG);
		}
	}

	/**
	 * The no-argument Handler uses the looper of the thread that creates the activity, so every
	 * case here runs on that thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADING_MSG:
				if (DRM_SUCCESS) {
					exo_video_start.setVisibility(View.GONE);
					exo_controller.setVisibility(View.VISIBLE);
					letsPlay();
				} else {
					ShowUtils.showMsg(mContext, "播放错误");
				}
				break;
			case CONTROLLER_INFO_MSG:
				try {
					// Blocks this thread for one second, so duration and position are read after
					// playback has had that time to begin.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 LogUtils.d(TAG, "info");
				setSeekBarAndDuration();
				mHandler.sendEmptyMessage(SEEKBAR_MSG);
				break;
			case SEEKBAR_MSG:
				long curr = libMediaPlayer.UDRMClientOTTGetCurrentPlaybackTime();
				LogUtils.d(TAG, "进度 \n ==" + curr);
				// While the position is at or below duration, the loop refreshes the display and
				// reposts itself every PROGRESS_TIME. Past that point it stops. If duration and
				// position are both positive and the player is not playing, this is treated as the
				// end of the movie and the activity tears down and finishes.
				if (curr <= duration) {
					player_progress.setProgress((int) curr);
					player_current.setText(Util.millisToString(libMediaPlayer.UDRMClientOTTGetCurrentPlaybackTime()));
					mHandler.sendEmptyMessageDelayed(SEEKBAR_MSG,PROGRESS_TIME);//1秒更新一次进度
				} else {
					if (duration > 0 && curr > 0) {
						if (!libMediaPlayer.isPlaying()) {
							ShowUtils.showMsg(mContext, "播放结束");
							libMediaPlayer.UDRMAgentOTTStop();
							UDRMplaylistProxy.stopPlayerAgent();
							UDRMplaylistProxy.destroyUdrmAgent();
							finish();
						}
					}
				}
				break;
			case CONTROLLER_MSG://播放之后5秒隐藏操作面板
				// Drops any other queued hide request before hiding the controls.
				removeMessages(CONTROLLER_MSG);
				exo_controller.setVisibility(View.INVISIBLE);
				break;
			}

		};
	};
	private void setSeekBarAndDuration() {
		LogUtils.d(TAG, "setSeekBarAndDuration");
		// The SeekBar max is the player's duration, so a progress value can be passed straight to
		// seekTo; the long values are cast to int.
		player_progress.setMax((int) libMediaPlayer
				                      .UDRMClientOTTGetDuration());
		player_progress.setProgress((int) libMediaPlayer
				                            .UDRMClientOTTGetCurrentPlaybackTime());
		player_total.setText(Util.millisToString(libMediaPlayer
				                                         .UDRMClientOTTGetDuration()));
		player_current.setText(Util
				                       .millisToString(libMediaPlayer.UDRMClientOTTGetCurrentPlaybackTime()));
		duration = libMediaPlayer.UDRMClientOTTGetDuration();
		LogUtils.d(TAG, "第一次" + libMediaPlayer.UDRMClientOTTGetCurrentPlaybackTime());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Center/Enter and Back are consumed. The arrow keys and Up also reach super. A held arrow
		// key repeats fastForward or fastReverse, and onKeyUp seeks only once.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			pauseOrPlay();//暂停or播放
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			fastReverse();//快退
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			fastForward();//快进
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (isControllerShow()) {
				exo_controller.setVisibility(View.INVISIBLE);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			backOperation();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Time of the last first Back press. Because it starts at 0, the first press always shows the
	 * toast; a second press within 2000 ms exits.
	 */
	long exitTime = 0;

	/**
	 * 返回键连续2次退出
	 *
	 */
	private void backOperation() {
		if (isControllerShow()) {
			exo_controller.setVisibility(View.INVISIBLE);
		}
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			mHandler.removeMessages(CONTROLLER_MSG);
			mHandler.removeMessages(SEEKBAR_MSG);
			libMediaPlayer.UDRMAgentOTTStop();
			UDRMplaylistProxy.stopPlayerAgent();
			UDRMplaylistProxy.destroyUdrmAgent();
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			seekToPosition();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 快进快退后更新布放进度
	 *
	 */
	private void seekToPosition() {
		LogUtils.d(TAG, "seekToPosition");
		if (libMediaPlayer != null) {
			// Seeks to the SeekBar position set by fastForward or fastReverse, then resumes
			// playback and restarts the progress loop that those methods stopped.
			libMediaPlayer.seekTo(player_progress.getProgress());
			libMediaPlayer.start();
			mHandler.sendEmptyMessage(SEEKBAR_MSG);
		}
	}

	/**
	 * 快进
	 *
	 */
	private void fastForward() {
		LogUtils.d(TAG, "fastForward");
		//更新播放进度选择暂停播放
		mHandler.removeMessages(SEEKBAR_MSG);
		libMediaPlayer.pause();
		exo_controller.setVisibility(View.VISIBLE);
		// A step is 1% of duration: with duration 600000 the span is 6000, and progress 100000
		// becomes 106000. The step is skipped when progress is not below max minus span; at 596000
		// it is not below 594000, so progress stays.
		long span = libMediaPlayer.UDRMClientOTTGetDuration() / 100;//每次快进的时长
		long curr = player_progress.getProgress();
		if (player_progress.getProgress() < player_progress.getMax() - span) {
			player_progress.setProgress((int) ((int) curr + span));
		}
		player_current.setText(StringUtils.generateTime(curr));
	}

	/**
	 * 快退
	 *
	 */
	private void fastReverse() {
		LogUtils.d(TAG, "fastReverse");
		//更新播放进度选择暂停播放
		mHandler.removeMessages(SEEKBAR_MSG);
		libMediaPlayer.pause();
		exo_controller.setVisibility(View.VISIBLE);
		long span = libMediaPlayer.UDRMClientOTTGetDuration() / 100;//每次快退的时长
		long curr = player_progress.getProgress();
		// Moves back by span, or clamps to 0: with span 6000, progress 4000 becomes 0.
		if (player_progress.getProgress() > span) {
			player_progress.setProgress((int) ((int) curr - span));
		} else {
			player_progress.setProgress(0);
		}
		player_current.setText(StringUtils.generateTime(curr));
	}

	/**
	 * 暂停或者播放
	 *
	 */
	private void pauseOrPlay() {
		//播放or暂停
		if (libMediaPlayer.isPlaying()) {
			//更新播放进度选择暂停播放
			mHandler.removeMessages(SEEKBAR_MSG);
			libMediaPlayer.pause();
			player_play.setImageResource(R.drawable.pause);
			exo_controller.setVisibility(View.VISIBLE);
		} else {
			if (!isControllerShow()) {
				exo_controller.setVisibility(View.VISIBLE);
			}
			libMediaPlayer.start();
			//更新播放按钮，更新进度开启隐藏面板倒计时
			player_play.setImageResource(R.drawable.play);
			mHandler.sendEmptyMessageDelayed(CONTROLLER_MSG,CONTROLLER_DELAY_TIME);
			mHandler.sendEmptyMessage(SEEKBAR_MSG);
		}
	}

	private boolean isControllerShow(){
		// Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
		return exo_controller.getVisibility() == View.VISIBLE ? true : false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clears every pending message so no handler case runs after teardown. The activity then
		// stops and finishes, so leaving the foreground ends playback for good.
		mHandler.removeCallbacksAndMessages(null);
		libMediaPlayer.UDRMAgentOTTStop();
		UDRMplaylistProxy.stopPlayerAgent();
		UDRMplaylistProxy.destroyUdrmAgent();
		finish();
	}
}
