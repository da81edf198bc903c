/*
 * A focusable title-bar button, made of an icon and a label, that opens an activity when clicked.
 * The constructors that take resource ids inflate the layout, set the normal icon and label, and
 * register this view as its own focus and click listener. On focus it switches to the focused
 * icon, white text and focused background, and on blur it goes back to the normal ones. A click
 * starts target with extraKey and extraValue as an extra, and does nothing while target is null.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class TitleBarIcon extends LinearLayout implements View.OnFocusChangeListener,View.OnClickListener{

    private static final String TAG = "TitleBarIcon";
    private Context mContext;
    private LinearLayout ll;
    public TextView text;
    public ImageView icon;
    private int res;
    private int resFocus;
    private Class<?> target;
    private String extraKey;
    private String extraValue;

    /**
     * These constructors inflate nothing and set no context or listeners, so text, icon and clicks
     * are not available on such an instance.
     */
    public TitleBarIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleBarIcon(Context context, int resFocus, int resId, String label, Class<?> target){
        super(context);
        this.mContext = context;
        this.target = target;
        this.res = resId;
        this.resFocus = resFocus;
        init(resId, label);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Same setup as the five-argument constructor, plus an extra key and value sent with the
     * launch intent.
     */
    public TitleBarIcon(Context context, int resFocus, int resId, String label, Class<?> target,String extraKey,String extraValue){
        super(context);
        this.mContext = context;
        this.target = target;
        this.res= resId;
        this.resFocus= resFocus;
        init(resId, label);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    private void init(int resId, String label) {
        LayoutInflater.from(mContext).inflate(R.layout.title_bar_icon_layout, this);
        icon = (ImageView) findViewById(R.id.title_icon);
        text = (TextView) findViewById(R.id.title_text);
        ll = (LinearLayout) findViewById(R.id.title_ll);
        ll.setBackgroundResource(R.drawable.title_icon_shape_unfocus);
        icon.setImageResource(resId);
        text.setText(label);
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The constructors register this listener on the view itself, so v is this view. The cast
        // would fail for any other view.
        TitleBarIcon box = (TitleBarIcon) v;
        if (hasFocus) {
            box.text.setTextColor(Color.parseColor("#ffffff"));
            box.ll.setBackgroundResource(R.drawable.title_icon_shape);
            box.icon.setImageResource(this.resFocus);
        }else{
            box.text.setTextColor(Color.parseColor("#d5d6d9"));
            box.ll.setBackgroundResource(R.drawable.title_icon_shape_unfocus);
            box.icon.setImageResource(this.res);
        }
    }

    @Override
    public void onClick(View v) {
        if (target != null) {
            mContext.startActivity(new Intent(mContext, target).putExtra(extraKey, extraValue));
        }
    }

    public void setTarget(Class target) {
        this.target = target;
    }

    public void setIConText(String text) {
        this.text.setText(text);
    }
}
