/*
 * Shows the user's collected items in a grid loaded from the collection-list endpoint, and lets
 * the user remove one item or all of them. initData posts the request. On success initCollect
 * parses the data into mCollectList and binds or refreshes CollectGridAdapter; otherwise
 * showNoCollect swaps the grid for the empty view. Key code 82 opens a dialog whose single-delete
 * button cancels the focused item and reloads, and whose delete-all button leads to a confirmation
 * dialog. mCollectList, CollectAdapter and the two dialog fields are shared across these paths,
 * and the list is reloaded on every resume.
 */
package net.braletor.ott.sk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.CollectGridAdapter;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.interfaces.OnGridClickListener;
import net.braletor.ott.sk.model.CollectBean;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.ScreenUtil;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.ToastUtils;

public class CollectActivity extends BaseActivity implements OnGridClickListener{

	private static final String TAG = "CollectActivity";
	private GridView gv;
	private RelativeLayout rl_no_collect;
	private LinearLayout ll_delete_menu;

	/**
	 * Once bound, this list object is shared with the adapter. showNoCollect sets it to null, and
	 * initCollect reads that as a sign to build a fresh adapter.
	 */
	private List<CollectBean.ContentListBean> mCollectList = new ArrayList<>();
	private CollectGridAdapter CollectAdapter;
	private AlertDialog dlg_delete;
	private AlertDialog dlg_comfirm;
	/**
	 * Grows by 100 in dispatchKeyEvent to fetch a larger first page; pageNumber keeps its starting
	 * value of 1 in this class.
	 */
	private int pageSize = 1000;
	private int pageNumber = 1;
	/**
	 * Set from the response's total count and compared with pageNumber before more items are
	 * loaded.
	 */
	private int totalNumber;
	private Dialog showLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initView();
		initData();
	}

	private void initView() {
		gv = ((GridView) findViewById(R.id.gv));
		rl_no_collect = ((RelativeLayout) findViewById(R.id.rl_no_collect));
		ll_delete_menu = ((LinearLayout) findViewById(R.id.ll_delete_menu));
		// The loading dialog is created once here and shown again by each initData call.
		showLoading = ShowUtils.showLoading(this);
	}

	/**
	 * Builds the request from the static user and device ids plus the current paging values. It is
	 * called from onCreate, from onResume, after a successful single delete, and when scrolling
	 * nears the end of the list.
	 */
	private void initData() {
		showLoading.show();
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SysConfig.USER_ID);
		params.put("guid", SysConfig.UUID);
		params.put("pageNumber",pageNumber+"");
		params.put("pageSize",pageSize+"");
		// The loading dialog is closed when the request gets a response or fails.
		// A response code of 0 is success; any other code shows the empty state.
		PostRequest postRequest = new PostRequest(HttpAddress.COLLECTION_LIST, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(showLoading!=null&&showLoading.isShowing()){
					showLoading.dismiss();
				}
				Log.d(TAG, response);
				final ResultModel re = new ResultModel(response);
				if (re.getCode() == 0) {
					initCollect(re);
				} else {
					showNoCollect();
				}
			}
		}) {
			// No error listener is passed to the request, so the error goes on to super after the
			// dialog is dismissed.
			@Override
			public void deliverError(VolleyError error) {
				if(showLoading!=null&&showLoading.isShowing()){
					showLoading.dismiss();
				}
				super.deliverError(error);
			}
		};
		App.VRequestQueue.add(postRequest);
	}

	/**
	 * When the list already has items, it is refilled in place so the bound adapter picks up the
	 * new contents through notifyDataSetChanged. When the list is null or empty, the parsed list
	 * is taken directly and the adapter is dropped, so a new adapter is built around that list.
	 */
	private void initCollect(ResultModel re) {
		gv.requestFocus();
		CollectBean parseObject = JSON.parseObject(re.getData(), CollectBean.class);
		if (mCollectList != null && mCollectList.size() > 0) {
			mCollectList.clear();
			mCollectList.addAll(parseObject.getContentList());
		} else {
			mCollectList = parseObject.getContentList();
			CollectAdapter = null;
		}
		// Stored for the paging check in dispatchKeyEvent.
		totalNumber=parseObject.getTotalNum();
		// A missing or empty content list falls through to the empty view.
		if (mCollectList != null && mCollectList.size() > 0) {
			gv.setVisibility(View.VISIBLE);
			rl_no_collect.setVisibility(View.GONE);
			if (CollectAdapter == null) {
				CollectAdapter = new CollectGridAdapter(mCollectList, this, this);
				gv.setAdapter(CollectAdapter);
			} else {
				CollectAdapter.notifyDataSetChanged();
			}
		} else {
			showNoCollect();
		}
	}

	/**
	 * Setting the list to null also stops key code 82 and the paging check in dispatchKeyEvent
	 * from acting, since both need a non-null list.
	 */
	private void showNoCollect() {
		gv.setVisibility(View.GONE);
		mCollectList = null;
		ll_delete_menu.setVisibility(View.GONE);
		rl_no_collect.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the item at the adapter's focus position, or null when no grid child has focus or
	 * the adapter reports -1.
	 */
	private CollectBean.ContentListBean findFocusedItemData() {
		if(gv.getFocusedChild() != null){
			int pos = CollectAdapter.getFocusPosition();
			if (pos != -1) {
				return (CollectBean.ContentListBean) (CollectAdapter.getDataList()).get(pos);
			}
		}
		return null;
	}
	
    /**
     * Sends the cancel request for the focused item; if no item is focused, contentId is left out
     * of the parameters. A success reply reloads the whole list, but the dialog is dismissed right
     * after queuing, without waiting for the reply.
     */
    private void deleteSingle(){
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        CollectBean.ContentListBean data = findFocusedItemData();
        if (data != null) {
            params.put("contentId", data.getContentId());
        }
        PostRequest postRequest = new PostRequest(HttpAddress.CANCEL_COLLECTION,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultModel re = new ResultModel(response);
                        if (re.getCode() == 0) {
                        	initData();
                        }
                    }
                });
        App.VRequestQueue.add(postRequest);
        dlg_delete.dismiss();
    }
    
    /**
     * Unlike deleteSingle, no item is looked up, and a success reply goes straight to the empty
     * view without reloading.
     */
    private void deleteAll(){
        Map<String, String> params = new HashMap<String,String>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", "");
        PostRequest postRequest = new PostRequest(HttpAddress.CANCEL_COLLECTION,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultModel re = new ResultModel(response);
                        if (re.getCode() == 0) {
                            showNoCollect();
                        }
                    }
                });
        App.VRequestQueue.add(postRequest);
        dlg_comfirm.dismiss();
    }

	/**
	 * Builds a new full-screen dialog on each call and stores it in dlg_delete, which deleteSingle
	 * and the delete-all button both dismiss.
	 */
	private void showDeleteDialog() {
        LayoutInflater inflaterDl = this.getLayoutInflater();
        View view = inflaterDl.inflate( R.layout.dialog_delete, null);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        Button btn_delete_single = (Button) view.findViewById(R.id.btn_delete_single);
        btn_delete_single.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
				deleteSingle();
            }
        });
        Button btn_delete_all = (Button) view.findViewById(R.id.btn_delete_all);
        btn_delete_all.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
            	// The first dialog is closed before the confirmation opens, so only one dialog is
            	// on screen at a time.
            	dlg_delete.dismiss();
            	showComfirmDialog();
            }
        });
        dlg_delete = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        dlg_delete.show();
        // The content view is set after show() and sized to the screen width and height reported
        // by ScreenUtil.
        dlg_delete.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
    }

	/**
	 * Uses the same layout pattern as showDeleteDialog: confirm runs deleteAll, and cancel only
	 * closes the dialog.
	 */
	private void showComfirmDialog() {
		LayoutInflater inflaterDl = this.getLayoutInflater();
        View view = inflaterDl.inflate( R.layout.dialog_comfirm, null);
        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        Button btn_comfirm = (Button) view.findViewById(R.id.btn_comfirm);
        btn_comfirm.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
				deleteAll();
            }
        });
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
            	dlg_comfirm.dismiss();
            }
        });
        dlg_comfirm = new AlertDialog.Builder(mContext, R.style.Theme_Transparent).create();
        dlg_comfirm.show();
        dlg_comfirm.setContentView(ll_root, new LinearLayout.LayoutParams(ScreenUtil.getInstance(mContext).getScreenWidth(), ScreenUtil.getInstance(mContext).getScreenHeight()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		// Key code 82 opens the delete dialog only when items are loaded; in both branches the key
		// is still handed to super.
		case 82:
			if(mCollectList != null&&mCollectList.size()>0){
				showDeleteDialog();
			}else {
				return super.onKeyDown(keyCode, event);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Loads more when the list holds at least pageNumber * pageSize items and the
				// selection is within 5 of the end. For example, with pageSize 1000 and 1000
				// items, pressing down at position 996 gives 1000 - 996 = 4. If pageNumber <
				// totalNumber also holds, pageSize becomes 1100 and the list is fetched again with
				// the larger size.
				if (mCollectList != null && mCollectList.size() >= (pageNumber * pageSize) && (mCollectList.size() - gv.getSelectedItemPosition()) <= 5) {
					if(pageNumber<totalNumber){
						pageSize +=100;
						initData();
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the grid each time the screen returns to the foreground, in addition to the load
		// done from onCreate.
		initData();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	public void onGridItemClick(Object item) {
		CollectBean.ContentListBean data= (CollectBean.ContentListBean) item;
		// An offline time of "0" shows a toast instead of opening anything.
		if (!data.getOfflineTime().equals("0")) {
			// The program type picks the detail screen. The first label opens MovieDetailActivity,
			// and the second does too but adds a fromSubject extra. The next two labels open
			// TelevisionDetailActivity. Any other type opens MovieDetailActivity only when the
			// volume count is 1, and TelevisionDetailActivity otherwise.
			String type = data.getProgramType();
			if (type.equals("电影")) {
				Intent intent = new Intent(mContext, MovieDetailActivity.class);
				intent.putExtra("contentId", data.getContentId());
				startActivity(intent);
			} else if (type.equals("演唱会")) {
				Intent intent = new Intent(mContext, MovieDetailActivity.class);
				intent.putExtra("contentId", data.getContentId());
				intent.putExtra("fromSubject", "fromSubject");
				startActivity(intent);
			} else if (type.equals("电视剧") || type.equals("综艺")) {
				Intent intent = new Intent(mContext, TelevisionDetailActivity.class);
				intent.putExtra("contentId", data.getContentId());
				startActivity(intent);
			} else {
				if (1 == data.getVolumnCount()) {
					Intent intent = new Intent(mContext, MovieDetailActivity.class);
					intent.putExtra("contentId", data.getContentId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, TelevisionDetailActivity.class);
					intent.putExtra("contentId", data.getContentId());
					startActivity(intent);
				}
			}
		}else{
			ToastUtils.showShortToast("该视频已下线");
		}
	}
}
