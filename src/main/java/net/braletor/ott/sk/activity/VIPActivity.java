/*
 * Shows the VIP purchase screen: it posts the user and device ids to the VIP endpoint, turns each
 * returned level into a tab with a QR code for its order URL, and swaps the background and QR
 * image as tab focus moves. initView marks the login flag, queues the request and shows a loading
 * dialog that the response path dismisses. Event-bus handlers, registered in onCreate and removed
 * in onDestroy, show a payment-success dialog or reload the levels after a login event with flag
 * 1.
 */
package net.braletor.ott.sk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.event.LoginMessageEvent;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.VipModel;
import net.braletor.ott.sk.request.HttpAddress;
import net.braletor.ott.sk.request.PostRequest;
import net.braletor.ott.sk.utils.GlideUtils;
import app.util.QrBitmapUtils;
import net.braletor.ott.sk.utils.ShowUtils;
import net.braletor.ott.sk.utils.UtilsTools;
import net.braletor.ott.sk.view.FullScreenDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class VIPActivity extends BaseActivity {

    /**
     * rootImg takes the focused level's background image and codeImg its QR bitmap.
     */
    private ImageView rootImg, codeImg;

    /**
     * Tabs one to three from the layout, in order; level i of the response is bound to
     * vipTabs.get(i), so at most three levels fit.
     */
    private ArrayList<TextView> vipTabs;

    private Dialog loadingDialog;

    /**
     * Index of the focused tab, read by initWidget to pick the tab that gets focus first; it
     * starts at 0.
     */
    private int mCurrentPos;

    protected void initView(Bundle paramBundle) {

        this.rootImg = (ImageView) findViewById(R.id.vip_bg);
        this.codeImg = (ImageView) findViewById(R.id.vip_img_code);

        this.vipTabs = new ArrayList();
        this.vipTabs.add((TextView) this.findViewById(R.id.vip_1));
        this.vipTabs.add((TextView) this.findViewById(R.id.vip_2));
        this.vipTabs.add((TextView) this.findViewById(R.id.vip_3));

        SysConfig.LOGIN_FLAG = "VIP";
        initData();

        // The loading dialog is shown after the request is queued and is dismissed once the
        // response has been handled.
        loadingDialog = ShowUtils.showLoading(VIPActivity.this);
        loadingDialog.show();
    }


    /**
     * 获取vip信息
     *
     */
    private void initData() {


        // The request body carries only the global user id and GUID, so they must be set before
        // this screen opens.
        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("guid", SysConfig.GUID);
        PostRequest request = new PostRequest(HttpAddress.PAY_VIP, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<VipModel> vipModels;
                Log.d("VIPActivity", "onResponse: " + response);

                ResultModel resultModel = new ResultModel(response);

                // A non-zero code shows the server message and stops; the tabs are left as they
                // are.
                if (resultModel.getCode() != 0) {
                    UtilsTools.MsgBox(mContext, resultModel.getMsg());
                    loadingDialog.dismiss();
                    return;
                }

                vipModels = new ArrayList<>();

                // If parsing fails part way, the levels parsed so far are still passed on, so a
                // bad element can shorten the list.
                try {
                    JSONArray array = new JSONArray(resultModel.getData());
                    for (int i = 0; i < array.length(); i++) {
                        VipModel vipModel = new VipModel(array.getString(i));
                        vipModels.add(vipModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                initWidget(vipModels);
            }
        });
        App.VRequestQueue.add(request);

    }


    /**
     * Binds each level to its tab, builds its 400x400 QR bitmap once and caches it on the model,
     * then puts the first focus and images on a tab.
     */
    private void initWidget(final ArrayList<VipModel> mList) {
        // An empty list leaves every tab as it was and only closes the loading dialog.
        if (mList.size() == 0) {
            loadingDialog.dismiss();
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            final VipModel vipInfo = mList.get(i);
            vipInfo.setQrCode(QrBitmapUtils.createQrCode(vipInfo.getOrderUrl(), 400, 400, null));

            final TextView vipTab = this.vipTabs.get(i);
            vipTab.setVisibility(View.VISIBLE);
            vipTab.setText(vipInfo.getLevelName());
            vipTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        GlideUtils.setImage(mContext, vipInfo.getImageUrl(), rootImg);
                        codeImg.setImageBitmap(vipInfo.getQrCode());
                        // The index comes from the tab list, not from i, so it matches whichever
                        // tab view took focus.
                        mCurrentPos = VIPActivity.this.vipTabs.indexOf(v);
                    }
                }
            });
        }


        // Without the "open" extra the tab at mCurrentPos gets focus, 0 on first load. With it,
        // each level whose getLevel() is 3 gets focus in turn, so the last such level wins; if
        // none matches, no tab is focused.
        if (getIntent().getStringExtra("open") == null) {

            vipTabs.get(mCurrentPos).requestFocus();
            codeImg.setImageBitmap(mList.get(mCurrentPos).getQrCode());
            GlideUtils.setImage(mContext, mList.get(mCurrentPos).getImageUrl(), rootImg);

        } else {

            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getLevel() == 3) {
                    vipTabs.get(i).requestFocus();
                    codeImg.setImageBitmap(mList.get(i).getQrCode());
                    GlideUtils.setImage(mContext, mList.get(i).getImageUrl(), rootImg);
                }
            }
        }

        if (loadingDialog.isShowing() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    public void onEventMainThread(PayVipSuccessEvent event) {
        if (event == null) return;
        showPaySuccessDialog();

    }

    /**
     * The dialog cannot be dismissed with back; only the confirm button closes it.
     */
    private void showPaySuccessDialog() {
        Dialog dialog = FullScreenDialog.getInstance(this, R.layout.dialog_pay_success);
        dialog.show();
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                String jumpType = getIntent().getStringExtra("jump");
                // The screen closes only when it was opened with jump set to "detail"; otherwise
                // the user stays here.
                if(jumpType != null && "detail".equals(jumpType)){
                    finish();
                }
            }
        });
    }


    public void onEventMainThread(LoginMessageEvent event) {
        if(event == null) return;
        // A successful login (flag 1) fetches the levels again, which matters because the request
        // is tied to the user id.
        if(event.getLoginFlag() == 1){
            initData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vip;
    }

}
