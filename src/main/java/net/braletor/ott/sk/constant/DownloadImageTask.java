/*
 * The URL goes to the background step, which loads the drawable through DeviceUtils. The result
 * comes back on the main thread, where it replaces the background of the view given at
 * construction. Only the first URL passed to execute is used.
 */
package net.braletor.ott.sk.constant;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import app.util.DeviceUtils;

/**
 * Downloads the image at the given URL off the main thread and sets it as the view's background
 * (the screens' server-set background, AppConfig.MAIN_BG_URL).
 */
public class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

    private View view;

    public DownloadImageTask(View view) {
        this.view = view;
    }

    @Override
    protected Drawable doInBackground(String... urls) {
        return DeviceUtils.loadDrawableFromUrl(urls[0]);
    }

    /**
     * A failed download gives null, which leaves the view without a background.
     */
    @Override
    protected void onPostExecute(Drawable drawable) {
        view.setBackground(drawable);
    }
}
