/*
 * LinearLayout that inflates layout_episode_title_item into itself in both constructors and
 * exposes its title Button. The two style methods swap the button's text color between a fixed
 * accent color and a state-dependent color selector.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.braletor.ott.sk.R;

public class EpisodeTitleBt extends LinearLayout{
	public View itemView;
	public Button bt;
	private Context mContext;
	
	public EpisodeTitleBt(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	public EpisodeTitleBt(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public void initView(){
		itemView = View.inflate(mContext, R.layout.layout_episode_title_item, this);
		bt = (Button) findViewById(R.id.title_bt);
	}

	public void setTitleText(String text){
		bt.setText(text);
	}
		
	/**
	 * A single color ignores focus and press states until setNomalStyle restores the selector.
	 */
	public void setSelectedUnfocusStyle(){
		bt.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
	}
	
	public void setNomalStyle(){
		bt.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_selector));
	}
}
