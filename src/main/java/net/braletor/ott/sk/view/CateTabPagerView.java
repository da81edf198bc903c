/*
 * A paged poster grid for one category column, driven by remote-control keys. The three-argument
 * constructor inflates the layout, wires the grid listeners and requests page one. Each response
 * appends to posterList, which backs the adapter, and the AutoLoadListener callback asks for the
 * next page while pageNumber is below totalNum. Focus, selection and key listeners keep
 * lastSelectedView as the one raised, highlighted poster, and lower it when focus leaves or moves.
 * Clicking a poster opens MovieDetailsActivity with its contentId, and the progress bar passed in
 * is shown during a request and hidden when it returns or fails.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.adapter.CateGridAdapter;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.interfaces.AutoLoadListener;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.TabFocusEvent;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.StringUtils;

/*
 * 功能:    筛选分类项子界面
 */
public class CateTabPagerView extends FrameLayout{
    private Context mContext;
    private ProgressBar pb;
    public GridView gv_poster;
    private String columnId;
    private CateGridAdapter gridAdapter;
    /**
     * The poster currently drawn raised with its title shown. It is lowered when the grid loses
     * focus, another item is selected, or Up leaves the first row.
     */
    private View lastSelectedView;
    private int px_sp;
    /**
     * Grid position of the last selected poster, read through getPosterIndex.
     */
    private int posterIndex = 0;
    private ImageView iv_nothing;
    /**
     * AutoLoadListener runs this callback, and it loads the next page only while pageNumber is
     * below totalNum. For example, page 2 of 3 requests page 3, while page 3 of 3 does nothing.
     */
    private AutoLoadListener.AutoLoadCallBack mCallback = new AutoLoadListener.AutoLoadCallBack(){
        @Override
        public void execute(String s) {

            Log.i("AutoLoad","pagenumber:"+pageNumber+"totalNum:"+totalNum);

            if(pageNumber<totalNum){
                pageNumber++;
                loadData();
            }
        }
    };

    /**
     * The page to request. After each successful response it is overwritten with the page number
     * the server reports.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Counts from the latest response. They start at 0, so the auto-load callback requests nothing
     * before the first page arrives.
     */
    private int totalNum = 0;
    private int totalRow = 0;
    /**
     * Handed to the adapter with setData. New pages are appended here, and then the adapter is
     * either rebuilt or notified.
     */
    private List<CategoryDetail.ListBean> posterList = new ArrayList<>();
    public CateTabPagerView(Context context, String columnId,ProgressBar pb) {
        super(context);
        this.mContext = context;
        this.columnId = columnId;
        this.pb = pb;
        // getDimensionPixelSize returns an int, whose string form has no dot, so the split leaves
        // the pixel value unchanged. It is used as the lift distance of the up and down
        // animations.
        px_sp = Integer.parseInt((""+ mContext.getResources().getDimensionPixelSize(R.dimen.px40)).split("\\.")[0]);
        initView();
        initGrid();
        loadData();
    }

