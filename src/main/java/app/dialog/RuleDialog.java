package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import f.b.a.b_2;
import f.b.a.g_2;
import f.b.a.r.g.c_2;
import f.b.a.r.h.d_2;

import app.util.DialogUtils;

import net.braletor.ott.sk.R;

//规则Dialog
public class RuleDialog extends BaseDialog {

    /**
     * Full-screen rule image, with a loading dialog shown until the image loads. No click handling
     * is attached.
     */
    private Context context;
    private String imageUrl;
    private Dialog loadingDialog;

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
        // Closed only by the image callback. If the load never completes, the loading dialog
        // stays.
        loadingDialog.show();

        //让对话框直接占满整个屏幕
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Zero decor padding plus MATCH_PARENT for width and height lets the image reach the
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.color.translucent);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        //绑定规则图片
        ImageView ruleImage = findViewById(R.id.iv_rule);
        b_2<String> request = g_2.t(context).t(imageUrl);
        request.B(f.b.a.n.i.b_2.ALL);
        request.l(new d_2(ruleImage) {
                    @Override
                    public void b(f.b.a.n.k.f.b_2 resource, c_2<? super f.b.a.n.k.f.b_2> animation) {
                        super.b(resource, animation);
                        loadingDialog.dismiss();
                    }
                });
    }
}
