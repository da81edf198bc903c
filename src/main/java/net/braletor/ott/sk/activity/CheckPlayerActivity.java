/*
 * Extends the BaseActivity in app.ui.base, not the one in this package, so it supplies its layout
 * through getLayoutId and its setup through initViews. The only state it keeps is the public
 * fromMain flag, which is false when the intent lacks the extra.
 */
package net.braletor.ott.sk.activity;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import net.braletor.ott.sk.R;

/**
 * 片源检测: opened when the player check finds no known player state (AgreementActivity, state
 * -1) and from the user centre, with extra "fromMain". Its callers tell nothing more of what it
 * does; it shows its title and Back closes it.
 */
public class CheckPlayerActivity extends BaseActivity {

    public boolean fromMain;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_player;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        fromMain = getIntent().getBooleanExtra("fromMain", false);
    }
}