    /**
     * These constructors set only the context and do no inflation, listener setup or load.
     * initGrid and loadData need the fields that only the three-argument constructor sets.
     */
    public CateTabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CateTabPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_tab_pager, this);
        gv_poster = (GridView) findViewById(R.id.gv_cate);
        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
    }

    /**
     * The adapter and all grid listeners are attached once here. refreshGv later swaps the
     * adapter, but the listeners stay on the GridView.
     */
    public void initGrid() {
        if (posterList==null) {
            return;
        }
        gridAdapter = new CateGridAdapter(mContext);
        gridAdapter.setData(posterList);
        gv_poster.setAdapter(gridAdapter);
        AutoLoadListener mListener = new AutoLoadListener(mCallback);
        gv_poster.setOnScrollListener(mListener);
        gv_poster.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN){
					// The key logic assumes six columns. listPosition is 1-based, and this local
					// pageNumber, which shadows the paging field, is the column: 1 means leftmost
					// and 0 means rightmost. For example, position 5 gives 6 % 6 = 0, so Right is
					// swallowed, and position 6 gives 7 % 6 = 1, so Left is swallowed.
					int listPosition = gv_poster.getSelectedItemPosition()+1;
					int pageNumber = listPosition%6;
					if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
						if (pageNumber == 1){
							return true;
						}
					}else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
						// Right is also swallowed on the last poster, whatever its column.
						if (pageNumber == 0 || listPosition == posterList.size()){
							return true;
						}
					}
					// Up from the first row posts TabFocusEvent(1) on EventBus and, after 200 ms,
					// lowers the raised poster. Returning true keeps the grid from handling that
					// key itself.
					if (KeyEvent.KEYCODE_DPAD_UP == keyCode && listPosition <= 6){
						EventBus.getDefault().post(new TabFocusEvent(1));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (lastSelectedView!=null) {
									CateGridAdapter.PosterHolder holder = (CateGridAdapter.PosterHolder) lastSelectedView.getTag();
									holder.ll_tv.setVisibility(INVISIBLE);
									holder.ll_root.setBackground(getResources().getDrawable(R.color.transparent));
									AnimUtils.startDownAnimation(lastSelectedView, px_sp);
								}
							}
						},200);
						return true;
					}
				}
                return false;
            }
        });
        // Gaining focus raises the current selection and remembers it. Losing focus lowers the
        // remembered poster but keeps the reference.
        gv_poster.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    View selectedView = gv_poster.getSelectedView();
                    if (selectedView!=null) {
                        CateGridAdapter.PosterHolder holder = (CateGridAdapter.PosterHolder) selectedView.getTag();
                        holder.ll_tv.setVisibility(VISIBLE);
                        holder.ll_root.setBackground(getResources().getDrawable(R.drawable.focus_shadow1));
                        AnimUtils.startUpAnimation(selectedView, px_sp);
                        lastSelectedView = selectedView;
                    }
                }else{
                    if (lastSelectedView!=null) {
                        CateGridAdapter.PosterHolder holder = (CateGridAdapter.PosterHolder) lastSelectedView.getTag();
                        holder.ll_tv.setVisibility(INVISIBLE);
                        holder.ll_root.setBackground(getResources().getDrawable(R.color.transparent));
                        AnimUtils.startDownAnimation(lastSelectedView, px_sp);
                    }
                }

            }
        });
        gv_poster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // view may be null, so only a present view is raised. The previous view is lowered
                // either way, and the new one becomes lastSelectedView.
                if (view!=null) {
                    CateGridAdapter.PosterHolder holder = (CateGridAdapter.PosterHolder) view.getTag();
                    holder.ll_tv.setVisibility(VISIBLE);
                    holder.ll_root.setBackground(getResources().getDrawable(R.drawable.focus_shadow1));
                    AnimUtils.startUpAnimation(view, px_sp);
                }
                if (lastSelectedView!=null) {
                    CateGridAdapter.PosterHolder holder = (CateGridAdapter.PosterHolder) lastSelectedView.getTag();
                    holder.ll_tv.setVisibility(INVISIBLE);
                    holder.ll_root.setBackground(getResources().getDrawable(R.color.transparent));
                    AnimUtils.startDownAnimation(lastSelectedView, px_sp);
                }
                lastSelectedView = view;
                posterIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gv_poster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryDetail.ListBean posterItem = posterList.get(position);
                posterItem.getProgramType();
                String contentId = posterItem.getContentId();
                // A poster with an empty contentId opens nothing.
                if (StringUtils.isEmpty(contentId)){
                    return;
                }
                Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                intent.putExtra("contentId", contentId);
                mContext.startActivity(intent);
            }
        });
    }

    public void loadData() {
        // The progress bar is shown before the columnId check, and an empty columnId sends no
        // request.
        pb.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(columnId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        params.put("columnId", columnId);
        params.put("pageNumber", ""+pageNumber);
        params.put("pageSize", ""+pageSize);
        PostRequest request = new PostRequest(HttpAddress.CONTENT_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("CateTabPagerView", "response:" + response);
                ResultModel resultModel = new ResultModel(response);
                int code = resultModel.getCode();
                pb.setVisibility(INVISIBLE);
                // Only code 0 is handled. Any other code leaves the rest of the screen as it is.
                if (code == 0) {
                    String data = resultModel.getData();
                    CategoryDetail categoryDetail = JSON.parseObject(data,CategoryDetail.class);
                    List<CategoryDetail.ListBean> contentList = categoryDetail.getContentList();
                    // first is decided before appending. So the first non-empty page rebuilds the
                    // adapter through refreshGv, and later pages only notify it.
                    boolean first;
                    if (posterList==null||posterList.size()==0){
                        first = true;
                    }else {
                        first = false;
                    }
                    if(contentList!=null && contentList.size() > 0){
                        posterList.addAll(contentList);
                    }
                    totalNum = categoryDetail.getTotalNum();
                    totalRow = categoryDetail.getTotalRow();
                    // The page number reported by the server replaces the local one, and the next
                    // auto-load counts from it.
                    pageNumber = categoryDetail.getPageNumber();
                    Log.i("CateTabPagerView ", "pageNumber:"+pageNumber+" totalNum;"+totalNum+" pageSize:"+pageSize+"totalRow;"+totalRow);

                    // If no posters exist even after this page, iv_nothing is shown instead of the
                    // grid.
                    if (posterList != null && posterList.size()>0) {
                        gv_poster.setVisibility(VISIBLE);
                        if (first){
                            refreshGv();
                        }else {
                            gridAdapter.notifyDataSetChanged();
                        }
                        pb.setVisibility(INVISIBLE);
                        iv_nothing.setVisibility(GONE);
                    }else{
                        gv_poster.setVisibility(GONE);
                        iv_nothing.setVisibility(VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid stays visible when posters were loaded earlier. iv_nothing
                // is shown only for an empty list.
                if (posterList == null || posterList.size()<=0) {
                    gv_poster.setVisibility(GONE);
                    iv_nothing.setVisibility(VISIBLE);
                }else {
                    gv_poster.setVisibility(View.VISIBLE);
                    iv_nothing.setVisibility(View.GONE);
                }
                pb.setVisibility(INVISIBLE);
            }
        });
        App.VRequestQueue.add(request);
    }

    /**
     * True only while posterList is null.
     */
    public boolean reloadData() {
       return posterList == null;
    }

    public int getPosterIndex() {
        return posterIndex;
    }

    /**
     * Replaces the adapter with a new one over posterList, which is how the first page gets its
     * grid.
     */
    public void refreshGv() {
        gridAdapter = new CateGridAdapter(mContext);
        gridAdapter.setData(posterList);
        gv_poster.setAdapter(gridAdapter);
    }
}
