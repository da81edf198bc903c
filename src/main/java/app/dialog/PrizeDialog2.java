/*
 * Fetches and shows a prize for one winning code. onCreate makes the window full-screen and
 * translucent, binds the image and text views, creates the loading dialog and then calls
 * requestExchangeCode. That request sends activityId and winningCode. handleResponse parses the
 * data of a code-0 reply into a VirtualModel and passes it to showPrize, which loads the prize
 * image with Glide and fills in the code text once the image is ready. setWinningCode has to be
 * called before the dialog is first shown, because the request is sent from onCreate.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.HashMap;
import java.util.Map;

import app.net.PostStringRequest;
import app.util.DialogUtils;
import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.ResultModel;
import net.braletor.ott.sk.model.VirtualModel;

/**
 * Full-screen dialog that requests the exchange code for winningCode as soon as it is created,
 * then shows the prize image and the code. The loading dialog stays up until the image arrives
 * or fails, or the response code is not 0.
 */
public class PrizeDialog2 extends BaseDialog {

    public ImageView prizeImage;
    public TextView codeText;

    public Context context;

    /**
     * Created in onCreate before requestExchangeCode shows it, because that call needs the
     * instance to exist. The response and image callbacks dismiss it.
     */
    public Dialog loadingDialog;

    /**
     * Only requestExchangeCode reads this. A value set after onCreate has run is never sent.
     */
    public String winningCode;

    public PrizeDialog2(Context context) {
        super(context, R.style.Theme_Transparent);
        this.context = context;
    }

    public void setWinningCode(String winningCode) {
        this.winningCode = winningCode;
    }

    public final void showPrize(VirtualModel virtualModel) {
        // The image URL and the exchange code come from the same parsed model. The code text is
        // set only in onResourceReady, so if the image fails to load, the code is not shown.
        DrawableTypeRequest<String> bNew = Glide.with(context).load(virtualModel.getPrizeUrl());
        // ALL keeps both the downloaded image and the resized image in Glide's disk cache, so a
        // later load of the same URL can be served from disk.
        bNew.diskCacheStrategy(DiskCacheStrategy.ALL);
        bNew.into(new GlideDrawableImageViewTarget(prizeImage) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                super.onResourceReady(resource, transition);
                codeText.setText("兑换码：" + virtualModel.getExchangeCode());
                // The loading dialog is closed here, on a failed load, or in handleResponse when
                // the response code is not 0.
                loadingDialog.dismiss();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadingDialog.dismiss();
            }
        });
    }

    public final void requestExchangeCode() {
        loadingDialog.show();
        PostStringRequest request;
        Map<String, String> params = new HashMap<>();
        params.put("activityId", AppConfig.ACTIVITY_ID);
        params.put("winningCode", winningCode);
        // Both parameters go into a plain HashMap that is handed to PostStringRequest. A null
        // winningCode is stored as null.
        request = new PostStringRequest(
                "https://activity.example/activity/publicWaybill/showExchangeCode",
                params,
                this::handleResponse);
        App.VRequestQueue.add(request);
    }

    private void handleResponse(String response) {
        ResultModel resultModel = new ResultModel(response);
        // Only code 0 goes on to load the prize. Any other code closes the loading dialog.
        if (resultModel.getCode() == 0) {
            showPrize(JSON.parseObject(resultModel.getData(), VirtualModel.class));
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_virtual);
        loadingDialog = DialogUtils.createLoadingDialog(context);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Clearing the decor view's padding, together with MATCH_PARENT width and height
            // below, lets the layout cover the whole screen instead of sitting inside the usual
            // inset of a dialog window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.color.translucent);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        prizeImage = findViewById(R.id.iv_virtual);
        codeText = findViewById(R.id.tv_code);
        // Runs last, so the loading dialog and both views exist before any response can arrive.
        requestExchangeCode();
    }
}
