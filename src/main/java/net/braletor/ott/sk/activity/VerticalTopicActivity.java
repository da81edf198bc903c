/*
 * Shows a topic page: initViews registers with EventBus, reads the "contentId" extra, shows a
 * loading dialog and requests page 1 of the topic with up to 1000 items. The response sets the
 * background picture and fills a horizontal list through TopicAdapter, starting a "1 / total"
 * counter. IndexHolder events then move the counter to the 1-based position they carry. The
 * destroyed flag makes a response that arrives after onDestroy do nothing.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import app.adapter.TopicAdapter;
import app.event.IndexHolder;
import app.net.PostStringRequest;
import app.ui.base.BaseActivity;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.DownloadImageTask;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.TopicInfo;

public class VerticalTopicActivity extends BaseActivity {
    public Context context;
    public ImageView backgroundImage;
    public TextView indexText;
    public TextView totalText;
    public RecyclerView topicRecyclerView;
    public final List<TopicInfo.ListBean> topicItems = new ArrayList<>();
    public Dialog loadingDialog;
    public String contentId;
    /**
     * Set in onDestroy so that a late network response does not touch a finished activity.
     */
    private boolean destroyed;

    private void handleTopicResponse(String response) {
        if (destroyed) {
            return;
        }
        // The dialog is dismissed for any response that reaches here, even one with a non-zero
        // code, which leaves the list empty.
        loadingDialog.dismiss();
        ResultModel result = new ResultModel(response);
        if (result.getCode() == 0) {
            TopicInfo topicInfo = JSON.parseObject(result.getData(), TopicInfo.class);
            // The placeholder shows while the topic picture loads into the background view.
            DrawableRequestBuilder<String> request = Glide.with(context).load(topicInfo.getPictureurl());
            request.placeholder(R.drawable.live_bigbg);
            request.into(backgroundImage);
            List<TopicInfo.ListBean> topicList = topicInfo.getContentList();
            if (topicList != null && !topicList.isEmpty()) {
                // Items are appended to the final list that showTopicList hands to the adapter; an
                // empty or missing list leaves the page without items.
                topicItems.addAll(topicList);
                showTopicList();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vertical_topic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        context = this;
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        contentId = getIntent().getStringExtra("contentId");
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        View rootView = findViewById(R.id.main_bg_view);
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            rootView.setBackgroundResource(R.drawable.app_back);
        } else {
            DownloadImageTask task = new DownloadImageTask(rootView);
            task.execute(AppConfig.MAIN_BG_URL);
        }
        findViews();
        loadTopic();
    }

    public final void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
        indexText = (TextView) findViewById(R.id.tv_index);
        totalText = (TextView) findViewById(R.id.tv_total);
        topicRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_vertical);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(layoutManager);
    }

    public final void loadTopic() {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("specialId", contentId);
        requestParam.put("pageNumber", "1");
        requestParam.put("pageSize", "1000");
        PostStringRequest topic = new PostStringRequest("https://content.media-portal.example/cms/v35/content/special", requestParam,
                (String response) -> handleTopicResponse(response));
        App.VRequestQueue.add(topic);
    }

    public final void showTopicList() {
        // The counter starts at the first item; the total is the number of items loaded, e.g. "1"
        // and "/ 12" for twelve items.
        indexText.setText("1");
        totalText.setText("/ " + topicItems.size());
        TopicAdapter topicAdapter = new TopicAdapter(this);
        topicAdapter.setItems(topicItems);
        topicRecyclerView.setAdapter(topicAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Matches the register call in initViews, so the destroyed activity no longer receives
        // IndexHolder events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IndexHolder holder) {
        if (holder == null) {
            return;
        }
        // The holder's index is zero-based; e.g. index 4 is shown as "5".
        int index = holder.getIndex() + 1;
        indexText.setText(String.valueOf(index));
    }
}
