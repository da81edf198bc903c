/*
 * Wraps an ExoPlayer behind the PlayerControl interface. setupPlayer builds the player with an
 * adaptive track selector, registers this fragment as its listener and binds it to the activity's
 * PlayerView. setDataSource then loads an HLS stream, and start and pause switch playWhenReady.
 * setupPlayer must run first: until it does, setDataSource only logs, the getters return 0 and the
 * other controls do nothing. onDestroy calls releasePlayer, which returns the fragment to that
 * no-player state.
 */
package app.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;

import app.callback.OnResultListener;
import app.callback.PlayerControl;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.Util;

import net.braletor.ott.sk.R;

/**
 * Drives the PlayerView in the host activity. Playback states go to listener.onPlayerStateChanged and player
 * errors go to listener.onPlayerError.
 */
public class ExoPlayerFragment extends PlayerFragmentView implements com.google.android.exoplayer2.Player.Listener, PlayerControl {
    // EXO播放器
    public com.google.android.exoplayer2.ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public DefaultDataSourceFactory dataSourceFactory;

    public OnResultListener listener;

    @Override
    public void setupPlayer() {
        // getActivity is null while the fragment is detached. In that case no player is built, so
        // setDataSource only logs and the controls stay no-ops.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The view is looked up through the activity's hierarchy, so R.id.exo_view must already be
        // present there. If it is not, the next line throws NullPointerException.
        PlayerView playerView = activity.findViewById(R.id.exo_view);
        // The built-in controller UI is hidden, so playback is driven through the PlayerControl
        // methods below.
        playerView.setUseController(false);
        playerView.getKeepScreenOn();
        //exo设置画面填充模式
        playerView.setResizeMode(3);
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // The track selector and data source factory are kept in fields built from the inherited
        // context. setDataSource reuses dataSourceFactory for every new URL.
        trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
        player = new com.google.android.exoplayer2.ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        player.addListener(this);
        //播放准备
        player.setPlayWhenReady(false);
        //绑定播放器
        playerView.setPlayer(player);
    }

    @Override
    public void setDataSource(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e("ExoFragment", "url is null");
            return;
        }
        if (player == null) {
            Log.e("ExoFragment", "mPlayer == null");
            return;
        }
        // The same player instance is stopped and then re-prepared with the new HLS source, so
        // switching URLs needs no new player.
        player.stop();
        //设置视频源
        com.google.android.exoplayer2.source.hls.HlsMediaSource mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse(url)));
        //准备播放
        player.prepare(mediaSource);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {

    }

    /**
     * This must be set before the player reports anything, because onPlayerError also calls
     * listener without a null check.
     */
    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * -----------------------------------------------
     * EventListener
     */
    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State codes 1 to 4 pass through unchanged to listener.onPlayerStateChanged, and other values are
        // ignored. listener must be set before events arrive, or this throws NullPointerException.
        switch (playbackState) {
            case Player.STATE_READY:
                listener.onPlayerStateChanged(3);
                break;
            case Player.STATE_BUFFERING:
                //正在缓冲
                listener.onPlayerStateChanged(2);
                break;
            case Player.STATE_ENDED:
                //播放结束
                listener.onPlayerStateChanged(4);
                break;
            case Player.STATE_IDLE:
                //播放初始化
                listener.onPlayerStateChanged(1);
                break;
        }
    }

    /**
     * Track, loading, shuffle, timeline and repeat changes are received and ignored, along with
     * the other empty callbacks.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    /**
     * Maps the exception type to an int code: a source error gives 0, a renderer error 1 and an
     * unexpected error 2. The cause's toString is passed as the message. Any other type is dropped
     * without telling the listener.
     */
    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
        //重写错误
        switch (((com.google.android.exoplayer2.ExoPlaybackException) error).type) {
            case ExoPlaybackException.TYPE_SOURCE:
                listener.onPlayerError(0, error.getCause().toString());
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                listener.onPlayerError(1, error.getCause().toString());
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                listener.onPlayerError(2, error.getCause().toString());
                break;
            default:
                break;
        }
    }

    public void onSeekProcessed() {

    }

    /**
     * -----------------------------------------------
     * PlayerControl
     */

    @Override
    public void start() {
        // This only sets playWhenReady. Playback begins once a prepared source is ready, so
        // calling it before setDataSource has no visible effect until a stream is loaded.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        // player.stop keeps the player instance. A later setDataSource can prepare it again, which
        // is not possible after releasePlayer.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public long getDuration() {
        // Without a player, both duration and position read as 0 milliseconds.
        return (player != null) ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return (player != null) ? player.getCurrentPosition() : 0;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void seekTo(long progress) {
        // The position is in milliseconds. With no player the call is ignored.
        if (player != null) {
            player.seekTo(progress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the fragment's own layout. The player itself is created separately by
        // setupPlayer.
        return inflater.inflate(R.layout.fragment_exo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    public void releasePlayer() {
        // The listener is removed before release so that no later callback reaches this fragment.
        // Nulling player afterwards turns every control into a no-op and makes setDataSource only
        // log.
        if (player != null) {
            player.removeListener(this);
            player.release();
            trackSelector = null;
            player = null;
        }
    }
}
