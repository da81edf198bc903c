/*
 * Shows a topic's contents in a horizontal list with a position counter. initViews reads contentId
 * from the launching intent, shows the loading dialog, sets the background, binds the views and
 * queues one POST asking for page 1 with a page size of 1000. handleTopicResponse loads the topic
 * picture into the backdrop with Glide and appends the content items to contentItems, which
 * showTopicList hands to TopicAdapter2. IndexHolder events from the bus move the counter, and
 * onDestroy unregisters from the bus.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.content.Intent;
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

import app.adapter.TopicAdapter2;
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

public class HorizontalTopicActivity extends BaseActivity {

    /**
     * Filled only from the topic reply, by appending. Its size is the total shown in tvTotal.
     */
    private final List<TopicInfo.ListBean>   contentItems    = new ArrayList<>();
    private       String                     contentId;
    private       RecyclerView               rvTopic;
    private       Dialog                     loadingDialog;
    private       ImageView                  ivBg;
    private       TextView                   tvIndex;
    private       TextView                   tvTotal;

    @Override
    public int getLayoutId() {
        return R.layout.activity_horizontal_topic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent, and the value is sent as specialId
        // unchanged.
        contentId = intent.getStringExtra("contentId");
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        View main_bg_view = findViewById(R.id.main_bg_view);
        if (TextUtils.isEmpty(AppConfig.MAIN_BG_URL)) {
            main_bg_view.setBackgroundResource(R.drawable.app_back);
        } else {
            new DownloadImageTask(main_bg_view).execute(AppConfig.MAIN_BG_URL);
        }
        bindViews();
        requestTopic();
    }

    private void bindViews() {
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        rvTopic = (RecyclerView) findViewById(R.id.rv_topic_horizantal);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopic.setLayoutManager(manager);
    }

    private void requestTopic() {
        Map<String, String> params = new HashMap<>();
        params.put("specialId", contentId);
        params.put("pageNumber", "1");
        // A single page of up to 1000 items is requested, and no further pages are fetched.
        params.put("pageSize", "1000");
        PostStringRequest postStringRequest = new PostStringRequest("https://content.service.example/cms/v35/content/special", params,
                response -> handleTopicResponse(response));
        App.VRequestQueue.add(postStringRequest);
    }

    private void handleTopicResponse(String response) {
        // The reply can arrive after the activity is gone. Returning here keeps the dialog and
        // views of a destroyed activity untouched.
        if (isDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        ResultModel model = new ResultModel(response);
        if (model.getCode() == 0) {
            // parseObject maps the data JSON onto TopicInfo, whose picture URL and content list
            // are both used below.
            TopicInfo topicInfo = JSON.parseObject(model.getData(), TopicInfo.class);
            // Load the topic's background picture with a placeholder
            DrawableRequestBuilder<String> builder = Glide.with(getApplicationContext()).load(topicInfo.getPictureurl());
            builder.placeholder(R.drawable.live_bigbg);
            builder.into(ivBg);
            List<TopicInfo.ListBean> list = topicInfo.getContentList();
            // With no content items, the list and counters are left as they are, but the backdrop
            // is still loaded.
            if (null != list && !list.isEmpty()) {
                contentItems.addAll(list);
                showTopicList();
            }
        }
    }


    private void showTopicList() {
        // The counter starts at the first item, and later moves come through IndexHolder events.
        tvIndex.setText("1");
        tvTotal.setText("/ "+contentItems.size());
        TopicAdapter2 adapter = new TopicAdapter2(this);
        adapter.setTopics(contentItems);
        rvTopic.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IndexHolder holder){
        if (null == holder){return;}
        int index = holder.getIndex();
        tvIndex.setText(String.valueOf(index+1));
    }
}
