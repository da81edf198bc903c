/*
 * Shows one subject column as a horizontal, D-pad-navigable row of items over a background image,
 * with a "current / total" counter. onCreate shows a loading dialog and checks connectivity.
 * initData then posts a content-list request for the column id from the "contentId" extra. The
 * response fills detailBean, contentList and the adapter, and a Handler message focuses the first
 * item and closes the dialog. Item clicks are routed by program type to a detail screen or to
 * startPlay, and selectedPosition, updated on item focus, is the item that dispatchKeyEvent
 * refocuses on left and right.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import app.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.SubjectAdapter;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.model.HistoryInfoNew;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.players.MediaPlayerActivity;
import net.braletor.ott.sk.players.PlayerActivity;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.tools.LogUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.ShowUtils;
import net.braletor.ott.sk.tools.ToastUtils;

public class SubjectActivity extends BaseActivity {
    private String TAG = "SubjectActivity";

    private RecyclerView recyclerView;
    private TextView tv_num;
    private ImageView iv_bg;

    private CategoryDetail detailBean;
    private SubjectAdapter subjectAdapter;
    /**
     * Item count of the loaded list and the counter's denominator. It stays 0 until a successful
     * response.
     */
    private int dataSize;
    /**
     * Adapter position of the last item that gained focus. It starts at 0 and is the target of the
     * left/right key handling.
     */
    private int selectedPosition;
    private LinearLayoutManager layoutManager;
    private Dialog loading;
    private FrameLayout fl_data_success;
    private LinearLayout iv_data_error;
    private String contentId;
    private TextView tv_no_tip;
    private ImageView exception_pic;
    /**
     * Same list as detailBean.getContentList(). startPlay reads it, so it is null until the list
     * request succeeds.
     */
    private List<CategoryDetail.ListBean> contentList;

    /**
     * Created as a field, so it handles messages on the main thread. It is sent once, after the
     * adapter is set. If position 0 is not laid out yet, findViewByPosition returns null and no
     * focus is requested, but the dialog is still closed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View child = recyclerView.getLayoutManager().findViewByPosition(0);
            if (child != null) {
                child.requestFocus();
            }
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set. It is closed on each outcome: no network,
        // request error, non-zero code, or the focus message.
        loading = ShowUtils.showLoading(this);
        loading.show();

        // Used as columnId in the list request; it is null if the extra is absent.
        contentId = getIntent().getStringExtra("contentId");
        setContentView(R.layout.activity_subject);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_num = (TextView) findViewById(R.id.tv_num);
        fl_data_success = (FrameLayout) findViewById(R.id.fl_data_success);
        iv_data_error = (LinearLayout) findViewById(R.id.iv_data_error);
        tv_no_tip = (TextView) findViewById(R.id.tv_no_tip);
        exception_pic = (ImageView) findViewById(R.id.exception_pic);

        // This only switches to the error view. initData runs after it either way, so the request
        // is still queued.
        checkNetIsSurvive();

        initData();
    }

    /**
     * 检查网络是否通畅
     */
    private void checkNetIsSurvive() {
        // When offline, hides the content frame and shows the error layout with the no-network
        // picture and the neterror text.
        if (!NetworkUtils.isConnected()) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }

            fl_data_success.setVisibility(View.GONE);
            iv_data_error.setVisibility(View.VISIBLE);
            exception_pic.setImageResource(R.drawable.no_net);
            tv_no_tip.setText(getString(R.string.neterror));
        }

    }

    private void initData() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(45, 0);
        recyclerView.addItemDecoration(decoration);

        Map<String, String> map = new HashMap<String, String>();
        map.put("columnId", contentId);
        // Asks for page 1 with up to 1000 items, so the whole column comes back in one call and no
        // paging is done.
        map.put("pageNumber", "1");
        map.put("pageSize", "1000");

        PostRequest postRequest = new PostRequest(HttpAddress.CONTENT_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // ResultModel gives a code and a data payload. Code 0 is taken as success, and any
                // other code shows the error layout.
                ResultModel model = new ResultModel(response);
                if (model.getCode() == 0) {
                    // fastjson parses the data payload into CategoryDetail, which supplies the
                    // item list and the background picture URL.
                    detailBean = JSON.parseObject(model.getData(), CategoryDetail.class);
                    contentList = detailBean.getContentList();


                    // live_bigbg is shown in iv_bg while the picture is loading.
                    Glide.with(getApplicationContext())
                            .load(detailBean.getPictureurl())
                            .placeholder(R.drawable.live_bigbg)
                            .into(iv_bg);

                    subjectAdapter = new SubjectAdapter(mContext, detailBean.getContentList());
                    dataSize = detailBean.getContentList().size();
                    // The counter starts at the first item. With 12 items it reads 1 / 12, with
                    // the 1 in color.
                    tv_num.setText(Html.fromHtml(
                            "<font color='#548CFb'>" + 1
                                    + "<font>") + " / " + dataSize);
                    recyclerView.setAdapter(subjectAdapter);
                    // Focusing and closing the dialog go through mHandler, so they run on a later
                    // main-loop pass, after the adapter is set.
                    mHandler.obtainMessage().sendToTarget();

                    // Must run after subjectAdapter is created, because it registers listeners on
                    // it. The argument carries the same value as the dataSize field.
                    ClickAndFocusListener(dataSize);
                } else {
                    fl_data_success.setVisibility(View.GONE);
                    iv_data_error.setVisibility(View.VISIBLE);
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures end like a non-zero code: the error layout is shown and the
                // dialog is closed.
                fl_data_success.setVisibility(View.GONE);
                iv_data_error.setVisibility(View.VISIBLE);
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });
        App.VRequestQueue.add(postRequest);

    }

    private void ClickAndFocusListener(final int dataSize) {
        subjectAdapter.setOnItemClickListener(new SubjectAdapter.onRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item's program type text picks the destination. Four labels are matched
                // exactly, and one of them plays directly through startPlay. Any other type falls
                // through to the volume-count check below.
                String type = detailBean.getContentList().get(position).getProgramType();
                int count = detailBean.getContentList().get(position).getVolumnCount();
                String mContentId = detailBean.getContentList().get(position).contentId;
                if ("演唱会".equals(type)) {
                    Intent intent = new Intent(mContext, MovieDetailActivity.class);
                    intent.putExtra("contentId", mContentId);
                    // Only this branch adds the fromSubject extra to the detail intent.
                    intent.putExtra("fromSubject", "fromSubject");
                    startActivity(intent);

                } else if ("片花".equals(type)) {
                    startPlay(position);
                } else if ("电影".equals(type)) {
                    Intent intent = new Intent(mContext, MovieDetailActivity.class);
                    intent.putExtra("contentId", mContentId);
                    startActivity(intent);
                } else if ("电视剧".equals(type) || "综艺".equals(type)) {
                    Intent intent = new Intent(mContext, TelevisionDetailActivity.class);
                    intent.putExtra("contentId", mContentId);
                    startActivity(intent);
                } else {
                    // Falls back on volume count. Exactly 1 opens the movie detail, more than 1
                    // opens the television detail, and 0 or less does nothing.
                    if (1 == count) {
                        Intent intent = new Intent(mContext, MovieDetailActivity.class);
                        intent.putExtra("contentId", mContentId);
                        startActivity(intent);
                    } else if (count > 1) {
                        Intent intent = new Intent(mContext, TelevisionDetailActivity.class);
                        intent.putExtra("contentId", mContentId);
                        startActivity(intent);
                    }
                }

            }
        });

        //设置RecyclerView的焦点监听
        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogUtils.d(TAG, "hasFocus == true");
                } else {
                    LogUtils.d(TAG, "hasFocus == false");
                }
            }
        });


        //设置ItemView的焦点监听
        subjectAdapter.setOnFocusChangeListener(new SubjectAdapter.onItemFocusChangeListener() {
            @Override
            public void onItemFocus(View view, int position) {

                LogUtils.d(TAG, "position  == " + position);
                // Stored so left/right presses can put focus back on this item. Focusing position
                // 4 of 20 shows 5 / 20.
                selectedPosition = position;
                tv_num.setText(Html.fromHtml(
                        "<font color='#548CFB'>" + (position + 1)
                                + "</font>" + " / " + dataSize));

            }
        });

    }

    /**
     * For D-pad left and right, focus is first put on the item at selectedPosition, and then the
     * event goes through normal dispatch, so the move starts from that item. If that item is not
     * laid out, there is no refocus. There is no action check, so both key-down and key-up run
     * this.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                View leftChild = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);

                if (leftChild != null)
                    leftChild.requestFocus();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                View child = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                if (child != null)
                    child.requestFocus();
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends the item's contentId and code, with the user id, device guid and a fixed resolution
     * list, to the play-address URL. On code 0 it opens PlayerActivity when "PLAYER_EXO" is true
     * or unset and MediaPlayerActivity when it is false. Either way, only the content id is passed
     * in the bundle.
     */
    private void startPlay(int position) {
        final List<HistoryInfoNew.ProgramBean> programs = new ArrayList<>();
        final String code = contentList.get(position).getCode();//片花 数据中有code
        final String contentId = contentList.get(position).getContentId();
        HistoryInfoNew.ProgramBean bean = new HistoryInfoNew.ProgramBean();
        bean.setProgramCode(code);
        // contentId must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException before any request is made.
        bean.setProgramId(Integer.parseInt(contentId));
        programs.add(bean);

        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.UUID);
        params.put("contentId", contentId);
        params.put("programCode", code);
        // Both resolutions go in one comma-separated value.
        params.put("resolution", "H265_8M_4K,8M");

        PostRequest postRequest = new PostRequest(
                HttpAddress.FLOWER_URL,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "cdn" + response);
                ResultModel re = new ResultModel(response);
                if (re.getCode() == 0) {
                    // Same key and default as PlayFragment, so the two screens agree on which
                    // player is active.
                    if (App.spUtils.getBoolean("PLAYER_EXO", true)) {
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_content_id", contentId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MediaPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_content_id", contentId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // On a non-zero code the message is logged and also shown as a short toast.
                    LogUtils.d(TAG, "地址为空");
                    ToastUtils.showShortToast("地址为空");
                }
            }
        });
        App.VRequestQueue.add(postRequest);
    }

}
