/*
 * A three-tab user center screen for remote-control navigation. Focusing a tab shows that tab's
 * fragment in fl_content, hides the other fragments and restyles the tab backgrounds. When focus
 * leaves the tab row from a tab, that tab's number is stored in dispatchPosition, which then
 * routes key events and back presses to its fragment. The cache tab and its fragment exist only
 * when the stored DRM switch is 1. EventBus login and VIP events relabel the tabs; registration
 * happens in onCreate and unregistration in onDestroy.
 */
package net.braletor.ott.sk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.UserIsVip;
import net.braletor.ott.sk.fragment.BufferCenterFragment;
import net.braletor.ott.sk.fragment.UserCenterFragment;
import net.braletor.ott.sk.fragment.VIPFragment;
import net.braletor.ott.sk.utils.LogUtils;
import net.braletor.ott.sk.utils.ToastUtils;

/**
 * Description : 用户中心
 */
public class UserCenterActivity extends BaseFragmentActivity implements View.OnFocusChangeListener {
	private Context mContext;
	private UserCenterFragment userCenterFragment;
	private VIPFragment vipFragment;
	/**
	 * Stays null unless the DRM switch is 1, so every use of bufferCenterFragment must be guarded by supportDRM.
	 */
	private BufferCenterFragment bufferCenterFragment = null;
	private RadioButton rb1, rb2, rb3;
	private RadioGroup rg;
	private FrameLayout page_bg;
	/**
	 * Tab number whose fragment receives keys (1 personal, 2 VIP, 3 cache). It stays 0 until focus
	 * first leaves the tab row, so until then no fragment receives keys.
	 */
	private int dispatchPosition;
	/**
	 * True only when DRM_SWITCH is 1. It hides rb3 and guards the uses of bufferCenterFragment.
	 */
	private boolean supportDRM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		EventBus.getDefault().register(this);
		mContext = this;
		userCenterFragment = new UserCenterFragment();
		vipFragment = new VIPFragment();
		// This must run before initView, because initView reads supportDRM to hide rb3.
		if (App.spUtils.getInt(SysConfig.DRM_SWITCH) == 1) {
			supportDRM = true;
			bufferCenterFragment = new BufferCenterFragment();
		}
		initView();
		// This runs after initView because it writes to the RadioButton fields that initView
		// assigns.
		initCount();
	}

	private void initCount() {
		// The VIP tab label comes from the cached VIP flag in preferences, not from a server
		// check.
		if (App.spUtils.getBoolean("sp_key_isVip")) {
			rb2.setText("续费VIP");
		}else {
			rb2.setText("开通VIP");
		}
		rb1.setText("个人中心");
		rb3.setText("缓存中心");
	}

	/**
	 * Unlike initCount, this ignores the stored VIP flag and always shows the non-member label.
	 */
	private void setRbText() {
		rb2.setText("开通VIP");
		rb1.setText("个人中心");
		rb3.setText("缓存中心");
	}

	private void initView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rg = (RadioGroup) findViewById(R.id.rg);
		page_bg = (FrameLayout) findViewById(R.id.page_bg);
		if (!supportDRM)
			rb3.setVisibility(View.GONE);
		rb1.setOnFocusChangeListener(this);
		rb2.setOnFocusChangeListener(this);
		rb3.setOnFocusChangeListener(this);
		// The "from" extra picks which tab takes focus first, and onFocusChange then attaches that
		// tab's fragment. With no extra or any other value, no tab is focused here.
		if ((getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from")))) {
			switch (getIntent().getStringExtra("from")) {
				case "MAIN":
				case "DETAIL":
					rb2.requestFocus();
					break;
				case "DRM":
					rb3.requestFocus();
					if (!TextUtils.isEmpty(getIntent().getStringExtra("toast"))) {
						ToastUtils.showShortToast("缓存中请勿移除4K伴侣");
					}
					break;

			}
		}
	}

	@SuppressLint("NewApi")
	private void detachMaskFragment(Fragment f) {
		// The fragment is hidden, not removed, so it keeps its view and state. Nothing is
		// committed if the fragment was never added or the activity is destroyed.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!isDestroyed()) {
			if (f.isAdded()) {
				transaction.hide(f);
				transaction.commit();
			}

		}
	}

	@SuppressLint("NewApi")
	private void attachMaskFragment(Fragment f) {
		// The first call adds the fragment to fl_content and later calls only show it, so this
		// method never adds it twice.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!isDestroyed()) {
			if (!f.isAdded()) {
				transaction.add(R.id.fl_content, f);
				transaction.commit();
			}else {
				transaction.show(f);
				transaction.commit();
			}

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The event goes to the active tab's fragment and then to the default dispatch, so both
		// the fragment and normal focus movement see every key.
		switch (dispatchPosition) {
			case 1:
				if (userCenterFragment.isAdded())
					userCenterFragment.childDispatch(event);
				break;
			case 2:
				if (vipFragment.isAdded())
					vipFragment.childDispatch(event);
				break;
			case 3:
				if (supportDRM && bufferCenterFragment.isAdded())
					bufferCenterFragment.dispatchEvent(event);
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// On tabs 1 and 3 the fragment handles back. On the VIP tab, or while dispatchPosition is
		// still 0, the activity closes normally.
		if (dispatchPosition == 1 && userCenterFragment.isAdded())
			userCenterFragment.doClickBack();
		else if (supportDRM && dispatchPosition == 3 && bufferCenterFragment.isAdded())
			bufferCenterFragment.doClickBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so that events stop reaching this activity
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * These accessors forward straight to userCenterFragment and rely only on the instance created
	 * in onCreate, not on it being attached.
	 */
	public int getHistoryFocusedPosition() {
		return userCenterFragment.getHistoryFocusedPosition();
	}

	public void setHistoryFocusedPosition() {
		userCenterFragment.setHistoryFocusedPosition();
	}

	public int getCollectFocusedPosition() {
		return userCenterFragment.getCollectFocusedPosition();
	}

	public void setCollectFocusedPosition() {
		userCenterFragment.setCollectFocusedPosition();
	}


	public int getBuyedFocusedPosition() {
		return userCenterFragment.getBuyedFocusedPosition();
	}

	public void setBuyedFocusedPosition() {
		userCenterFragment.setBuyedFocusedPosition();
	}

	/**
	 * Shows the cache content like setRB3Focus does, but clears all three tab backgrounds instead
	 * of marking rb3 as checked.
	 */
	public void setFragment3Focus() {
		rb3.requestFocus();
		if (supportDRM) {
			attachMaskFragment(bufferCenterFragment);
		}
		detachMaskFragment(userCenterFragment);
		detachMaskFragment(vipFragment);
		rb1.setBackground(getResources().getDrawable(R.color.transparent));
		rb2.setBackground(getResources().getDrawable(R.color.transparent));
		rb3.setBackground(getResources().getDrawable(R.color.transparent));
	}

	public void setVIPPageBG() {
		page_bg.setBackgroundResource(R.drawable.vip_center_bg);
	}

	public void setActivityNormalBG() {
		page_bg.setBackgroundResource(R.drawable.app_back);
	}

	/**
	 * With the onEventMainThread name, EventBus delivers on the UI thread, which is needed because
	 * the handler changes views.
	 */
	public void onEventMainThread(LoginMessageEvent event) {
		if (event != null) {
			if (event.getLoginFlag() == 2) {
				setRbText();
			}
		}
	}

	/**
	 * Applies the same labels as initCount, but uses the VIP value carried by the event instead of
	 * the stored preference.
	 */
	public void onEventMainThread(UserIsVip event) {
		if (event != null) {
			if (event.isVip()) {
				rb2.setText("续费VIP");
			}else {
				rb2.setText("开通VIP");
			}
			rb1.setText("个人中心");
			rb3.setText("缓存中心");
		}
	}

	/**
	 * Like setFragment3Focus, but marks rb3 with the checked background.
	 */
	public void setRB3Focus() {
		rb3.requestFocus();
		attachMaskFragment(bufferCenterFragment);
		detachMaskFragment(userCenterFragment);
		detachMaskFragment(vipFragment);
		rb1.setBackground(getResources().getDrawable(R.color.transparent));
		rb2.setBackground(getResources().getDrawable(R.color.transparent));
		rb3.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_checked));
	}

	/**
	 * Makes all three tabs focusable again. rb1 also regains focusability each time rb2 gains
	 * focus.
	 */
	public void setALLRGFocus() {
		rb1.setFocusable(true);
		rb2.setFocusable(true);
		rb3.setFocusable(true);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus, a tab attaches its own fragment, hides the others and marks itself
		// checked. On losing focus, it records dispatchPosition only if no tab holds focus.
		// Example: focus on rb2, then pressing down into the VIP content leaves no tab focused, so
		// rb2 gets the unchecked background and dispatchPosition becomes 2. Moving from rb2 to rb1
		// instead records nothing here.
		switch (v.getId()) {
			case R.id.rb1:
				if (hasFocus) {
					LogUtils.d("onFocusChange", "个人中心");
					attachMaskFragment(userCenterFragment);
					detachMaskFragment(vipFragment);
					if (supportDRM)
						detachMaskFragment(bufferCenterFragment);
					rb1.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_checked));
					rb2.setBackground(getResources().getDrawable(R.color.transparent));
					rb3.setBackground(getResources().getDrawable(R.color.transparent));
					// The VIP branch does not reset the page background; setVIPPageBG and
					// setActivityNormalBG are the public hooks for that.
					setActivityNormalBG();
				} else {
					if (!rb1.hasFocus() && !rb2.hasFocus() && !rb3.hasFocus()) {
						rb1.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_unchecked));
						dispatchPosition = 1;
					}

				}
				break;
			case R.id.rb2:
				if (hasFocus) {
					rb1.setFocusable(true);
					LogUtils.d("onFocusChange", "viip");
					attachMaskFragment(vipFragment);
					detachMaskFragment(userCenterFragment);
					if (supportDRM)
						detachMaskFragment(bufferCenterFragment);
					rb2.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_checked));
					rb1.setBackground(getResources().getDrawable(R.color.transparent));
					rb3.setBackground(getResources().getDrawable(R.color.transparent));
				} else {
					if (!rb1.hasFocus() && !rb2.hasFocus() && !rb3.hasFocus()) {
						rb2.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_unchecked));
						dispatchPosition = 2;
					}

				}
				break;
			// rb3 is GONE without DRM, so it normally cannot gain focus. The guard still keeps the
			// null bufferCenterFragment from being attached.
			case R.id.rb3:
				if (hasFocus) {
					LogUtils.d("onFocusChange", "缓存中心");
					if (supportDRM)
						attachMaskFragment(bufferCenterFragment);
					detachMaskFragment(userCenterFragment);
					detachMaskFragment(vipFragment);
					rb1.setBackground(getResources().getDrawable(R.color.transparent));
					rb2.setBackground(getResources().getDrawable(R.color.transparent));
					rb3.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_checked));
					setActivityNormalBG();
				} else {
					if (!rb1.hasFocus() && !rb2.hasFocus() && !rb3.hasFocus()) {
						rb3.setBackground(getResources().getDrawable(R.drawable.button_fragment_user_center_title_unchecked));
						dispatchPosition = 3;
					}

				}
				break;
		}
	}

}
