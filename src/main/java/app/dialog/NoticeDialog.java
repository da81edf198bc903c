/*
 * Shows one full-screen notice image picked from a list of plans, and rotates through the list
 * across calls using a start index saved in preferences. setNoticeList supplies the plans, and
 * refresh tries only the plan at the saved index. A plan whose id the user suppressed, or whose
 * data yields no image, just moves the index on, so one refresh shows at most one plan. A plan is
 * shown only when its nested "activityModal" JSON has materialType "0" and an address. Every
 * dismiss advances and saves the index and posts a show report, and "go see" also runs the plan's
 * action and posts a jump report.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.net.PostStringRequest;
import app.util.ImageLoader;
import app.util.PrefsHelper;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.AppManager;
import net.braletor.ott.sk.model.NoticeModel;

import org.json.JSONException;
import org.json.JSONObject;

//弹窗类
public class NoticeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Log tag for the modal JSON dump in parseModal.
     */
    private static final String TAG = NoticeDialog.class.getSimpleName();

    private ImageView noticeImage;
    private LinearLayout buttonLayout;

    private Context context;
    /**
     * Keeps the rotation index under AppConfig.NOTICE_INDEX_KEY, so the next plan to try outlives
     * this dialog instance.
     */
    private PrefsHelper indexStore;
    /**
     * Keeps the set of plan ids the user suppressed, under the key "notice_plan_id".
     */
    private SharedPreferences remindPrefs;

    /**
     * planId, sysOrgCode and materialId describe the plan picked last and are sent with both
     * reports.
     */
    private String planId;
    private String sysOrgCode;
    private String materialId;
    /**
     * Filled from the modal JSON and passed to AppManager.internalAction when "go see" is clicked.
     */
    private String action, columnId, contentId;

    private List<NoticeModel> noticeList;
    /**
     * Plan ids the user chose not to be reminded of. This set is also the default for every
     * getStringSet read of "notice_plan_id".
     */
    private final Set<String> shownPlanIds = new HashSet<>(); //计划id
    /**
     * Position in noticeList of the plan picked last; it is reloaded from indexStore on each
     * refresh.
     */
    private int index;

    /**
     * Views are bound here, so the layout exists before refresh can show an image.
     */
    public NoticeDialog(Context context) {
        super(context, R.style.Theme_Transparent);

        setContentView(R.layout.dialog_notice);

        this.context = context;
        this.indexStore = new PrefsHelper(context, AppConfig.NOTICE_INDEX_NAME);
        this.remindPrefs = context.getSharedPreferences("notice_remind", Context.MODE_PRIVATE);

        bindViews();
    }

    private void bindViews() {

        noticeImage = findViewById(R.id.iv_notice);
        buttonLayout = findViewById(R.id.ll_btn);

        ImageButton btnGoSee = findViewById(R.id.btn_go_see);
        ImageButton btnNotRemind = findViewById(R.id.btn_not_remind);

        btnGoSee.setOnClickListener(this);
        btnNotRemind.setOnClickListener(this);
    }

    /**
     * Makes the image and button row visible and shows the dialog while the image is still
     * loading.
     */
    private void showNotice(String url) {

        noticeImage.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(context, url, noticeImage);

        show();
    }

    /**
     * Call setNoticeList first: with no list or an empty list nothing happens.
     */
    public void refresh() {

        showNextNotice();
    }

    /**
     * Any close moves the rotation on, and the report carries the ids of the plan picked last.
     */
    @Override
    public void dismiss() {

        super.dismiss();

        //弹窗关闭后更新索引
        advanceIndex();

        //上报统计数据
        reportShow();
    }

    /**
     * Posts posId "activityPopJump" with showTime sent empty; no callback reads the response.
     */
    private void reportJump() {

        long timestamp = System.currentTimeMillis();
        String showTime = "";

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "activityPopJump");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", showTime);
        params.put("timestamp", String.valueOf(timestamp));

        String url = "https://report.example/statistic/advert";

        PostStringRequest request = new PostStringRequest(url, params, null);

        App.VRequestQueue.add(request);
    }

    /**
     * Same fields as reportJump but with posId "activityPop"; it is sent on every dismiss.
     */
    private void reportShow() {

        long timestamp = System.currentTimeMillis();
        String showTime = "";

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "activityPop");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", showTime);
        params.put("timestamp", String.valueOf(timestamp));

        String url = "https://report.example/statistic/advert";

        PostStringRequest request = new PostStringRequest(url, params, null);

        App.VRequestQueue.add(request);
    }

    /**
     * Merges the ids already stored into shownPlanIds, adds the current planId and writes the set
     * back. If nothing is stored yet, the read returns shownPlanIds itself and the loop re-adds
     * its own elements, so the set stays unchanged. The following dismiss advances the index, and
     * showNextNotice skips this plan from then on.
     */
    private void suppressPlan() {

        Set<String> tempIds = remindPrefs.getStringSet("notice_plan_id", shownPlanIds);

        for (String temp : tempIds) {

            if (!temp.equals(planId)) {
                shownPlanIds.add(temp);
            }
        }

        shownPlanIds.add(planId);

        // apply() writes to disk in the background, but later reads from the same preferences
        // already see the new set.
        remindPrefs.edit().putStringSet("notice_plan_id", shownPlanIds).apply();

        dismiss();
    }

    public void setNoticeList(List<NoticeModel> noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * Increments and saves the index. For example, picking item 2 of a 3-item list saves 3, which
     * the next showNextNotice wraps to 0.
     */
    private void advanceIndex() {

        //记录下次弹出框的起始索引
        index = ++this.index;
        indexStore.putIntIf(AppConfig.NOTICE_INDEX_KEY, index, true);
    }

    /**
     * Reads the saved index and wraps it to 0 once it reaches the list size, then tries that
     * single plan.
     */
    private void showNextNotice() {

        if (noticeList != null && noticeList.size() > 0) {

            index = indexStore.getInt(AppConfig.NOTICE_INDEX_KEY, 0);

            if (index >= noticeList.size()) {
                index = 0;
            }

            NoticeModel notice = noticeList.get(index);
            if (notice != null) {
                planId = notice.getPlanId();

                // Falls back to shownPlanIds when nothing is stored, so ids suppressed by this
                // instance still count.
                Set<String> tempIds = remindPrefs.getStringSet("notice_plan_id", shownPlanIds);

                if (tempIds != null && tempIds.contains(planId)) {
                    advanceIndex();
                    return;
                }

                sysOrgCode = notice.getSysOrgCode();
                String data = notice.getData();
                // A plan that shows nothing (empty data, no "activityModal", no image) moves the
                // index on like a suppressed one, so the next refresh tries the following plan.
                if (StringUtils.isEmpty(data)) {
                    advanceIndex();
                    return;
                }

                // A missing "activityModal" key or bad JSON is only logged, and the isShowing
                // check below still advances the index.
                try {
                    JSONObject object = new JSONObject(data);
                    String modal = object.getString("activityModal");
                    parseModal(modal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parseModal never called show, the plan displayed nothing, so the index moves
                // on just as it does for empty data.
                if (!isShowing()) advanceIndex();
            }
        }
    }

    /**
     * Reads materialId, materialType, address, action, columnId and contentId in that order.
     * getString throws on the first missing key, so the later fields keep their earlier values. An
     * empty materialId stops before anything is shown.
     */
    private void parseModal(String noticeData) {
        Log.d(TAG, "noticeData = " + noticeData);

        if (StringUtils.isEmpty(noticeData)) return;

        try {

            JSONObject object = new JSONObject(noticeData);

            materialId = object.getString("materialId");
            if (TextUtils.isEmpty(materialId)) return;

            String type = object.getString("materialType");
            if (!TextUtils.isEmpty(type)) {
                // Only type "0" with a non-empty address shows an image; any other type leaves the
                // dialog hidden.
                if ("0".equals(type)) {
                    String address = object.getString("address");

                    if (!TextUtils.isEmpty(address)) {
                        showNotice(address);
                    }
                }
            }

            // These are read right after show on the same thread, so they are set before the user
            // can click "go see".
            action = object.getString("action");
            columnId = object.getString("columnId");
            contentId = object.getString("contentId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the target first and then reports the jump; the dismiss afterwards also sends the show
     * report and advances the index.
     */
    private void openAction() {

        AppManager.getInstance().internalAction(context, action, contentId, columnId);

        reportJump();

        dismiss();
    }

    /**
     * Both buttons end in dismiss, so either one advances the rotation.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_go_see:

                openAction();
                break;

            case R.id.btn_not_remind:

                suppressPlan();
                break;
        }
    }
}
