/*
 * Shows a VIP promotion image in a full-screen dialog; clicking the image closes the dialog and
 * starts CommonVipActivity. A loading dialog covers the image load. An optional DismissListener
 * hears about the close once, whether it comes from the click, the back key or any other dismiss
 * call.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import app.callback.DismissListener;
import app.util.DialogUtils;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.CommonVipActivity;

//vip弹窗
public class VipDialog extends BaseDialog {

    private Context context;
    private DismissListener dismissListener;
    private String imageUrl;
    private Dialog loadingDialog;

    /**
     * The URL is read in onCreate, so it takes effect from the first show.
     */
    public VipDialog(Context context, String imageUrl) {
        super(context, R.style.Theme_Transparent);

        this.context = context;
        this.imageUrl = imageUrl;
    }

    /**
     * Dismisses first, so the listener runs before the new activity starts.
     */
    private void onImageClick(View view) {
        dismiss();
        context.startActivity(new Intent(context, CommonVipActivity.class));
    }

    @Override
    public void dismiss() {

        // The listener runs before the window is removed, once: a dialog already closed doesn't
        // tell it again.
        if(dismissListener != null && isShowing()) {
            dismissListener.onDismiss();
        }

        super.dismiss();
    }

    /**
     * Must be set before the dialog closes for the listener to receive the notification.
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onBackPressed() {

        // On a cancelable dialog, super.onBackPressed already dismisses through the override
        // above. The following dismiss() then finds the dialog closed.
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);

        //显示loading图，图片加载完成后关闭
        loadingDialog = DialogUtils.createLoadingDialog(context);
        // Closed by the overrides in the image request, on success or on failure. If neither
        // callback runs, the loading dialog stays on screen.
        loadingDialog.show();

        //让对话框直接占满整个屏幕
        Window window = getWindow();
        // Zero decor padding and MATCH_PARENT size stretch the window over the whole screen with a
        // translucent background.
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.color.translucent);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        //绑定vip图片
        ImageView vipImage = findViewById(R.id.iv_vip);
        DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
        // Caches both the source and the resized image on disk for later opens.
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(new GlideDrawableImageViewTarget(vipImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // The loader closes once the image is on the view; the image only becomes
                        // clickable after the listener set below.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadingDialog.dismiss();
                    }
                });

        //给图片设置点击事件
        vipImage.setOnClickListener(this::onImageClick);
    }
}
