/*
 * Shows a prize result over a translucent full-screen window while a separate loading dialog
 * covers the wait. setPrizeInfo and setContactInfo must be called before show, because onCreate
 * reads the prize type and URL to choose between loading the prize image and asking the server for
 * an exchange code. A type-2 prize image becomes clickable and opens a redeem dialog with the
 * winning code and contact details. Every load path dismisses the loading dialog whether it
 * succeeds or fails.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import app.callback.DismissListener;
import app.net.PostStringRequest;
import app.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.VirtualModel;

public class ResultDialog extends BaseDialog {

    private Context context;
    private ImageView prizeImage;
    private TextView exchangeCodeText;
    private String prizeUrl;
    private String winningCode;
    private int prizeType;
    private String recipient;
    private String contact;

    /**
     * Created and shown in onCreate, so the image and request callbacks that dismiss it can only
     * run after that.
     */
    private Dialog loadingDialog;

    private DismissListener dismissListener;

    public ResultDialog(Context context) {
        super(context, R.style.Theme_Transparent);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // The listener is notified before the window closes, so it also runs when openRedeemDialog
        // closes this dialog; a dialog already closed (back cancels, then dismisses) tells it once.
        if(dismissListener != null && isShowing()){
            dismissListener.onDismiss();
        }

        super.dismiss();
    }

    public void setPrizeInfo(String url, int prizeType, String winningCode){
        this.prizeUrl = url;
        this.prizeType = prizeType;
        this.winningCode = winningCode;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setContactInfo(String recipient, String contact) {
        this.recipient = recipient;
        this.contact = contact;
    }

    private void onPrizeClicked(View view) {
        //打开领奖弹窗
        openRedeemDialog();
    }

    /**
     * Only code 0 is parsed further. The prize image then comes from the server's reply rather
     * than from prizeUrl, and the exchange code appears only once that image has loaded.
     */
    private void processResult(String retStr) {
        ResultModel retModel = new ResultModel(retStr);

        if(retModel.getCode() == 0){
            VirtualModel model = JSON.parseObject(retModel.getData(), VirtualModel.class);

            //请求图片
            DrawableTypeRequest<String> builder = Glide.with(context).load(model.getPrizeUrl());
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.into(new GlideDrawableImageViewTarget(prizeImage){
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);

                            exchangeCodeText.setVisibility(View.VISIBLE);
                            exchangeCodeText.setText("兑换码：" + model.getExchangeCode());

                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            loadingDialog.dismiss();
                        }
                    });
        }else{
            loadingDialog.dismiss();
        }
    }

    /**
     * 请求兑换码
     */
    private void requestExchangeCode() {
        // The winning code from setPrizeInfo identifies the prize; processResult handles the
        // reply.
        Map<String, String> param = new HashMap<>();

        param.put("activityId", AppConfig.ACTIVITY_ID);
        param.put("winningCode", winningCode);

        PostStringRequest postRequest = new PostStringRequest("https://activity.example/activity/publicWaybill/showExchangeCode", param,
                retStr -> {
                    processResult(retStr);
                });
        App.VRequestQueue.add(postRequest);
    }

    private void openRedeemDialog(){
        // Dismissing first closes this dialog, so only the redeem dialog stays on screen.
        dismiss(); //关闭中奖界面

        ReceiveDialog dialog = new ReceiveDialog(context);
        // The values passed are those set through setPrizeInfo and setContactInfo, so a missing
        // earlier call sends nulls.
        dialog.setPrizeInfo(winningCode, contact, recipient);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_result);

        // The loading dialog appears before the layout is sized and stays until an image callback
        // or a failed result closes it.
        loadingDialog = DialogUtils.createLoadingDialog(context);
        loadingDialog.show();
        //调整窗口尺寸
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();

            View decorView = window.getDecorView();
            decorView.setPadding(0,0,0,0);

            window.setBackgroundDrawableResource(R.color.translucent);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        prizeImage = findViewById(R.id.iv_prize_result);
        exchangeCodeText = findViewById(R.id.tv_exchange_code);
        RelativeLayout rootLayout = findViewById(R.id.rl_root);


        // Types 1 and 4 get a taller root layout. Type 4 also shows the exchange code text under
        // the image.
        if(prizeType == 1 || prizeType == 4){
            ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.px1120);
            rootLayout.setLayoutParams(lp);
        }

        if(prizeType == 4){
            //兑换码，联网请求
            requestExchangeCode();
        }else{
            //请求图片
            DrawableTypeRequest<String> builder = Glide.with(context).load(prizeUrl);
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.into(new GlideDrawableImageViewTarget(prizeImage){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadingDialog.dismiss();
                    }
                });

            // Only type 2 responds to clicks; for the others the image is display only.
            if(prizeType == 2){
                //放开点击事件
                prizeImage.setOnClickListener(this::onPrizeClicked);
            }
        }
    }
}
