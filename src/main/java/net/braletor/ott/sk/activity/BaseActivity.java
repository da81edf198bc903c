/*
 * Points mContext at the activity itself. Only when a subclass overrides getContentViewLayoutID
 * with a non-zero id does it set that layout and call initView; a subclass returning 0 must set
 * its own content.
 */
package net.braletor.ott.sk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the older screens: sets mContext, and inflates getContentViewLayoutID() and calls
 * initView when a subclass gives a layout.
 */
public class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getContentViewLayoutID() != 0) {
            // getContentViewLayoutID is called twice, so an override should return the same id
            // each time.
            setContentView(getContentViewLayoutID());
            initView(savedInstanceState);
        }
    }

    protected int getContentViewLayoutID() {
        return 0;
    }

    protected void initView(Bundle savedInstanceState) {
    }
}
