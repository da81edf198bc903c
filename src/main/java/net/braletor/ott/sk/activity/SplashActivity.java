/*
 * Reads the intent's type, looks up the cached file name in the splash preferences, and takes one
 * of three paths. It opens MainActivity at once; or it plays the video and opens main on
 * completion or error; or it shows the decoded image and opens main after IMAGE_SHOW_MILLIS. Every
 * path ends in openMain, whose isFinishing check makes any second call do nothing. onDestroy drops
 * a pending delayed call.
 */
package net.braletor.ott.sk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.util.PrefsHelper;

import java.io.File;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.services.DownloadService;

/**
 * 闪屏页: started by LoadingActivity with extra "type" (1000 image, 2000 video). It shows the
 * splash file that DownloadService cached on an earlier start (cacheDir/splash, named in prefs
 * "splash" under "picName" or "mName"), then opens MainActivity. Without a cached file it opens
 * MainActivity at once.
 */
public class SplashActivity extends Activity {

    /**
     * The image stays on screen for 3 seconds.
     */
    private static final long IMAGE_SHOW_MILLIS = 3000L;

    /**
     * Created during construction on the main thread, so posted callbacks run there.
     */
    public final Handler handler = new Handler();
    public ImageView splashImage;
    public VideoView splashVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.splash_img);
        splashVideo = findViewById(R.id.splash_video);

        // Any type other than 2000, including a missing extra, is treated as an image.
        int type = getIntent().getIntExtra("type", 1000);
        String name = new PrefsHelper(this, "splash").getString(type == 2000 ? "mName" : "picName");
        // An empty or missing name gives no file, so the splash directory is not consulted.
        File file = TextUtils.isEmpty(name) ? null : new File(DownloadService.getSplashDir(this), name);
        // A file named in the preferences but since deleted also goes straight to main.
        if (file == null || !file.exists()) {
            openMain();
        } else if (type == 2000) {
            splashVideo.setVisibility(View.VISIBLE);
            splashVideo.setOnCompletionListener(mp -> openMain());
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            splashVideo.setOnErrorListener((mp, what, extra) -> {
                openMain();
                return true;
            });
            splashVideo.setVideoPath(file.getPath());
            splashVideo.start();
        } else {
            splashImage.setVisibility(View.VISIBLE);
            // decodeFile returns null for an unreadable file; the image then stays empty for the
            // full delay.
            splashImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            handler.postDelayed(this::openMain, IMAGE_SHOW_MILLIS);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending openMain so it cannot start MainActivity after this screen is gone,
        // for example after Back is pressed during the image.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openMain() {
        // After finish() this is true, so a late callback such as the delayed post or a video
        // error cannot start MainActivity twice.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
