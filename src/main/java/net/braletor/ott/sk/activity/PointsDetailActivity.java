/*
 * Shows the user's points total and a list of point-detail entries. initViews sets the background,
 * binds the views, shows the total from the launching Intent's "POINT" extra, then calls
 * loadPointDetail, which shows the loading dialog and queues a POST carrying the user id.
 * handleDetailResponse parses the reply through ResultModel and fastjson into a PointDetailBean
 * and passes its entries to showPointList. showPointList switches between the list layouts and the
 * empty layout, and wires a selection listener that moves the adapter's highlight and swaps the
 * arrow image on lists longer than seven entries.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.adapter.PointDetailAdapter;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.PointDetailBean;
import net.braletor.ott.sk.model.ResultModel;

public class PointsDetailActivity extends BaseActivity {

    public ListView pointsListView;
    public Dialog loadingDialog;
    public LinearLayout detailLayout,pointsLayout,titleLayout,emptyLayout;
    public ImageView arrowImage;
    public PointDetailAdapter adapter;
    private static final String TAG = "PointsDetailActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_points_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The dialog must exist before loadPointDetail runs at the end of this method, because
        // that call shows it.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        View bgView = findViewById(R.id.main_bg_view);
        // A null or empty configured URL falls back to the bundled drawable; otherwise the view
        // and URL are handed to DownloadImageTask.
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            bgView.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(bgView).execute(AppConfig.MAIN_BG_URL);
        }
        TextView pointTextView = findViewById(R.id.detail_tv_number);
        pointsListView = findViewById(R.id.detail_lv_point);
        arrowImage = findViewById(R.id.detail_iv_arrow);
        emptyLayout = findViewById(R.id.detail_ll_nothing);
        detailLayout = findViewById(R.id.detail_ll);
        pointsLayout = findViewById(R.id.detail_ll_points);
        titleLayout = findViewById(R.id.detail_title_ll);

        Intent intent = getIntent();
        String points = intent.getStringExtra("POINT");
        // When the launcher passes no "POINT" extra, the text view keeps whatever text the layout
        // gives it.
        if (points != null) {
            pointTextView.setText(points);
        }
        loadPointDetail();
    }


    public final void loadPointDetail() {
        String detailUrl = "https://integral.service.example/integral-system/integraldetail/getdetailbyuserid";
        // The response dismisses this dialog, whatever its code.
        loadingDialog.show();
        Map<String, String> detailParams = new HashMap<>();
        // The request body holds only the user id from AppConfig.USER_ID, so the list returned is
        // for that user.
        detailParams.put("userId", AppConfig.USER_ID);
        // Only a response callback is supplied; the lambda forwards the raw response string
        // unchanged.
        PostStringRequest detailRequest = new PostStringRequest(detailUrl, detailParams, response -> {
            handleDetailResponse(response);
        });
        // Queuing returns at once; the list appears only later, when handleDetailResponse runs.
        App.VRequestQueue.add(detailRequest);
    }

    /**
     * Only code 0 fills the list. Any other code only closes the loading dialog.
     */
    private void handleDetailResponse(String response) {
        Log.d(TAG, "PointsDetail   " + response);
        ResultModel resultModel = new ResultModel(response);
        if (resultModel.getCode() == 0) {
            String data = resultModel.getData();
            // The data field is parsed as PointDetailBean JSON, and the entries come from its
            // integral detail model list.
            PointDetailBean pointDetailBean = JSON.parseObject(data, PointDetailBean.class);
            List<PointDetailBean.IntegralDetailModelBean> integralDetailModels = pointDetailBean.getIntegralDetailModel();
            showPointList(integralDetailModels);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Both branches set all four layouts, so each result shows either the list or the empty state,
     * never a mix.
     */
    public final void showPointList(List<PointDetailBean.IntegralDetailModelBean> points) {
        if (!points.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            pointsLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            // Each call builds a new adapter, replacing any earlier one on the list view.
            adapter = new PointDetailAdapter(PointsDetailActivity.this, points);
            pointsListView.setAdapter(adapter);

            // This is a selection listener, not a click listener, so it fires as the selection
            // moves from row to row.
            pointsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectedPosition(position);
                    // With more than seven entries, reaching the last row switches to the up
                    // arrow; for example, with 8 entries that is position 7.
                    if (points.size() - 1 == position && points.size() > 7) {
                        arrowImage.setImageResource(R.drawable.arraw_up);
                    }
                    // Returning to row 0 restores the expense arrow and makes it visible. Lists of
                    // seven or fewer entries never change the arrow here.
                    if (points.size() > 7 && position == 0) {
                        arrowImage.setImageResource(R.drawable.expense_arrow);
                        arrowImage.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            pointsLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }


    }

}
