/*
 * Shows a promotional image in an exit-confirmation dialog, with buttons to leave or stay.
 * onCreate binds the views and requests the plan list, and each plan's memo becomes NoticeModel
 * data. The plan at a start index saved in preferences is picked and its "signOutModal" JSON is
 * parsed. A material of type "0" with an address shows its image and mark, while an empty payload,
 * an empty materialId or a request error shows a bundled default image. Every dismiss advances the
 * saved index, and also posts a show report when a material was found.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import com.bumptech.glide.Glide;

import app.callback.CompletionListener;
import app.net.GetStringRequest;
import app.net.PostStringRequest;
import app.util.ImageLoader;
import app.util.PrefsHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.constant.AppManager;
import net.braletor.ott.sk.model.AdPlanListModel;
import net.braletor.ott.sk.model.AdPlanModel;
import net.braletor.ott.sk.model.AdResultModel;
import net.braletor.ott.sk.model.NoticeModel;

import org.json.JSONException;
import org.json.JSONObject;

//用户退出弹窗
public class RetainDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Tag for logging the signOutModal payload.
     */
    private static final String TAG = RetainDialog.class.getSimpleName();

    private String planId, sysOrgCode;
    private String materialId;
    /**
     * Set once a non-empty materialId is parsed, even if no image is then shown. It enables the
     * up-key action and the show report on dismiss.
     */
    private boolean hasMaterial = false;
    private String action, columnId, contentId; //根据当前action等内部跳转
    /**
     * Loaded from indexStore when plans arrive; until then it keeps its default of 0.
     */
    private int retainIndex; //记录弹窗起始索引

    private ImageView retainImage, retainMark;
    /**
     * Called when the user picks exit, before the dialog closes.
     */
    private CompletionListener exitListener;

    private PrefsHelper indexStore;
    private Context context;

    /**
     * Views and preferences are set up in onCreate, not here.
     */
    public RetainDialog(Context context) {
        super(context, R.style.Theme_Transparent);

        this.context = context;
    }

    // 调接口获取挽留弹窗的广告计划
    private void requestPlans() {

        // A new list is made for each request, filled by the response handler and then passed to
        // chooseRetainPlan.
        List<NoticeModel> planList = new ArrayList<>();

        // 广告计划列表
        String url = "https://ads.example/4k-boot/activity/sysAPP/materialList?spId=" + AppConfig.SPID;

        // 请求获取广告计划
        GetStringRequest request = new GetStringRequest(url, result -> {

            // 加载广告计划信息
            handlePlanResponse(planList, result);

        }, error -> {

            // 获取广告计划出错，显示默认图片
            onPlanError(error);
        });

        // A success goes to handlePlanResponse, and any Volley error goes to onPlanError, which
        // shows the default image.
        App.VRequestQueue.add(request);
    }

    /**
     * An empty body or a code other than 200 returns without showing any image. Only code 200 with
     * an empty plan list falls back to the default image.
     */
    private void handlePlanResponse(List planList, String result) {

        if (TextUtils.isEmpty(result)) return;

        AdResultModel model = new AdResultModel(result);
        if (model.getCode() == 200) {
            String data = model.getResult();

            List<AdPlanModel> list = new AdPlanListModel(data).getPlanList();

            // 广告计划列表
            if (list != null && !list.isEmpty()) {

                // Copies each plan's memo, planId and sysOrgCode into a NoticeModel, keeping the
                // list order the saved index refers to.
                int index = 0;
                while (index < list.size()) {

                    AdPlanModel infoModel = list.get(index);

                    NoticeModel noticeModel = new NoticeModel();
                    noticeModel.setData(infoModel.getMemo());
                    noticeModel.setPlanId(infoModel.getPlanId());
                    noticeModel.setSysOrgCode(infoModel.getSysOrgCode());

                    planList.add(noticeModel);
                    index++;
                }

                chooseRetainPlan(planList);
            } else {

                // 广告计划列表为空，显示默认图片
                showDefaultImage();
            }
        }
    }

    private void onPlanError(VolleyError error) {
        //广告接口出现异常，显示默认图片
        showDefaultImage();
    }

    private void initViews() {

        retainImage = findViewById(R.id.iv_retain);
        retainMark = findViewById(R.id.retain_mark);

        ImageButton btnExit = findViewById(R.id.btn_exit);
        ImageButton btnRetain = findViewById(R.id.btn_retain);

        btnExit.setOnClickListener(this);
        btnRetain.setOnClickListener(this);
    }

    public void setExitListener(CompletionListener listener) {
        this.exitListener = listener;
    }

    /**
     * Advances the index even when closed before the plan response arrived; with retainIndex still
     * 0, that saves 1. The show report goes out only when a material was parsed.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        advanceIndex();

        if (hasMaterial) {
            reportShow();
        }
    }

    /**
     * When a material is loaded, an up-key press runs openAction, which dismisses the dialog. The
     * event is then still passed to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (hasMaterial) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    openAction();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads materialId, materialType, address, action, columnId and contentId in that order.
     * getString throws on the first missing key, so the later fields keep their earlier values.
     * Empty data or an empty materialId shows the default image instead.
     */
    private void parseRetainData(String data) {
        Log.d(TAG, "retainData = " + data);

        if (StringUtils.isEmpty(data)) {

            // signOutModal数据为空，显示默认图片
            showDefaultImage();
            return;
        }

        try {

            JSONObject object = new JSONObject(data);

            materialId = object.getString("materialId");
            if (TextUtils.isEmpty(materialId)) {

                // materialId值为空，显示默认图片
                showDefaultImage();
                return;
            } else {
                // Set before the type check, so a material of another type still counts as
                // present.
                hasMaterial = true;
            }

            String type = object.getString("materialType");
            if (!TextUtils.isEmpty(type)) {
                if ("0".equals(type)) {
                    String address = object.getString("address");

                    if (!TextUtils.isEmpty(address)) {
                        if (hasMaterial) {
                            showRetainImage(address);
                        }
                    }
                }
            }

            action = object.getString("action");
            columnId = object.getString("columnId");
            contentId = object.getString("contentId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved index and wraps it to 0 once it reaches the list size. For example, 4 saved
     * with 4 plans picks plan 0.
     */
    private void chooseRetainPlan(List<NoticeModel> noticeList) {

        if (noticeList != null && !noticeList.isEmpty()) {

            retainIndex = indexStore.getInt(AppConfig.RETAIN_INDEX_KEY, 0);
            if (retainIndex >= noticeList.size()) {
                retainIndex = 0;
            }

            NoticeModel noticeModel = noticeList.get(retainIndex);
            if (noticeModel != null) {

                planId = noticeModel.getPlanId();
                sysOrgCode = noticeModel.getSysOrgCode();
                String data = noticeModel.getData();

                // An empty memo returns without the default image, leaving the image view as the
                // layout set it.
                if (StringUtils.isEmpty(data)) {
                    return;
                }

                try {
                    // A missing "signOutModal" key or bad memo JSON is only logged.
                    JSONObject object = new JSONObject(data);
                    String signOutData = object.getString("signOutModal");
                    parseRetainData(signOutData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the mark alongside the image being loaded.
     */
    private void showRetainImage(String address) {

        retainMark.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(context, address, retainImage);
    }

    private void showDefaultImage() {
        Glide.with(context).load(R.drawable.retain_default).into(retainImage);
    }

    /**
     * Increments and saves retainIndex, so the next dialog starts one plan further on.
     */
    private void advanceIndex() {

        //记录下次弹出框的起始索引
        retainIndex = ++this.retainIndex;
        indexStore.putIntIf(AppConfig.RETAIN_INDEX_KEY, retainIndex, true);
    }

    /**
     * Runs the action with the parsed ids and reports the jump; dismiss then reports the show and
     * advances the index.
     */
    private void openAction() {

        AppManager.getInstance().internalAction(context, action, contentId, columnId);

        reportJump();

        dismiss();
    }

    /**
     * Posts posId "retainPop" with showTime sent empty; no callback reads the response.
     */
    private void reportShow() {

        long timestamp = System.currentTimeMillis();
        String showTime = "";

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "retainPop");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", showTime);
        params.put("timestamp", String.valueOf(timestamp));

        String url = "https://report.example/statistic/advert";

        PostStringRequest request = new PostStringRequest(url, params, null);

        App.VRequestQueue.add(request);
    }

    /**
     * Same fields as reportShow, with posId "retainPopJump".
     */
    private void reportJump() {

        long timestamp = System.currentTimeMillis();
        String showTime = "";

        Map<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.USER_ID);
        params.put("spId", AppConfig.SPID);
        params.put("guid", AppConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "retainPopJump");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", showTime);
        params.put("timestamp", String.valueOf(timestamp));

        String url = "https://report.example/statistic/advert";

        PostStringRequest request = new PostStringRequest(url, params, null);

        App.VRequestQueue.add(request);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Exit notifies the listener first and then closes the dialog, just as the stay button
            // does.
            case R.id.btn_exit:

                if (exitListener != null) {
                    exitListener.onComplete();
                }
                dismiss();
                break;

            case R.id.btn_retain:

                //继续留下，不做任何操作
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_retain);

        // Uses the same preference file name as NoticeDialog, under RETAIN_INDEX_KEY. It is
        // created before requestPlans because the response handler reads it.
        this.indexStore = new PrefsHelper(context, AppConfig.NOTICE_INDEX_NAME);

        //绑定元素
        initViews();

        // 请求获取广告计划列表
        requestPlans();
    }
}
