/*
 * Shows one rule image in a full-screen dialog, loaded from the URL given to the constructor. A
 * loading dialog stays up until the image load succeeds or fails.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import app.util.DialogUtils;

import net.braletor.ott.sk.R;

//规则Dialog
public class RuleDialog extends BaseDialog {

    private Context context;
    private String imageUrl;
    private Dialog loadingDialog;

    /**
     * The URL is only read in onCreate, when the dialog is first shown.
     */
    public RuleDialog(Context context, String imageUrl) {
        super(context, R.style.Theme_Transparent);

        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);

        //显示loading图，图片加载完成后关闭
        loadingDialog = DialogUtils.createLoadingDialog(context);
        // Closed only by the image load callbacks. If the load never completes, the loading dialog
        // stays.
        loadingDialog.show();

        //让对话框直接占满整个屏幕
        Window window = getWindow();
        // Zero decor padding and MATCH_PARENT width and height make the window cover the screen
        // over a translucent background.
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.color.translucent);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        //绑定规则图片
        ImageView ruleImage = findViewById(R.id.iv_rule);
        DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
        // ALL keeps both the source and the resized image in Glide's disk cache, so a later open
        // can skip the download.
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(new GlideDrawableImageViewTarget(ruleImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // Closing the loader after super lets the image be set on the view before
                        // the loader disappears.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed load closes the loader too, and the rule dialog stays open
                        // without its image.
                        loadingDialog.dismiss();
                    }
                });
    }
}
