/*
 * A focusable card for a main-page grid that shows a poster, an optional title and a score or
 * episode-count badge, and opens a screen chosen by the bound model's action when clicked. The
 * constructor reads drawables and a base poster size from styled attributes before initViews
 * inflates the layout and scales the poster for AppConfig.WIDTH_PIXELS. setData then picks
 * portrait (cellType 0) or wide (cellType 1) from whether the name is empty, sizes the card from
 * that background, loads the poster and sets the badges. Later focus changes reapply or clear the
 * backgrounds for that cellType.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.umeng.analytics.MobclickAgent;

import app.util.ViewAnimator;

import app.ids.DrawableIds;

import java.util.HashMap;
import java.util.Map;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.CategoryActivity;
import net.braletor.ott.sk.activity.CommonVipActivity;
import net.braletor.ott.sk.activity.HorizontalTopicActivity;
import net.braletor.ott.sk.activity.LiveDetailActivity;
import net.braletor.ott.sk.activity.LotteryActivity;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.activity.VerticalTopicActivity;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.CellModel;

public class MainPageItemCellView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Model bound by setData; null until then, in which case clicks only notify lastViewListener.
     */
    public CellModel data;
    /**
     * 0 when the model's name is empty, 1 otherwise; set by setData and read by onFocusChange to
     * pick the background and shadow pair.
     */
    public int cellType;

    /**
     * Told about every click, before any navigation, with the clicked view.
     */
    public OnLastViewListener lastViewListener;

    public RelativeLayout cellRoot;
    public ImageView poster;
    public ImageView posterShadow;
    public ImageView divider;
    public TextView title;
    public TextView score;
    public TextView countText;
    public LinearLayout scoreLayout;

    /**
     * Base poster size read from styled attributes (default 1 each); initViews scales it by screen
     * width.
     */
    public int baseWidth;/* 卡片基础宽度 */
    public int baseHeight;/* 卡片基础高度 */

    /**
     * Card backgrounds and poster shadows for the portrait and wide layouts; setData takes the
     * card size from the backgrounds' intrinsic size, and onFocusChange shows the pair only while
     * focused.
     */
    public Drawable normalBackground;
    public Drawable wideBackground;
    public Drawable normalShadow;
    public Drawable wideShadow;
    public Drawable placeholder;
    public Context context;

    /**
     * Both loaded from resources in initViews and joined with the update count in setData.
     */
    public String updateText;/* 更新至 */
    public String collectionText;

    public MainPageItemCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Attribute slots by index: 0 and 1 backgrounds, 2 placeholder, 3 height, 4 width, 5 and 6
        // shadows.
        TypedArray tempStyle = context.obtainStyledAttributes(attrs, DrawableIds.mediumIcons);
        normalBackground = tempStyle.getDrawable(0);
        wideBackground = tempStyle.getDrawable(1);
        normalShadow = tempStyle.getDrawable(5);
        wideShadow = tempStyle.getDrawable(6);
        placeholder = tempStyle.getDrawable(2);

        baseHeight = tempStyle.getInt(3, 1);
        baseWidth = tempStyle.getInt(4, 1);
        // Recycling hands the TypedArray back for reuse, so it must come after every read above.
        tempStyle.recycle();

        // Must run after the attributes are read: initViews sizes the poster from baseWidth and
        // baseHeight and shows placeholder.
        initViews();
        
    }

    /**
     * Sends one Umeng analytics event named main_jump. Needs data to be set; it is only called
     * from onClick after the null check.
     */
    public final void reportJump() {
        Map<String,String> map = new HashMap<>();
        // The label is built from localized fragments around the model's line and position.
        map.put("Line+Position",getResources().getString(R.string.the_first)+data.getLine()+getResources().getString(R.string.line_number)+
                data.getPosition()+getResources().getString(R.string.position));
        // Action 1 reports the columnId it navigates with; every other action except 7 reports
        // contentId; action 7 reports no id.
        if(data.getAction()==1){
            map.put("columnId",data.getColumnId());
        }else if(data.getAction()!=1&&data.getAction()!=7){
            map.put("contentId",data.getContentID());
        }
        MobclickAgent.onEvent(context,"main_jump",map);
    }


    public final void initViews() {
        // Focusable so the card can take focus during key navigation; this view is its own focus
        // and click listener.
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.main_page_cell, this, true);
        cellRoot = findViewById(R.id.cell_root);
        poster = findViewById(R.id.cell_poster);
        posterShadow = findViewById(R.id.cell_poster_shadow);
        title = findViewById(R.id.cell_title);
        scoreLayout = findViewById(R.id.main_cell_number_score);
        score = findViewById(R.id.cell_score);
        countText = findViewById(R.id.cell_count_tv_number);
        divider = findViewById(R.id.main_cell_div);

        updateText = getResources().getString(R.string.update_to);
        collectionText = getResources().getString(R.string.collection);

        /* 设置imageView大小 */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(poster.getLayoutParams());
        // Each factor is about the screen width divided by 1920, e.g. 1280 gives 2/3, so a 300 by
        // 450 base becomes 200 by 300. Multiplying before dividing keeps precision, but the result
        // still truncates: at 720, 300 * 3 / 8 gives 112. Widths with no case keep the base size.
        switch (AppConfig.WIDTH_PIXELS) {
            case 1280:
                params.width = baseWidth * 2 / 3;
                params.height = baseHeight * 2 / 3;
                break;
            case 2560:
                params.width = baseWidth * 4 / 3;
                params.height =  baseHeight* 4 / 3;
                break;
            case 3840:
                params.width = baseWidth * 2;
                params.height = baseHeight * 2;
                break;
            case 720:
                params.width = baseWidth * 3 / 8;
                params.height = baseHeight * 3 / 8;
                break;
            case 854:
                params.width = baseWidth * 4 / 9;
                params.height = baseHeight * 4 / 9;
                break;
            case 960:
                params.width = baseWidth / 2;
                params.height = baseHeight / 2;
                break;
            default:
                params.width = baseWidth;
                params.height = baseHeight;
                break;
        }/* 针对不同的分辨率设置对应的卡片大小 */
        // The copy constructor chosen here takes a plain ViewGroup.LayoutParams, so only width and
        // height carry over and horizontal centering has to be added again.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        poster.setLayoutParams(params);

        // Shown until setData loads a poster over it.
        poster.setImageDrawable(placeholder);

    }


    public CellModel getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        // The listener runs first, and it also runs for cells with no data.
        if (lastViewListener != null) {
            lastViewListener.onLastView(v);
        }
        if (data != null) {
            reportJump();
            // Logs the model at debug level before navigating.
            Log.d("MainPageItemCellView",data.toString());
            // Each action opens one activity with the id it needs; 0, 5 and any other unlisted
            // value start nothing.
            switch (data.getAction()) {
                case 1:/* 点播列表页 */
                    context.startActivity(new Intent(context, CategoryActivity.class).putExtra("columnId",data.getColumnId()));
                    break;
                case 2:/* 点播详情页 */
                    context.startActivity(new Intent(context, MovieDetailsActivity.class)
                            .putExtra("contentId",data.getContentID()));
                    break;
                case 3:/* 直播详情页 */
                    context.startActivity(new Intent(context, LiveDetailActivity.class)
                            .putExtra("contentId",data.getContentID()));
                    break;
                case 4:/* 横版专题详情页 */
                    context.startActivity(new Intent(context, HorizontalTopicActivity.class)
                            .putExtra("contentId",data.getContentID()));
                    break;
                case 6:/* 竖版专题详情页 */
                    context.startActivity(new Intent(context, VerticalTopicActivity.class)
                            .putExtra("contentId",data.getContentID()));
                    break;
                case 7:/* Vip页 */
                    context.startActivity(new Intent(context,CommonVipActivity.class));
                    break;
                case 8:/* 活动页 */
                    context.startActivity(new Intent(context, LotteryActivity.class)
                            .putExtra("activityId",data.getActivityId()));
                    break;

                case 0:/* 不跳 */
                default:
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {/* 有焦点的情况 */
            // Lifted and selected while focused; the same 15 is passed to resetTranslationY on
            // blur, so the two calls stay paired.
            ViewAnimator.moveUp(v, 15);
            v.setSelected(true);
            // cellType comes from setData, so before the first setData it is 0 and the portrait
            // pair is used.
            switch (cellType) {
                case 0:/* 竖版普通Cell */
                    title.setVisibility(GONE);
                    cellRoot.setBackground(normalBackground);
                    posterShadow.setBackground(normalShadow);
                    break;
                case 1:/* 横版普通Cell */
                    title.setVisibility(VISIBLE);
                    cellRoot.setBackground(wideBackground);
                    posterShadow.setBackground(wideShadow);
                    break;
            }
        } else {/* 失去焦点的情况 */
            ViewAnimator.resetTranslationY(v, 15);
            v.setSelected(false);
            // Blur hides the title and clears both backgrounds for either cellType, matching the
            // state setData leaves.
            title.setVisibility(GONE);
            cellRoot.setBackground(null);
            posterShadow.setBackground(null);
        }
    }

    /**
     * data must not be null, since getName is called on it directly. A non-empty name makes a wide
     * cell with that title; an empty one makes a portrait cell whose title text is left unchanged.
     */
    public void setData(CellModel data) {
        this.data = data;
        if (TextUtils.isEmpty(data.getName())) {
            cellType = 0;/* 竖版专题 */
        } else {
            /* 设置Cell标题 */
            title.setText(data.getName());
            cellType = 1;/* 横版专题 */
        }
        /* 设置卡片背景 */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellRoot.getLayoutParams());
        switch (cellType) {
            case 0:/* 竖版普通Cell */
                cellRoot.setBackground(normalBackground);
                posterShadow.setBackground(normalShadow);
                params.height = normalBackground.getIntrinsicHeight();
                params.width = normalBackground.getIntrinsicWidth();
                break;
            case 1:/* 横版普通Cell */
                cellRoot.setBackground(wideBackground);
                posterShadow.setBackground(wideShadow);
                params.height = wideBackground.getIntrinsicHeight();
                params.width = wideBackground.getIntrinsicWidth();
                break;
        }
        /* 设置Item大小 */
        switch (AppConfig.WIDTH_PIXELS) {
            case 1280:
                params.height = params.height * 2 / 3;
                params.width = params.width * 2 / 3;
                break;
            case 2560:
                params.height = params.height * 4 / 3;
                params.width = params.width * 4 / 3;
                break;
            case 3840:
                params.height = params.height * 2;
                params.width = params.width * 2;
                break;
            case 720:
                params.height = params.height * 3 / 8;
                params.width = params.width * 3 / 8;
                break;
            case 854:
                params.height = params.height * 4 / 9;
                params.width = params.width * 4 / 9;
                break;
            case 960:
                params.height = params.height / 2;
                params.width = params.width / 2;
                break;
        }/* 针对不同的分辨率设置对应的卡片大小 */
        cellRoot.setLayoutParams(params);
        /* 加载海报 */
        DrawableRequestBuilder<String> request = Glide.with(context).load(data.getPoster());
        request.placeholder(placeholder);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(poster);

        // The backgrounds were applied above only for sizing. Clearing them gives the unfocused
        // look, and onFocusChange restores them on focus.
        cellRoot.setBackground(null);
        posterShadow.setBackground(null);

        // The score shows only when the model has a non-empty score string.
        if (TextUtils.isEmpty(this.data.getScore())) {
            score.setVisibility(GONE);
        } else {
            score.setVisibility(VISIBLE);
            score.setText(this.data.getScore());
        }
        // For any action other than 2, the badge just follows the score's visibility and the
        // method returns here, so countText and divider are not touched.
        if (this.data.getAction() != 2) {
            scoreLayout.setVisibility(GONE);
            if (score.getVisibility() == VISIBLE) {
                scoreLayout.setVisibility(VISIBLE);
            } else {
                scoreLayout.setVisibility(GONE);
            }
            return;
        }



        // Episode badge: count 0 shows an update-to label with updateNum; count 1 hides it; any
        // other count shows a complete label when it equals updateNum and the update-to label
        // otherwise. isTVprogram picks the suffix of each label.
        switch (this.data.getCount()) {
            case 0:
                countText.setVisibility(VISIBLE);
                if (!this.data.isTVprogram()) {
                    countText.setText(updateText + this.data.getUpdateNum() + "期");
                } else {
                    countText.setText(updateText + this.data.getUpdateNum() + collectionText);
                }
                break;
            case 1:
                countText.setVisibility(GONE);
                break;
            default:
                countText.setVisibility(VISIBLE);
                // E.g. count 20 with updateNum 20 gives the complete label; count 20 with
                // updateNum 12 gives updateText followed by 12.
                if (this.data.getCount() == this.data.getUpdateNum()) {
                    if (this.data.isTVprogram()) {
                        countText.setText(this.data.getUpdateNum() + "集全");
                    } else {
                        countText.setText(this.data.getUpdateNum() + "期全");
                    }
                } else {
                    if (!this.data.isTVprogram()) {
                        countText.setText(updateText + this.data.getUpdateNum() + "期");
                    } else {
                        countText.setText(updateText + this.data.getUpdateNum() + collectionText);
                    }
                }
                break;

        }

        // The divider separates the two parts, so it shows only when both are visible.
        if (countText.getVisibility() == VISIBLE && score.getVisibility() == VISIBLE) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }

        // Score alone uses score_bg; whenever the count is visible the badge uses juji_bg_9, with
        // or without the score; with neither it is hidden.
        if (score.getVisibility() == VISIBLE && countText.getVisibility() == GONE) {
            scoreLayout.setVisibility(VISIBLE);
            scoreLayout.setBackgroundResource(R.drawable.score_bg);
        } else if (score.getVisibility() == GONE && countText.getVisibility() == GONE) {
            scoreLayout.setVisibility(GONE);
        } else {
            scoreLayout.setVisibility(VISIBLE);
            scoreLayout.setBackgroundResource(R.drawable.juji_bg_9);
        }

    }

    /**
     * Registers the listener that onClick calls on every click; passing null stops it.
     */
    public void setOnSetLastViewListener(OnLastViewListener listener) {
        this.lastViewListener = listener;
    }

    /**
     * Receives the clicked card before any navigation starts.
     */
    public interface OnLastViewListener {
        void onLastView(View view);
    }

}
