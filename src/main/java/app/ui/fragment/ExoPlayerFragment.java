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

import f.c.a.a.k0;
import f.c.a.a.t0.l0;
import f.c.a.a.v0.a;
import f.c.a.a.v0.c_2;
import f.c.a.a.x0.r;
import f.c.a.a.y;
import f.c.a.a.y0.h0;

import net.braletor.ott.sk.R;

/**
 * Drives the PlayerView in the host activity. Playback states go to listener.onError and player
 * errors go to listener.onResult.
 */
public class ExoPlayerFragment extends PlayerFragmentView implements f.c.a.a.b0.a, PlayerControl {
    // EXO播放器
    public f.c.a.a.k_2 player;
    public c_2 trackSelector;
    public r dataSourceFactory;

    public OnResultListener listener;

    @Override
    public void setupPlayer() {
        Activity activity = getActivity();
        // When the fragment is detached, no player is created, and every later control call finds
        // player null and does nothing.
        if (activity == null) {
            return;
        }
        // The view is looked up in the activity, so exo_view must belong to the activity layout,
        // not to fragment_exo.
        PlayerView playerView = activity.findViewById(R.id.exo_view);
        playerView.setUseController(false);
        playerView.getKeepScreenOn();
        //exo设置画面填充模式
        playerView.setResizeMode(3);
        a.a_2 trackSelectionFactory = new a.a_2();
        trackSelector = new c_2(trackSelectionFactory);
        dataSourceFactory = new r(context, h0.K(context, context.getPackageName()));
        player = f.c.a.a.l.h(context, trackSelector);
        // This fragment is registered here and removed again in releasePlayer. Keep the two calls
        // paired.
        player.y(this);
        //播放准备
        player.f(false);
        //绑定播放器
        playerView.setPlayer(player);
    }

    @Override
    public void setDataSource(String url) {
        // A null or empty url, or a player that setupPlayer has not created yet, leaves the
        // current playback untouched.
        if (TextUtils.isEmpty(url)) {
            Log.e("ExoFragment", "url is null");
            return;
        }
        if (player == null) {
            Log.e("ExoFragment", "mPlayer == null");
            return;
        }
        // The current playback is stopped before the new source replaces it.
        player.stop();
        //设置视频源
        f.c.a.a.t0.p0.l mediaSource = new f.c.a.a.t0.p0.l.b_2(dataSourceFactory).a(Uri.parse(url));
        //准备播放
        player.w(mediaSource);
    }

    @Override
    public void d(y params) {

    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * -----------------------------------------------
     * EventListener
     */
    @Override
    public void h(int reason) {

    }

    @Override
    public void f(boolean playWhenReady, int playbackState) {
        // State codes 1 to 4 pass through unchanged to listener.onError, and other values are
        // ignored. listener must be set before events arrive, or this throws NullPointerException.
        switch (playbackState) {
            case 3:
                listener.onError(3);
                break;
            case 2:
                //正在缓冲
                listener.onError(2);
                break;
            case 4:
                //播放结束
                listener.onError(4);
                break;
            case 1:
                //播放初始化
                listener.onError(1);
                break;
        }
    }

    @Override
    public void C(l0 trackGroups, f.c.a.a.v0.h_2 trackSelections) {

    }

    @Override
    public void F(boolean isLoading) {

    }

    @Override
    public void g(boolean shuffleModeEnabled) {

    }

    @Override
    public void l(k0 timeline, Object manifest, int reason) {

    }

    @Override
    public void m(f.c.a.a.j_2 error) {
        //重写错误
        switch (error.a) {
            // Error types 0 to 2 are forwarded with the cause text, and other types are ignored. A
            // null cause throws NullPointerException at toString.
            case 0:
                listener.onResult(0, error.getCause().toString());
                break;
            case 1:
                listener.onResult(1, error.getCause().toString());
                break;
            case 2:
                listener.onResult(2, error.getCause().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void p() {

    }

    /**
     * -----------------------------------------------
     * PlayerControl
     */

    @Override
    public void start() {
        if (player != null) {
            player.f(true);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.q(false);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.f(false);
        }
    }

    @Override
    public long getDuration() {
        // Without a player, both the duration and the position report 0.
        return (player != null) ? player.e() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return (player != null) ? player.c() : 0;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void seekTo(long progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    public void releasePlayer() {
        // The listener is removed before release. Clearing the fields turns later control calls
        // into no-ops.
        if (player != null) {
            player.J(this);
            player.release();
            trackSelector = null;
            player = null;
        }
    }
}
