/*
 * A FrameLayout card that shows one VIP package: it inflates its child layout when constructed,
 * fills the price texts from a package bean and a month count, and swaps colours, background and
 * scale when focus changes. Both constructors run initView, so the child views exist before
 * setData or setFocused is called.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.VipProductPackage;
import net.braletor.ott.sk.utils.AnimUtils;

public class VipItemView  extends FrameLayout{

    private Context mContext;
    private TextView tv_announce;
    private TextView tv_price;
    private TextView tv_average_price;
    private ImageView img_item_tag;
    private TextView tv_tag_count;
    private ImageView img_item_bg;

    public VipItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private VipProductPackage.ListBean mData;

    /**
     * The bean is stored before the month check, so a zero month keeps the new bean for getData
     * but leaves the old texts on screen. The check also keeps the division below from dividing by
     * zero.
     */
    public  void setData(VipProductPackage.ListBean data,int bunldeMonth){
        this.mData = data;
        int month = bunldeMonth;
        if(month == 0) {
            Log.e("VipItemView", "setMultiData: month is 0");
            return;
        }
        tv_announce.setText("原价: "+data.getAnnouncePrice()+"元");
        // setFlags replaces every paint flag with strike-through alone, which drops anti-aliasing,
        // so the next line turns it back on.
        tv_announce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_announce.getPaint().setAntiAlias(true);
        tv_price.setText(month+"个月"+data.getPrice()+"元");

        // Divides the price by the month count and shows one decimal, for example 30 over 3 months
        // shows "10.0". String.format uses the default locale, so the decimal separator can
        // differ.
        tv_average_price.setText(String.format("%.1f",Float.valueOf(data.getPrice())/month)+" 元/月");
    }

    public VipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_vip_item,this,true);
        tv_announce = (TextView)findViewById(R.id.vip_announce);
        tv_price = (TextView)findViewById(R.id.vip_price);
        tv_average_price = (TextView)findViewById(R.id.vip_average_price);
        tv_tag_count =(TextView) findViewById(R.id.vip_item_tag_count);
        img_item_bg = (ImageView) findViewById(R.id.vip_item_bg);
        img_item_tag = (ImageView) findViewById(R.id.vip_item_tag);
    }


    /**
     * Only the scale, background and three text colours change here. The tag views keep their
     * state.
     */
    public void setFocused(boolean focus) {
        if(focus) {
            AnimUtils.startScaleAnimation(this, 1.05f);
            img_item_bg.setBackgroundResource(R.drawable.vip_item_focus);
            tv_announce.setTextColor(0xFF422A11);
            tv_price.setTextColor(0xFF422A11);
            tv_average_price.setTextColor(0xFF422A11);
        }else {
            AnimUtils.startScaleAnimation(this, 1.0f);
            img_item_bg.setBackgroundResource(R.drawable.vip_item);
            tv_announce.setTextColor(0xFF818080);
            tv_price.setTextColor(0xFFB2B2B2);
            tv_average_price.setTextColor(0xFFFFFFFF);
        }


    }

    /**
     * Returns null until setData has been called.
     */
    public VipProductPackage.ListBean getData() {
        return this.mData;
    }
}
