/*
 * Points mContext at the activity from onCreate on, for subclasses; unlike BaseActivity it sets no
 * layout and calls no init hook.
 */
package net.braletor.ott.sk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity counterpart of the older BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
