/*
 * Shows a row of range buttons above a grid of numbered items split into pages of 15; the range
 * button that gains focus decides which page EpiNumAdapter shows. initData computes the page count
 * and last-page size from datalength, and initView builds one EpisodeTitleBt per page.
 * dispatchKeyEvent moves focus between the button row and the grid, and keeps titleIndex in step
 * with the focused button.
 */
package net.braletor.ott.sk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.EpiNumAdapter;
import net.braletor.ott.sk.view.EpisodeTitleBt;

public class EpisodeActivity extends BaseActivity {
	private static final String TAG = "EpisodeActivity";
	private GridView gv;
	private LinearLayout epi_ll;
	private int datalength=100;//数据源的长度
	/**
	 * Holds the number of pages, not the number of items per page.
	 */
	private int pageSize=0;
	private int lastPageSize=0;
	private int titleIndex=0;
	private ArrayList<EpisodeTitleBt> titileBtList=new ArrayList<>();
	/**
	 * Stays true until a button first loses focus, so the first focus grant does not redraw the
	 * grid that initView already set to page 1.
	 */
	private boolean isfirst=true;
	/**
	 * Set when the down key moves focus into the grid; after that, a button losing focus no longer
	 * resets its style.
	 */
	private boolean isDown=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_episode);
		initData();
		initView();
		// After a 1000 ms delay, the first range button takes focus.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
					titileBtList.get(0).requestFocus();
			}
		},1000);

	}
	/**
	 * With datalength 100: 100 % 15 = 10 items are on the last page and 100 / 15 = 6 pages are
	 * full, so pageSize becomes 7.
	 */
	private void initData() {
		lastPageSize=datalength%15;//筛选后data的最后一页的数量
		pageSize=datalength/15;//筛选后 总页数
		if(lastPageSize!=0){
			pageSize++;
		}
		Log.i(TAG, "PAGESIZE:"+pageSize+"lastPAGESIZE:"+lastPageSize);
	}

	private void initView() {
		gv= ((GridView) findViewById(R.id.epi_gv));
		final EpiNumAdapter gvAdapter = new EpiNumAdapter(this,pageSize,lastPageSize);
		gvAdapter.setStartPosition(1);
		gvAdapter.isLastPage(false);
		gv.setAdapter(gvAdapter);

		epi_ll = ((LinearLayout) findViewById(R.id.epi_ll));
		for(int i=0;i<pageSize;i++){
			final int start=i*15+1;//筛选后此页的items的起始index
			int end=start+15-1;//筛选后此页的items的结束index
			// Clamps the final range. For i = 6, start is 91 and end is 105, which is cut to 100,
			// giving the label 91-100.
			if(end>=datalength){
				end=datalength;
			}
			final EpisodeTitleBt titleBt = new EpisodeTitleBt(this);
			titleBt.setTitleText(start+"-"+end);
			titleBt.bt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						titleBt.setNomalStyle();
						if (!isfirst) {
							gvAdapter.setStartPosition(start);//数据源起始postion
							// The page index is (start - 1) / 15. For start 91 it is 6, which
							// equals pageSize - 1, so with a non-zero remainder the adapter is
							// told this is the short last page.
							if ((start-1)/15 == pageSize-1&&lastPageSize!=0) {
								gvAdapter.isLastPage(true);
							} else {
								gvAdapter.isLastPage(false);
							}
							gvAdapter.notifyDataSetChanged();
						}
					}else {
						isfirst=false;
						if(!isDown){
							titleBt.setNomalStyle();
						}
					}
				}
			});
			titileBtList.add(titleBt);
			epi_ll.addView(titleBt);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Pressing up on the grid's top row, where FocusFinder finds nothing above, returns focus
		// to the button at titleIndex; the event still goes on to super.
		if(gv!=null&&gv.hasFocus()){
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
				View gvChild = gv.findFocus();//获取到gv子视图list中有焦点的view
				if(gvChild!=null){
					View findView = FocusFinder.getInstance().findNextFocus(gv, gvChild, View.FOCUS_UP);//向上查找下一个焦点，为空说明位于第一行
					if(findView==null){
						titileBtList.get(titleIndex).requestFocus();
					}
				}
			}
		}else {
			// Right and left only update titleIndex and return false without calling super. At
			// either end of the row they return true, which consumes the key.
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction()==KeyEvent.ACTION_DOWN){
				if(titleIndex<titileBtList.size()-1){
					titleIndex++;
					Log.i("dispatchKeyEvent", "index:"+titleIndex);
					return false;
				}else{
					return true;
				}
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction()==KeyEvent.ACTION_DOWN) {
				if(titleIndex!=0){
					titleIndex--;
					if(titleIndex<0){
						titleIndex=0;
					}
					Log.i("dispatchKeyEvent", "index:"+titleIndex);
					return false;
				}else{
					return true;
				}
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
				// Down marks the current button as selected but unfocused, then moves focus to the
				// grid's first child; the event is consumed only if that child exists.
				isDown=true;
				EpisodeTitleBt titleBt = titileBtList.get(titleIndex);
				if(titleBt!=null){
					titleBt.setSelectedUnfocusStyle();
					View firstView = gv.getChildAt(0);
					if(firstView!=null){
						firstView.requestFocus();
						return true;
					}
				}
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
				return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
