/*
 * Shows a tip image in a translucent full-screen window with a message chosen by tip type. A
 * loading dialog stays up until the image loads or fails, and then the message is set. setTipType
 * only needs to be called before that image callback, because the type is read at callback time
 * rather than when the dialog is built.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import app.util.DialogUtils;

import net.braletor.ott.sk.R;

public class TipsDialog extends BaseDialog {

    private Context context;
    private String imageUrl;
    private int tipType;

    private Dialog loadingDialog;

    public TipsDialog(Context context, String imageUrl) {
        super(context, R.style.Theme_Transparent);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    public void setTipType(int tipType){
        this.tipType = tipType;
    }

    private void setTipText(){
        TextView textView = findViewById(R.id.tv_desc);
        String text = null;

        // 101 and 102 choose their own messages. Every other value, including the default 0, shows
        // the daily-limit message.
        if(tipType == 101 ){
            text = "活动未开始，请耐心等待哦~";
        }else if(tipType == 102){
            text = "活动已截止，下次记得早点哦~";
        }else{
            text = "今日抽奖次数已用尽，明日再来吧~";
        }

        textView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);

        // Shown before the window is sized. Both image callbacks dismiss it, so it never stays
        // after the image finishes loading or fails.
        loadingDialog = DialogUtils.createLoadingDialog(context);
        loadingDialog.show();
        //调整窗口尺寸
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();

            View decorView = window.getDecorView();
            decorView.setPadding(0,0,0,0);

            window.setBackgroundDrawableResource(R.color.translucent);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        ImageView tipImage = findViewById(R.id.iv_tips);

        //请求图片
        DrawableTypeRequest<String> builder = Glide.with(context).load(imageUrl);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.into(new GlideDrawableImageViewTarget(tipImage){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        // The text is set together with closing the loading dialog, only after the
                        // image has loaded or failed, so it never appears before the picture.
                        setTipText();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        setTipText();
                        loadingDialog.dismiss();
                    }
                });
    }
}
