/*
 * Shows a full-screen advertisement dialog. It picks one cached ad model in turn, shows that
 * slot's image or looping video with a countdown, and reports how long it was shown. The
 * constructor loads the model at the saved index. showAd then picks the slot's JSON, and
 * handleAdData parses it, records whether the slot has an ad and starts the display and the timer.
 * The timer ending, a playback error, or the right and back keys all lead to skipAd, which stops
 * the timer and player, fires the action listener and closes the dialog. Closing moves the saved
 * index on and reports the time between startTime and endTime.
 */
package app.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.callback.ActionListener;
import app.net.PostStringRequest;
import app.util.AdListCache;
import app.util.ImageLoader;
import app.util.PrefsHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.AdModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog extends BaseDialog {
    /**
     * Created only by showVideoAd and set back to null by releasePlayer.
     */
    public SimpleExoPlayer player;
    private PrefsHelper spStore;

    private AdCountDownTimer countDownTimer;
    private ActionListener actionListener;

    /**
     * Slot name from the latest showAd call, sent with every report.
     */
    private String posId;
    private String materialId;
    /**
     * Seconds from the current model; it sets the countdown length and the limit for counting
     * video loops.
     */
    private int showTime;
    private String planId;
    private String address;
    /**
     * Raw JSON strings for each slot, read in order from the model's data object. A missing key
     * throws before the later fields are set, so that field and every one after it stay null.
     */
    private String startPageAd;
    private String bannerAd;
    private String bannerJumpAd;
    private String frontAd;
    private String sysOrgCode;

    /**
     * Milliseconds; their difference, cut down to whole seconds, is the reported show time.
     */
    private long startTime;
    private long endTime;
    /**
     * Position in the cached ad list, saved across dialogs so that each new dialog shows the next
     * ad.
     */
    private int adIndex;
    private boolean clickable = false;
    /**
     * resumed, playCount and materialDuration track video loops so that endTime can be moved back
     * by whole loops.
     */
    private boolean resumed = false;
    private boolean bannerJumped = false;
    private int playCount = 0;
    private int materialDuration;

    private Context context;

    public AdDialog(Context context) {
        super(context, R.style.Theme_AdDialog);
        this.context = context;
        setContentView(R.layout.layout_ad_view);
        spStore = new PrefsHelper(context, AppConfig.AD_INDEX_NAME);

        // Loading in the constructor means the slot strings, planId and sysOrgCode are set before
        // showAd or the getters run.
        loadAdList();
    }

    /**
     * 更新对应广告位的开关
     */
    private void saveAdState(String flag, boolean result){
        PrefsHelper prefsHelper = null;
        String name = null;

        // Only these three flags map to a preference key. Any other flag, including bannerJump,
        // returns without writing.
        if("startPage".equals(flag)){
            prefsHelper = App.spUtils;
            name = AppConfig.START_PAGE_AD_KEY;
        }else if("frontAd".equals(flag)){
            prefsHelper = App.spUtils;
            name = AppConfig.PRE_AD_KEY;
        }else if("stopAd".equals(flag)){
            prefsHelper = App.spUtils;
            name = AppConfig.STOP_AD_KEY;
        }else{
            return;
        }

        prefsHelper.putBooleanIf(name, result, true);
    }

    /**
     * 触发并清除动作监听
     */
    private void releaseListener(){
        // Clearing the field after the call makes the listener fire at most once, even when skipAd
        // and the Enter-key path both reach here.
        if(actionListener != null){
            actionListener.onTrigger();
            actionListener = null;
        }
    }

    /**
     * 显示广告
     */
    public void showAd(String posId){
        String data = null;
        // posId is stored before the slot check, so an unknown slot still replaces the stored
        // posId even though nothing is shown.
        this.posId = posId;

        if("startPage".equals(posId)){
            data = startPageAd;
        }else if("bannerJump".equals(posId)){
            // Marking a banner jump makes showPreAd use the exit icon instead of the skip icon.
            bannerJumped = true;
            data = bannerJumpAd;
        }else if("frontAd".equals(posId)){
            data = frontAd;
        }else{
            return;
        }

        handleAdData(posId, data);
    }

    /**
     * 重设窗口大小
     */
    private void setFullScreenWindow(){
        Window window = getWindow();

        // Matching the parent size, with a transparent background and no decor padding, lets the
        // ad fill the whole screen.
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View decorView = window.getDecorView();
            decorView.setPadding(0,0,0,0);
            window.setAttributes(lp);
        }
    }

    /**
     * 设置动作监听，用于在结束时触发动作
     */
    public void setActionListener(ActionListener listener){
        actionListener = listener;
    }

    /**
     * 显示前置广告界面并开始倒计时
     */
    private void showPreAd(int time) {
        findViewById(R.id.pre_ad).setVisibility(View.VISIBLE);

        ((ImageView)findViewById(R.id.ad_exit)).setImageResource(
                bannerJumped ? R.drawable.exit_ad : R.drawable.jump_ad);

        setFullScreenWindow();
        startCountdown(time);
    }

    /**
     * 启动自动关闭倒计时
     */
    private void startCountdown(int time){
        // The extra 50 ms keeps the first tick at the full count: with showTime 5 the timer runs
        // 5050 ms, and onTick shows 5, 4, 3, 2, 1 before onFinish.
        countDownTimer = new AdCountDownTimer(time * 1000 + 50, 1000);
        countDownTimer.start();

        // startTime is taken when the countdown starts, so the reported time counts from the
        // overlay appearing.
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();

            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter and centre act only while clickable is true; they close the ad and
                    // then fire the listener.
                    if(clickable == true){
                        closeAd();
                        releaseListener();
                    }
                    break;

                // Right skips at any time, stopping the timer and player before closing.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    skipAd();
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // Back closes without firing the listener when clickable; otherwise it skips,
                    // which does fire it.
                    if(clickable == true){
                        closeAd();
                    }else{
                        skipAd();
                    }
                    break;

                default:
                    return super.dispatchKeyEvent(event);
            }

            // Returning true consumes every handled key, so none of them reaches the default
            // dialog handling.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 取消自动关闭
     */
    private void cancelCountdown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * 关闭窗口
     */
    private void closeAd(){
        // endTime has to be updated before reportAdShow reads it. Advancing the index here makes
        // the next dialog built pick the next ad.
        dismiss();
        advanceAdIndex();
        updateEndTime();

        reportAdShow();
    }

    /**
     * 返回banner广告
     */
    public String getBannerUrl(){
        return bannerAd;
    }

    /**
     * 返回bannerJump广告
     */
    public String getBannerJumpUrl(){
        return bannerJumpAd;
    }

    /**
     * 构建视频播放信息
     */
    private MediaSource buildMediaSource(List<String> paths) {
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()));
        MediaSource[] mediaSources = new MediaSource[paths.size()];
        for(int i = 0; i< paths.size(); i++){
            mediaSources[i] = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(paths.get(i))));
        }

        // One path is returned as it is; several are played one after another. An empty list gives
        // an empty concatenation.
        return mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
    }

    /**
     * 获取计划ID
     */
    public String getPlanId(){
        return planId;
    }

    /**
     * 获取组织机构代码
     */
    public String getSysOrgCode(){
        return sysOrgCode;
    }

    /**
     * 加载广告素材,
     * 目前采取按顺序的方式加载，从0开始到N结束，播放顺序重新开始
     */
    private void loadAdList() {
        AdModel model;

        List<AdModel> apps = new AdListCache(
                context, AppConfig.AD_LIST_NAME).loadAds(AppConfig.AD_LIST_KEY);

        if(apps != null && apps.size() > 0){
            adIndex = spStore.getInt(AppConfig.AD_INDEX_KEY, 0);

            // A saved index past the end wraps to 0. With three ads, a saved 3 becomes 0, so the
            // ads repeat in order.
            if(adIndex >= apps.size()){
                adIndex = 0;
            }

            model = apps.get(adIndex);
            // A null model leaves every slot field null, so showAd later takes the empty-data
            // path.
            if(model == null){
                return;
            }

            planId = model.getPlanId();
            showTime = model.getShowTime();
            sysOrgCode = model.getSysOrgCode();

            String strData = model.getData();
            // Without data, planId, showTime and sysOrgCode are still set, but every slot string
            // stays null.
            if(StringUtils.isEmpty(strData)){
                return;
            }

            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(strData);
                startPageAd = dataObj.getString("startPage");
                bannerAd = dataObj.getString("banner");
                bannerJumpAd = dataObj.getString("bannerJump");
                frontAd = dataObj.getString("frontAd");
                dataObj.getString("stopAd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示图片广告
     */
    private void showImageAd(String path) {
        ImageView adImage;

        adImage = findViewById(R.id.ad_img);
        adImage.setVisibility(View.VISIBLE);
        // The image view is made visible before loading starts. The countdown, not the image load,
        // decides when the dialog closes.
        ImageLoader.loadImage(context, path, adImage);
    }

    /**
     * 显示视频广告
     */
    private void showVideoAd(String path) {
        MediaSource mediaSource;
        PlayerView videoView;

        videoView = findViewById(R.id.ad_video);
        videoView.setVisibility(View.VISIBLE);
        videoView.setUseController(false);
        videoView.getKeepScreenOn();
        videoView.setResizeMode(3);
        // A new player is built for each video and listened to through playerListener; skipAd
        // releases it.
        player = new SimpleExoPlayer.Builder(context).build();
        videoView.setPlayer(player);
        List<String> adPaths = new ArrayList<String>();
        adPaths.add(path);
        // Looping makes the video repeat until the countdown ends. Each restart raises
        // onPositionDiscontinuity, which drives the loop accounting.
        mediaSource = new LoopingMediaSource(buildMediaSource(adPaths));
        player.prepare(mediaSource);
        player.addListener(playerListener);
        player.setPlayWhenReady(true);
    }

    /**
     * 跳过广告
     */
    private void skipAd(){
        //执行广告播放结束命令
        cancelCountdown();
        // The timer is cancelled and the player released before the listener fires and the dialog
        // closes, so neither runs after close.
        releasePlayer();
        releaseListener();

        closeAd();
    }

    /**
     * 释放播放资源
     */
    private void releasePlayer(){
        if(player != null){
            player.release();
            player = null;
        }
    }

    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
        }

        @Override
        public void onLoadingChanged(boolean enabled) {
            Player.Listener.super.onLoadingChanged(enabled);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean loading) {
            Player.Listener.super.onShuffleModeEnabledChanged(loading);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            //循环播放时统计展示时长
            if(materialDuration < showTime){
                playCount++;
                resumed = true;

                endTime = System.currentTimeMillis();
                if(playCount >= (showTime / materialDuration)){
                    playCount=1;
                }
                if(playCount == 2){
                    endTime = System.currentTimeMillis() - (materialDuration * 1000);
                }

                reportAdShow();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Any playback error ends the ad through the same path as a skip.
            skipAd();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
        }
    };

    /**
     * 上报广告播放信息
     */
    private void reportAdShow(){
        Map<String, String> params = new HashMap<>();
        // Integer division drops the remainder: a span of 7400 ms is reported as 7 seconds.
        long showSeconds = (endTime - startTime)/1000;
        long timestamp = System.currentTimeMillis();

        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("planId", planId);
        params.put("posId", posId);
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", String.valueOf(showSeconds));
        params.put("timestamp", String.valueOf(timestamp));

        // The report is queued with no response callback, so its result is not used here.
        PostStringRequest psReq = new PostStringRequest("https://report.example/statistic/advert", params, null);
        App.VRequestQueue.add(psReq);
    }

    /**
     * 解析广告素材数据并显示
     */
    private void handleAdData(String flag, String path) {
        if(StringUtils.isEmpty(path)){
            // An empty slot string marks the slot as off and shows nothing; the index is not
            // advanced.
            saveAdState(flag, false);
            return;
        }

        JSONObject dataObj = null;
        String materialType = null;
        try {
            dataObj = new JSONObject(path);
            materialId = dataObj.getString("materialId");
            address = dataObj.getString("address");
            materialType = dataObj.getString("materialType");

            // A material without an address moves the index on and marks the slot as off, so the
            // next dialog tries the next ad.
            if(TextUtils.isEmpty(address)){
                advanceAdIndex();
                saveAdState(flag, false);
                return;
            }

            saveAdState(flag, true);

            // Type "0" shows an image and "1" shows a video. Any other type shows neither, but the
            // countdown overlay still starts.
            if(!TextUtils.isEmpty(materialType)){
                if("0".equals(materialType)){
                    showImageAd(address);
                }else if("1".equals(materialType)){
                    // Only video material reads materialDuration, in seconds; the loop accounting
                    // and updateEndTime depend on it.
                    materialDuration = dataObj.getInt("materialDuration");
                    showVideoAd(address);
                }
            }

            showPreAd(showTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 递增并保存广告索引
     */
    private void advanceAdIndex(){
        int index;

        // The index is pre-incremented and saved without wrapping: from 2 it saves 3, and
        // loadAdList wraps it later.
        index = ++adIndex;
        spStore.putIntIf(AppConfig.AD_INDEX_KEY, index, true);
    }

    /**
     * 更新结束时间
     */
    private void updateEndTime(){
        // After loops, endTime is moved back one material length when playCount is 1, or two
        // lengths otherwise; with 5 s material those are 5000 and 10000 ms. Without loops it is
        // simply now.
        if(resumed == true){
            if(playCount == 1){
                endTime = System.currentTimeMillis() - (materialDuration * 1000);
            }else{
                resumed = false;
                endTime = System.currentTimeMillis() - (materialDuration * 2000);
            }
        }else{
            endTime = System.currentTimeMillis();
        }
    }

    /**
     * 退出时间倒计时
     */
    class AdCountDownTimer extends CountDownTimer{
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms left shows as 4.
            int time = (int) (millisUntilFinished/1000);
            ((TextView)findViewById(R.id.ad_time)).setText(String.valueOf(time));
        }

        @Override
        public void onFinish() {
            // When time runs out, the ad closes the same way as a user skip.
            skipAd();
        }
    }
}
