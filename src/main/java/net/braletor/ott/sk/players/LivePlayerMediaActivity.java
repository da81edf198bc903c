/*
 * Plays a live stream full screen through an Android MediaPlayer drawn on a SurfaceView, taking
 * the stream URLs and title from the launching Intent. onCreate reads the extras, builds the views
 * and the error dialog, then creates the player; onPrepared starts playback. One Handler drives
 * the repeating net-speed readout and the timed hiding of the tips overlay and the 4K/1080 menu.
 * The menu buttons switch between playUrl and playUrl2 by resetting the same MediaPlayer, and they
 * share the is4K and isFirst flags with initReady. On destroy, pending messages are cleared, the
 * watch time is reported and only then is the player released.
 */
package net.braletor.ott.sk.players;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.BaseActivity;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.dailog.LivePlayerDialog;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.ToastUtils;

/**
 * Acts as every MediaPlayer listener itself, so all playback callbacks arrive at the overrides
 * below.
 */
public class LivePlayerMediaActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

     private final static String TAG = "LivePlayerMediaActivity";
     /**
      * Interval in milliseconds between two traffic readings in updateSpeed.
      */
     private final static int DELAYED_MSG_SPEED = 2000;
     private final static int DELAYED_MSG_PROGRESS = 1000;
     private final static int DELAYED_MSG_CONTROLLER = 5000;
     private final static long DELAYED_MSG_TIPS = 3000;
     /**
      * Message codes for mHandler; each must be distinct because dispatchMessage switches on them.
      */
     private final static int MSG_SHOW_PROGRESS = 10001;
     private final static int MSG_UPDATE_NET_SPEED = 10005;
     private final static int MSG_HIDE_MENU = 10003;
     private final static int MSG_HIDE_TIPS = 10006;
     //是否是直播
     private boolean isLive = true;
     //视频播放地址
     private String playUrl;
     /**
      * When empty, the menu key never opens the quality menu and the 1080 button does nothing.
      */
     private String playUrl2; //1080
     private MediaPlayer player;
     private SurfaceView mSurfaceView;
     private PlayerView playerView;
     //加载指示器
     private View layout_video_loading;
     private ImageView iv_loading;
     /**
      * True until the first onPrepared after launch or after a quality switch; initReady clears
      * it.
      */
     private boolean isFirst = true;
     /**
      * True while the source in use is playUrl, false while it is playUrl2.
      */
     private boolean is4K = true;

     private String conCertTitle;
     private Intent intent;
     private LivePlayerDialog liveDialog;
     //直播结束
     private View layout_endlive;
     //4K、1080 操作界面
     private View layout_menutip;//操作提示
     private View layout_player_menu;//4K，1080选择界面
     private Button btn_4k, btn_1080;
     private TextView tv_speed;
     private TextView live_title;

     /**
      * Created without a Looper, so it runs on the thread building the activity; dispatchMessage
      * does the work before handing on to the default handling.
      */
     private Handler mHandler = new Handler() {

          @Override
          public void dispatchMessage(Message msg) {
               switch (msg.what) {
                    case MSG_UPDATE_NET_SPEED:
                         updateSpeed();
                         break;
                    case MSG_SHOW_PROGRESS:
                         // Removing first keeps at most one pending progress message, so the
                         // one-second loop never multiplies.
                         this.removeMessages(MSG_SHOW_PROGRESS);
                         sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                         break;
                    case MSG_HIDE_MENU:
                         if (isMenuShow()) {
                              hideMenu();
                         }
                         break;
                    case MSG_HIDE_TIPS:
                         if (isTipsShow()) {
                              hideTips();
                         }
                         break;
               }
               super.dispatchMessage(msg);
          }
     };


     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          //设置窗口
          setContentView(R.layout.activity_live_player);
          Log.i(TAG, "进来medialivePlayer");
          intent = this.getIntent();
          // "live" or a missing extra plays playUrl, "liveEnd" only shows the end panel without
          // creating a player, and any other value leaves player null.
          String actionString = intent.getStringExtra("live");
          playUrl = intent.getStringExtra("playUrl");
          playUrl2 = intent.getStringExtra("playUrl2");
          conCertTitle = intent.getStringExtra("title");
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          // Views and dialog must exist before the player, since the liveEnd branch and onError
          // use them.
          initView();//直播界面
          initDialog(); //网络异常提示框

          if (!TextUtils.isEmpty(actionString)) {
               if (actionString.equals("live")) {
                    isLive = true;
                    if (!TextUtils.isEmpty(playUrl)) {
                         initPlayer(playUrl);
                    }
               } else if (actionString.equals("liveEnd")) {
                    isLive = true;
                    layout_endlive.setVisibility(View.VISIBLE);
               }

          } else {
               isLive = true;
               if (!TextUtils.isEmpty(playUrl)) {
                    initPlayer(playUrl);
               }
          }

          // Starts the speed loop; the first run only records a baseline and shows nothing.
          mHandler.sendEmptyMessage(MSG_UPDATE_NET_SPEED);
     }


     private void initView() {
          layout_endlive = findViewById(R.id.layout_endlive);
          layout_menutip = findViewById(R.id.layout_menutip);
          live_title = (TextView) findViewById(R.id.live_title);
          //4K,1080 选择界面
          layout_player_menu = findViewById(R.id.live_player_menu);

          btn_4k = (Button) findViewById(R.id.reality_btn_4k);
          btn_4k.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Already on 4K only shows a toast; otherwise isFirst is set so the next
                    // prepare shows the title and tips again.
                    if (is4K) {
                         ToastUtils.showShortToast("当前视频已是4K分辨率");
                    } else {
                         is4K = true;
                         isFirst = true;
                         changeUrl(playUrl);
                    }
               }
          });
          btn_1080 = (Button) findViewById(R.id.reality_btn_1080);
          btn_1080.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if (is4K) {
                         // Switching to 1080 happens only when an alternate URL was supplied.
                         if (!TextUtils.isEmpty(playUrl2)) {
                              is4K = false;
                              isFirst = true;
                              changeUrl(playUrl2);
                         }
                    } else {
                         ToastUtils.showShortToast("当前视频已是1080P分辨率");
                    }
               }
          });

          //加载指示器
          layout_video_loading = findViewById(R.id.live_video_loading);
          iv_loading = (ImageView) findViewById(R.id.exo_video_loading_image);
          tv_speed = (TextView) findViewById(R.id.exo_tv_net_speed);
          // The spinner keeps rotating for the whole session; onInfo only toggles the visibility
          // of its layout.
          Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sk_rotate_circle);
          LinearInterpolator lin = new LinearInterpolator();
          operatingAnim.setInterpolator(lin);
          iv_loading.startAnimation(operatingAnim);
     }

     private long startTime;

     private void initPlayer(String url) {
          // Set once per session; changeUrl does not reset it, so the reported duration covers all
          // qualities. It stays 0 if no player was created.
          startTime = System.currentTimeMillis();
          playerView = (PlayerView) this.findViewById(R.id.live_playerView);
          // The ExoPlayer view is hidden; this screen renders only through the SurfaceView.
          playerView.setVisibility(View.GONE);
          mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
          mSurfaceView.setVisibility(View.VISIBLE);
          try {
               player = new MediaPlayer();
               player.setAudioStreamType(AudioManager.STREAM_MUSIC);
               mSurfaceView.getHolder().setKeepScreenOn(true);
               // The display is attached in surfaceCreated because the surface may not exist yet
               // at this point.
               mSurfaceView.getHolder().addCallback(new SurfaceCallback());
               player.setDataSource(url);
               // Returns at once; playback begins in onPrepared.
               player.prepareAsync();
          } catch (Exception ex) {
               ex.printStackTrace();
          }


          player.setOnPreparedListener(this);
          player.setOnBufferingUpdateListener(this);
          player.setOnCompletionListener(this);
          player.setOnInfoListener(this);
          player.setOnErrorListener(this);

     }

     //切换路径
     private void changeUrl(String url) {
          // Does nothing when no player was created, as in liveEnd mode. reset returns the same
          // player to its idle state so a new data source can be set, and the surface is set again
          // before preparing.
          if (player != null) {
               player.pause();
               player.reset();
               player.setAudioStreamType(AudioManager.STREAM_MUSIC);
               try {
                    player.setDataSource(url);
                    player.setDisplay(mSurfaceView.getHolder());
                    player.prepareAsync();
               } catch (IOException e) {
                    e.printStackTrace();
               }

          }
     }


     private void initReady() {
          try {
               // The 4K warning appears only on the first prepare while 4K is selected and a 1080
               // alternative exists.
               if (!TextUtils.isEmpty(playUrl2) && isFirst && is4K) {
                    ToastUtils.showShortToast("您的设备若不支持4K在线播放，请切换至【1080P】");
               }
               if (isFirst) {
                    isFirst = false;
                    // A missing title is shown as an empty string.
                    String s = conCertTitle == null ? "" : conCertTitle;
                    live_title.setText(s);
                    showTips();
               } else {
                    // Otherwise starts the progress loop after a 2000 ms delay plus its own 1000
                    // ms delay.
                    mHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                              mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DELAYED_MSG_PROGRESS);
                         }
                    }, 2000);
               }
          } catch (Exception e) {
          }
     }


     @Override
     public void onPrepared(MediaPlayer mp) {
          initReady();
          // Guards against the player having been released before preparation finished.
          if (player != null) {
               player.start();
          }
     }

     @Override
     public void onBufferingUpdate(MediaPlayer mp, int percent) {
     }

     @Override
     public void onCompletion(MediaPlayer mp) {
          // isLive is set to true on every path in onCreate, so completion shows the end panel
          // instead of closing.
          if (isLive) {
               layout_endlive.setVisibility(View.VISIBLE);
          } else {
               finish();
          }
     }

     @Override
     public boolean onError(MediaPlayer mp, int what, int extra) {
          // The dialog is shown once, even if several errors arrive.
          if (liveDialog != null && !liveDialog.isShowing()) {
               liveDialog.show();
          }
          if (player != null) player.stop();
          // Returning true marks the error as handled, so MediaPlayer does not go on to call
          // onCompletion.
          return true;
     }

     @Override
     public boolean onInfo(MediaPlayer mp, int what, int extra) {
          switch (what) {
               case MediaPlayer.MEDIA_INFO_BUFFERING_START:
               case 710: //非公开的缓冲开始信息码
                    // The loading layout appears only when buffering starts while the player is
                    // playing.
                    if (player.isPlaying()) {
                         layout_video_loading.setVisibility(View.VISIBLE);
                    }
                    break;
               case MediaPlayer.MEDIA_INFO_BUFFERING_END:
               case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    layout_video_loading.setVisibility(View.INVISIBLE);
                    break;
          }
          return true;
     }


     //下载速率
     private DecimalFormat showFloatFormat = new DecimalFormat("0");
     private boolean speedFlag = true;
     /**
      * Zero means no baseline yet; updateSpeed then stores the reading without displaying
      * anything.
      */
     private long rxTotal = 0;

     /**
      * Shows the bytes received since the previous reading. For example, readings of 5,000,000 and
      * then 7,097,152 give 2,097,152, shown as "2MB/s". The message is removed before it is
      * re-posted, so only one loop runs.
      */
     public void updateSpeed() {
          this.mHandler.removeMessages(MSG_UPDATE_NET_SPEED);
          // 获得网卡总流量大小
          long tempSum = TrafficStats.getTotalRxBytes();
          if (rxTotal == 0) {
               rxTotal = tempSum;
          } else {
               long rxLast = tempSum - rxTotal;
               rxTotal = tempSum;
               // On this manufacturer a fixed buffering text replaces the figure.
               if (Build.MANUFACTURER.equals("Konka")) {
                    tv_speed.setText("正在缓冲");
               } else
                    tv_speed.setText(showSpeed(rxLast));
          }
          this.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_SPEED, DELAYED_MSG_SPEED);
     }

     /**
      * The "0" pattern drops decimals and 1048576 is one MiB. For example, 3072 gives "3KB/s" and
      * 524288 gives "512KB/s".
      */
     private String showSpeed(double speed) {
          String speedString;
          if (speed >= 1048576.0D) {
               speedString = showFloatFormat.format(speed / 1048576.0D) + "MB/s";
          } else {
               speedString = showFloatFormat.format(speed / 1024.0D) + "KB/s";
          }
          return speedString;
     }


     private void removeMessage() {
          // A null token removes every pending message and runnable, which stops the speed loop,
          // the hide timers and the delayed progress start.
          mHandler.removeCallbacksAndMessages(null);
     }

     private void releasePlayer() {
          if (player != null) {
               player.release();
          }
          // Nulling the field makes the null checks in the callbacks skip the released player.
          player = null;
     }

     @Override
     protected void onUserLeaveHint() {
          Log.i(TAG, "onUserLeaveHint");
          removeMessage();
          // Leaving through the home key closes the player instead of keeping it in the
          // background.
          finish();
     }


     @Override
     protected void onDestroy() {
          removeMessage();
          // Reporting runs before release because it reads startTime and the intent extras.
          reportPlayTime();
          releasePlayer();
          super.onDestroy();
     }

     private void initDialog() {
          liveDialog = new LivePlayerDialog(this, R.style.MyDialog);
          // The network error dialog cannot be dismissed with back.
          liveDialog.setCancelable(false);
     }

     private long exitTime = 0;

     private void exitPlayer() {
          // A second back press within 3000 ms exits. For example, presses at 10,000 ms and 12,000
          // ms close the player, while a second press at 14,000 ms only shows the toast again.
          if (System.currentTimeMillis() - exitTime > DELAYED_MSG_TIPS) {
               Toast.makeText(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT).show();
               exitTime = System.currentTimeMillis();
          } else {
               finish();
          }
     }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {

          switch (keyCode) {
               case KeyEvent.KEYCODE_MENU:
                    // The menu key is always consumed, even when no alternate URL exists.
                    if (!TextUtils.isEmpty(playUrl2)) {
                         showMenu();
                    }
                    return true;
               case KeyEvent.KEYCODE_BACK:
                    // Back first closes the quality menu, then the tips, then the end panel; only
                    // after that does the double-press exit apply.
                    if (layout_player_menu.getVisibility() == View.VISIBLE) {
                         layout_player_menu.setVisibility(View.GONE);
                         return true;
                    }
                    if (isTipsShow()) {
                         hideTips();
                         return true;
                    }
                    if (layout_endlive.getVisibility() == View.VISIBLE) {
                         finish();
                         return true;
                    }

                    exitPlayer();
                    return true;
               case KeyEvent.KEYCODE_DPAD_UP:
               case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up or down shows the tips when no overlay is visible and hides them when
                    // they are showing. The key then still goes to the default handling.
                    if (!isMenuShow() && !isTipsShow()) {
                         showTips();
                         break;
                    }
                    if (isTipsShow()) {
                         hideTips();
                    }
                    break;
          }
          return super.onKeyDown(keyCode, event);//注意：其它未捕获的事件需要依赖默认方法处理
     }


     /**
      * Each call restarts the 3000 ms auto-hide timer, even when the tips were already visible.
      */
     private void showTips() {
          if (!isTipsShow()) {
               layout_menutip.setVisibility(View.VISIBLE);
          }
          mHandler.removeMessages(MSG_HIDE_TIPS);
          mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, 3000);
     }

     private void hideTips() {
          if (isTipsShow()) {
               layout_menutip.setVisibility(View.INVISIBLE);
          }
     }

     private boolean isTipsShow() {
          return layout_menutip.getVisibility() == View.VISIBLE;
     }

     /**
      * Focuses the button of the quality in use. Every press restarts the 5000 ms auto-hide timer.
      */
     private void showMenu() {
          if (!isMenuShow()) {
               layout_player_menu.setVisibility(View.VISIBLE);
               if (is4K) {
                    btn_4k.requestFocus();
               } else {
                    btn_1080.requestFocus();
               }
          }
          mHandler.removeMessages(MSG_HIDE_MENU);
          mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
     }

     /**
      * Uses INVISIBLE while the back key uses GONE; isMenuShow treats both as hidden.
      */
     private void hideMenu() {
          if (isMenuShow()) {
               layout_player_menu.setVisibility(View.INVISIBLE);
          }

     }

     private boolean isMenuShow() {
          return layout_player_menu.getVisibility() == View.VISIBLE;
     }


     /**
      * Only surfaceCreated acts: it binds the player to the new surface.
      */
     private class SurfaceCallback implements SurfaceHolder.Callback {
          @Override
          public void surfaceCreated(SurfaceHolder holder) {
               player.setDisplay(holder);
          }

          @Override
          public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

          }

          @Override
          public void surfaceDestroyed(SurfaceHolder holder) {

          }
     }

     /**
      * Runs on the calling thread; it only builds the request and queues it, and App.VRequestQueue
      * does the sending.
      */
     private void reportPlayTime() {

          Runnable publishListRun  = new Runnable(){
               public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("localTime", System.currentTimeMillis() + "");
                    params.put("seriesCode", intent.getStringExtra("seriesCode"));
                    params.put("seriesName", conCertTitle);
                    params.put("contentId", intent.getStringExtra("contentId"));
                    params.put("programType", intent.getStringExtra("programType"));
                    params.put("programCode", "");
                    params.put("userId", SysConfig.USER_ID);
                    params.put("spId", SysConfig.SPID);
                    params.put("guid", SysConfig.UUID);
                    // Whole seconds since initPlayer. For example, 125,400 ms gives "125", and "0"
                    // is sent when no player was created.
                    params.put("duration", String.valueOf(startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000));
                    PostRequest reportRequest = new PostRequest(HttpAddress.REPORT_PLAYMSG, params, null);
                    App.VRequestQueue.add(reportRequest);

               }
          };
          publishListRun.run();


     }
}
