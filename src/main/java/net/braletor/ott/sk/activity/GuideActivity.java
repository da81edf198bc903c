/*
 * First-run guide shown as a three-page pager. Leaving the guide records that it has been seen and
 * opens the loading screen. initView fills the adapter with three background images and keeps
 * three indicator views in the field. onPageSelected tracks the current page so that onKeyDown
 * knows when the last page is showing.
 */
package net.braletor.ott.sk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.GuideAdapter;
import net.braletor.ott.sk.constant.App;

public class GuideActivity extends BaseActivity implements  ViewPager.OnPageChangeListener{

	private ArrayList<ImageView> mPoints;
	private int currentPosition;

	@Override
	protected void initView(Bundle savedInstanceState) {
		ImageView mGuidePoint1 = new ImageView(this);
		mGuidePoint1.setImageResource(R.drawable.guide_background1);
		ImageView mGuidePoint2 = new ImageView(this);
		mGuidePoint2.setImageResource(R.drawable.guide_background2);
		ImageView mGuidePoint3 = new ImageView(this);
		mGuidePoint3.setImageResource(R.drawable.guide_background3);
		// This local list shadows the field. The field is then reassigned to the indicator views,
		// and only this image list goes to the adapter.
		ArrayList<ImageView> mPoints = new ArrayList<>();
		mPoints.add(mGuidePoint1);
		mPoints.add(mGuidePoint2);
		mPoints.add(mGuidePoint3);
		ImageView index1 = (ImageView) findViewById(R.id.index_1);
		ImageView index2 = (ImageView) findViewById(R.id.index_2);
		ImageView index3 = (ImageView) findViewById(R.id.index_3);
		this. mPoints = new ArrayList<>();
		this.mPoints.add(index1);
		this.mPoints.add(index2);
		this.mPoints.add(index3);
		GuideAdapter mGuideAdapter = new GuideAdapter( mPoints);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setAdapter(mGuideAdapter);
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// Index 0 is the first page, so the value 2 checked in onKeyDown means the third and last
		// page.
		currentPosition=i;
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_guide;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Right, center and enter finish the guide only on the last page. On earlier pages these
		// keys fall through to the default handling.
		if (currentPosition==2&&(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT||keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER)){
			enterApp();
		}
		// Back leaves the guide from any page, so the user can skip it.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			enterApp();
		}
		// The default key handling still runs after enterApp has started the next screen.
		return super.onKeyDown(keyCode, event);
	}
	private void enterApp(){
		// The flag is stored as false before the next activity starts and this one finishes, so
		// the guide is marked as seen even if the user never reaches the last page.
		App.spUtils.putBoolean("sp_key_isFirstInstallApp",false);
		startActivity(new Intent(mContext,LoadingActivity.class));
		finish();
	}
}
