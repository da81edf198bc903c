/*
 * Shows a prize image in a full-screen dialog, then a QR code with the prize name under it.
 * setPrizeInfo must run before show, because onCreate loads imageUrl and the image callback reads
 * qrContent and prizeText. Once the image loads, the QR code is drawn and the label filled 100 ms
 * later. The loading dialog closes right away on either success or failure.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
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
import app.util.QrBitmapUtils;

import net.braletor.ott.sk.R;

//领取中奖后dialog
public class ReceiveDialog extends BaseDialog {

    private ImageView qrImage;
    private TextView prizeLabel;

    private Context context;
    private Dialog loadingDialog;

    private String qrContent;
    private String prizeText;
    private String imageUrl;

    public ReceiveDialog(Context context) {
        super(context, R.style.Theme_Transparent);

        this.context = context;
    }

    /**
     * prizeText is the label text, qrContent is the string encoded in the QR code, and imageUrl is
     * the background image.
     */
    public void setPrizeInfo(String prizeText, String qrContent, String imageUrl) {

        this.prizeText = prizeText;
        this.qrContent = qrContent;
        this.imageUrl = imageUrl;
    }

    /**
     * Encodes qrContent into a 400 by 400 bitmap and shows it with corners rounded by 20 pixels.
     */
    private void drawQrCode() {

        //生成二维码
        Bitmap bitmap = QrBitmapUtils.createQrCode(qrContent, 400, 400, null);

        //创建一个圆角的bitmapDrawable
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);

        //设置圆角半径
        drawable.setCornerRadius(20);

        //设置图片
        qrImage.setImageDrawable(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive);

        //显示loading图，图片加载完成后关闭
        loadingDialog = DialogUtils.createLoadingDialog(context);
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

        //绑定元素
        qrImage = findViewById(R.id.iv_code);
        prizeLabel = findViewById(R.id.tv_code);
        ImageView receiveImage = findViewById(R.id.iv_receive);

        // Glide keeps both the source and the transformed image in its disk cache.
        DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(new GlideDrawableImageViewTarget(receiveImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);

                        //图片加载完成后稍作延迟再显示二维码
                        Handler handler = new Handler();
                        // The QR view is made visible and filled 100 ms after the image appears;
                        // the loader is dismissed before that, right after posting.
                        handler.postDelayed(() -> {

                            //显示二维码
                            qrImage.setVisibility(View.VISIBLE);
                            drawQrCode();

                            //显示奖项名称
                            prizeLabel.setText("奖劵：" + prizeText);
                        }, 100);

                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // If the image fails to load, the QR code and label are never shown.
                        loadingDialog.dismiss();
                    }
                });
    }
}
