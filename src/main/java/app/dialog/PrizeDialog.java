/*
 * Shows an activity image in a full-screen dialog, then the user's prize list fetched from the
 * lottery log service. onCreate opens a loading dialog and loads the image, and only a successful
 * load sends the prize query. The query's response either fills the RecyclerView or shows the
 * empty text. Picking a prize through PrizeAdapter closes this dialog and opens a winning-code
 * dialog for type 2, or a receive dialog for any other type using the values from setReceiveInfo.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import app.adapter.PrizeAdapter;
import app.net.PostStringRequest;
import app.util.DialogUtils;
import app.widget.SpaceItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.PrizeModel;
import net.braletor.ott.sk.model.PrizeResultModel;

//查询中奖信息
public class PrizeDialog extends BaseDialog implements PrizeAdapter.PrizeListener {

    private TextView emptyText;
    private RecyclerView prizeList;
    private Context context;
    private Dialog loadingDialog;

    /**
     * qrContent and receiveImageUrl come from setReceiveInfo and are passed on to ReceiveDialog,
     * so set them before a prize can be picked.
     */
    private String qrContent;
    private String receiveImageUrl;
    /**
     * Image shown at the top; its successful load is what starts the prize query.
     */
    private String prizeImageUrl;

    public PrizeDialog(Context context, String firstImageUrl) {
        super(context, R.style.Theme_Transparent);

        this.context = context;
        this.prizeImageUrl = firstImageUrl;
    }

    /**
     * Posts activityId and userId, and the callback hands the raw response string to
     * parsePrizeResult.
     */
    private void queryPrizes() {

        Map<String, String> params = new HashMap<>();
        params.put("activityId", AppConfig.ACTIVITY_ID);
        params.put("userId", AppConfig.USER_ID);

        PostStringRequest request = new PostStringRequest("https://events.example/activity/publicLotteryLog/queryMyPrizeList", params, result -> {

            //解析中奖结果数据
            parsePrizeResult(result);
        });

        App.VRequestQueue.add(request);
    }

    //解析中奖结果数据
    private void parsePrizeResult(String result) {

        // Code 0 is the only one that shows anything; any other code leaves the dialog with
        // neither the list nor the empty text.
        PrizeResultModel model = new PrizeResultModel(result);

        if (model.getCode() == 0) {
            showPrizes(model);
        }
    }

    //显示中奖信息
    private void showPrizes(PrizeResultModel model) {

        // This local list shadows the RecyclerView field, which is why the field is reached
        // through this.prizeList below.
        List<PrizeModel> prizeList = model.getData();

        if (prizeList == null || prizeList.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {

            //有中奖信息
            PrizeAdapter adapter = new PrizeAdapter(context, prizeList);
            adapter.setListener(this);
            this.prizeList.setAdapter(adapter);
        }
    }

    public void setReceiveInfo(String imageUrl, String contentData) {
        this.receiveImageUrl = imageUrl;
        this.qrContent = contentData;
    }

    /**
     * For type 2 the url argument is used as the winning code, and for other types as the prize
     * text shown by ReceiveDialog.
     */
    @Override
    public void onPrizeReceived(int prizeType, String url) {

        // Closes this dialog before opening the next one, so only one is on screen at a time.
        dismiss();

        BaseDialog dialog;

        if (prizeType == 2) {

            PrizeDialog2 winningCodeDialog = new PrizeDialog2(context);
            winningCodeDialog.setWinningCode(url);
            dialog = winningCodeDialog;
        } else {

            //有奖劵
            ReceiveDialog receiveDialog = new ReceiveDialog(context);
            receiveDialog.setPrizeInfo(url, qrContent, receiveImageUrl);
            dialog = receiveDialog;
        }

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prize);

        //显示loading图，图片加载完成后关闭
        loadingDialog = DialogUtils.createLoadingDialog(context);
        // Closed by either image callback; it stays on screen if neither callback runs.
        loadingDialog.show();

        //让对话框直接占满整个屏幕
        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height make the window fill the screen
        // over a translucent background.
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.color.translucent);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        emptyText = findViewById(R.id.tv_no_prize);
        prizeList = findViewById(R.id.rv_prize);

        //设置默认的布局管理器
        prizeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        //设置RecyclerView每个item之间的间隔
        if (prizeList.getItemDecorationCount() == 0) {
            // Added only when no decoration is present, so the spacing of 20 is applied once.
            prizeList.addItemDecoration(new SpaceItemDecoration(20));
        }

        //绑定活动图片
        ImageView prizeImage = findViewById(R.id.iv_prize);
        DrawableTypeRequest<String> request = Glide.with(context).load(prizeImageUrl);
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk for later
        // opens.
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(new GlideDrawableImageViewTarget(prizeImage) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // The query starts only after the image is shown, so the list follows the
                        // image.
                        queryPrizes();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure only the loader closes; no prize query is sent, so neither
                        // the list nor the empty text appears.
                        loadingDialog.dismiss();
                    }
                });
    }
}
