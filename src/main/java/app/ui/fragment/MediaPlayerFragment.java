/*
 * Plays a URL through android.media.MediaPlayer behind the PlayerControl interface. setupPlayer
 * creates the player, registers its prepared, completion, error and info callbacks, and attaches
 * the activity's SurfaceView once its surface exists. setDataSource then resets the player and
 * prepares the new URL asynchronously. The callbacks are translated into codes for formatListener,
 * which must be set before any of them fire. onDestroy calls releasePlayer, which frees the player
 * and turns the controls into no-ops.
 */
package app.ui.fragment;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.callback.OnResultListener;
import app.callback.PlayerControl;

import net.braletor.ott.sk.R;

/**
 * Uses the platform MediaPlayer. onPlayerStateChanged receives state codes: 3 when prepared or when buffering
 * ends, 2 when buffering starts, 4 on completion. onPlayerError receives error codes.
 */
public class MediaPlayerFragment extends PlayerFragmentView implements PlayerControl {
    public MediaPlayer mediaPlayer;
    public OnResultListener formatListener;

    public final void initPlayer() {
        mediaPlayer = new MediaPlayer();
        // Method references route the platform callbacks to the private handlers below. All of
        // those handlers call formatListener without a null check.
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(this::onCompletion);
        mediaPlayer.setOnErrorListener(this::onError);
        mediaPlayer.setOnInfoListener(this::onInfo);
    }

    private void onPrepared(MediaPlayer mp) {
        formatListener.onPlayerStateChanged(3);
    }

    private void onCompletion(MediaPlayer mp) {
        formatListener.onPlayerStateChanged(4);
    }

    /**
     * Returning true marks the error as handled, so the platform does not follow it with
     * onCompletion and report code 4. Any what value not listed falls to the default branch: code
     * 2, with the raw values in the message, for example "what = 5  extra = 0".
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("SetMediaFormatFragment", "onError: what = " + what + " extra = " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                formatListener.onPlayerError(1, "");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                formatListener.onPlayerError(10, "");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                formatListener.onPlayerError(2, "");
                break;
            default:
                formatListener.onPlayerError(2, "what = " + what + "  extra = " + extra);
        }
        return true;
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the start and end of buffering are reported. Every other info code is swallowed,
        // and returning true tells the platform the info was handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                formatListener.onPlayerStateChanged(2);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                formatListener.onPlayerStateChanged(3);
                break;
        }
        return true;
    }

    @Override
    public void setDataSource(String url) {
        // The player check comes first, so calling this before setupPlayer only logs, whatever the
        // URL.
        if (mediaPlayer == null) {
            Log.e("SetMediaFormatFragment", "mPlayer == null");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Log.e("SetMediaFormatFragment", "url is empty");
            return;
        }

        try {
            // reset returns the player to the idle state that setDataSource requires, so the same
            // instance can take a new URL after an earlier one was prepared. prepareAsync returns
            // at once, and onPrepared later reports code 3.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置流媒体播放类型
            mediaPlayer.setDataSource(url);
            //异步调用prepare方法
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Exceptions thrown by these calls, such as IOException or IllegalStateException, are
            // only logged. formatListener receives no error code for them.
            Log.e("SetMediaFormatFragment", "setDataSource:" + e.getMessage());
        }
    }

    @Override
    public void setupPlayer() {
        // initPlayer runs before bindSurface, so a player exists when the surface callback sets
        // the display.
        initPlayer();

        //绑定显示画面的Surface
        bindSurface();
    }

    @Override
    public long getCurrentPosition() {
        // Without a player, the position reads -1 while the duration reads 0.
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : -1;
    }

    @Override
    public long getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    public final void bindSurface() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The SurfaceView is found through the activity's hierarchy. setDisplay is called only
        // from surfaceCreated, so the video output is attached once that surface exists.
        SurfaceView mediaView = activity.findViewById(R.id.media_view);
        mediaView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The null check covers a surface created after releasePlayer has run.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    public void setFormatListener(OnResultListener listener) {
        this.formatListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

    }

    @Override
    public void seekTo(long progress) {
        if (mediaPlayer != null) {
            // MediaPlayer.seekTo takes int milliseconds, so progress is narrowed. Values above
            // Integer.MAX_VALUE wrap to other numbers.
            mediaPlayer.seekTo((int) progress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    public void releasePlayer() {
        // After release, the field is set to null, which makes every control a no-op and makes
        // setDataSource only log.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
