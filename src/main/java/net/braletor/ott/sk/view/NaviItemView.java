/*
 * One navigation-bar item made of a background image, a dark and a light icon, and a title.
 * setNavData loads the text and icons; the four state methods then choose the background, which
 * icon is visible and the title's color or visibility. The two Unfocused-style selection methods
 * hide the title, while setFocused and setUnFocused keep it visible and recolor it.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.NaviModel;
import net.braletor.ott.sk.utils.GlideUtils;

public class NaviItemView extends LinearLayout {
	private Context mContext;
	private int Color_Light;
	private int	Color_Dark;
	public View itemView;
	public ImageView icon_light;
	public ImageView icon_dark;
	public ImageView nav_bg;
	public TextView tv_title;

	public NaviItemView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public NaviItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// Both title colors are resolved once here and reused by setFocused and setUnFocused.
		Color_Light = mContext.getResources().getColor(R.color.nav_title_selected);
		Color_Dark = mContext.getResources().getColor(R.color.nav_title_unselected);
		itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_narv_item, this, true);
		nav_bg = (ImageView) findViewById(R.id.nav_bg);
		icon_dark = (ImageView) findViewById(R.id.nav_icon_dark);
		icon_light = (ImageView) findViewById(R.id.nav_icon_light);
		tv_title = (TextView) findViewById(R.id.nav_title);
	}

	public void setNavData(NaviModel naviModel){
		tv_title.setText(naviModel.getName());		
		// A flag of 0 loads the icon URL from the model; any other value uses the bundled mysk
		// drawable. The light and dark icons are decided separately.
		if(naviModel.getLoacalSelected()==0){
			GlideUtils.setImage(mContext, naviModel.getIconSelect(), icon_light);
		}else{
			icon_light.setImageResource(R.drawable.mysk_light);	
		}
		
		if(naviModel.getLoacalDefault()==0){
			GlideUtils.setImage(mContext, naviModel.getIconDefault(), icon_dark);
		}else{
			icon_dark.setImageResource(R.drawable.mysk_dark);
		}
	}
		
	/**
	 * Exactly one icon is visible in every state method: light here, dark in the unfocused states.
	 */
	public void setFocused() {
		nav_bg.setImageResource(R.drawable.main_navi_bg);
		icon_dark.setVisibility(View.INVISIBLE);
		icon_light.setVisibility(View.VISIBLE);
			
		tv_title.setTextColor(Color_Light);// 修改TextView的颜色
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setUnFocused() {
		nav_bg.setImageResource(R.color.transparent);
		icon_light.setVisibility(View.INVISIBLE);
		icon_dark.setVisibility(View.VISIBLE);

		tv_title.setTextColor(Color_Dark);
		tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike setUnFocused, the title is hidden with GONE, so it takes no space, and its color is
	 * left as it was.
	 */
	public void setUnSelectedUnfocused() {
		nav_bg.setImageResource(R.color.transparent);
		tv_title.setVisibility(View.GONE);
		icon_dark.setVisibility(View.VISIBLE);
		icon_light.setVisibility(View.INVISIBLE);
	}

	public void setSelectedUnfocused() {
		nav_bg.setImageResource(R.drawable.main_navi_small_bg);
		tv_title.setVisibility(View.GONE);
		icon_dark.setVisibility(View.INVISIBLE);
		icon_light.setVisibility(View.VISIBLE);
	}
}
