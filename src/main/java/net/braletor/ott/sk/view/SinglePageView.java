/*
 * Builds one main-screen page from its JSON. The constructor parses the templates array into
 * mDatas before creating the RecyclerView's adapter, so MainPageAdapter receives the filled list.
 * The item decoration uses the negative px56 dimension so adjacent items overlap.
 * findFocusCellView walks from the RecyclerView's focused child down to the focused
 * CellTemplateView.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.MainPageAdapter;
import net.braletor.ott.sk.interfaces.OnCellClickListener;
import net.braletor.ott.sk.model.CellListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the main screen. Each element of the "templates" JSON array becomes a CellListModel
 * shown in a horizontal RecyclerView.
 */
public class SinglePageView extends HorizontalScrollView {
	private Context mContext;
	private OnCellClickListener mCellClickListener; // cell点击事件
	public RecyclerView mRecyclerView;
	public ArrayList<CellListModel> mDatas;

	public SinglePageView(Context context, JSONObject data, OnCellClickListener cellClickListener) throws JSONException {
		super(context);
		mContext = context;
		setSmoothScrollingEnabled(true);
		LayoutInflater.from(mContext).inflate(R.layout.main_single_view, this, true);
		// getString throws JSONException when "templates" is missing, and the constructor passes
		// it on, so no page is built.
		getItemData(data.getString("templates"));
		mRecyclerView = (RecyclerView) findViewById(R.id.single_listview);
		LinearLayoutManager LM = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		LM.setSmoothScrollbarEnabled(true);
		mRecyclerView.setLayoutManager(LM);
		// Each item's right offset is minus px56, pulling the next item left by that many pixels.
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,-(int)mContext.getResources().getDimension(R.dimen.px56)));
		// The adapter gets the constructor's listener; mCellClickListener is separate and is not
		// passed to it.
		MainPageAdapter adapter = new MainPageAdapter(mContext, mDatas, cellClickListener);
		mRecyclerView.setAdapter(adapter);
		super.setHorizontalScrollBarEnabled(false);
		
	}
	
	private void getItemData(String data) throws JSONException{
		mDatas = new ArrayList<CellListModel>();
		JSONArray arr = new JSONArray(data);
		// Each element is read as a string and handed to CellListModel. An empty array gives an empty
		// page.
		for (int j = 0; j < arr.length(); j++) {
			CellListModel itemModel = new CellListModel(arr.getString(j));
			mDatas.add(itemModel);
		}
	}
	
	/**
     * 获取焦点所在单个View
     * @return View
     */
    public CellTemplateView findFocusCellView() {
        // Returns null when nothing is focused, or when the chain reaches null or a childless
        // group before a CellTemplateView. If the focused item already is a CellTemplateView, the
        // loop body never runs.
        CellTemplateView view = null;
        ViewGroup childView = (ViewGroup)mRecyclerView.getFocusedChild();
        if (childView != null) {
            while (!(childView instanceof CellTemplateView)) {
                childView = (ViewGroup)childView.getFocusedChild();
                if (childView == null || childView.getChildCount() == 0) {
                    return view;
                }
            }
            view = (CellTemplateView)childView;
        }
        return view;
    }
    
    /**
     * The stored listener is only returned by getCellClickListener; the adapter keeps the one
     * given to the constructor.
     */
    public void setCellClickListener(OnCellClickListener listener) {
        this.mCellClickListener = listener;
    }

    public OnCellClickListener getCellClickListener() {
        return mCellClickListener;
    }
    
}
