/*
 * Shows a horizontally scrolling row of tiles whose layout is picked by the DRM_OFF preference.
 * This view is the click and focus listener of every tile, forwarding clicks to one
 * OnCustomClickListener only while the network is connected. Focus gain enlarges a tile and focus
 * loss shrinks it. The owner must call changeLoginState to refresh the login label from the saved
 * phone number.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.app.App;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.interfaces.OnCustomClickListener;
import net.braletor.ott.sk.tools.AnimUtils;
import net.braletor.ott.sk.tools.NetworkUtils;
import net.braletor.ott.sk.tools.ToastUtils;
import net.braletor.ott.sk.tools.UtilsTools;

public class MySKPager extends HorizontalScrollView implements View.OnClickListener, View.OnFocusChangeListener {

    private Context mContext;
    private OnCustomClickListener mCustomClickListener;
    private TextView tv_phone;

    public MySKPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MySKPager(Context context) {
        super(context);
        mContext = context;
        initView();

    }

    private void initView() {
        Log.i("MySKPager", "offline:" + SysConfig.HaveDownload);
        // With DRM_OFF equal to 1 the offline layout is inflated and its fl_download tile gets
        // listeners. The other tile ids are looked up in either layout, so both layouts must
        // contain them.
        if (App.spUtils.getInt(SysConfig.DRM_OFF) == 1) {
            LayoutInflater.from(mContext).inflate(R.layout.layout_my_sk_offineline, this);
            findViewById(R.id.fl_download).setOnClickListener(this);
            findViewById(R.id.fl_download).setOnFocusChangeListener(this);
        }else{
            LayoutInflater.from(mContext).inflate(R.layout.layout_my_sk, this);
        }
        findViewById(R.id.fl_history).setOnClickListener(this);
        findViewById(R.id.fl_purchased).setOnClickListener(this);
        findViewById(R.id.fl_collect).setOnClickListener(this);
        findViewById(R.id.fl_login).setOnClickListener(this);
        findViewById(R.id.fl_update).setOnClickListener(this);
        findViewById(R.id.fl_about).setOnClickListener(this);
        findViewById(R.id.fl_4ktest).setOnClickListener(this);
        findViewById(R.id.fl_setting).setOnClickListener(this);

        findViewById(R.id.fl_history).setOnFocusChangeListener(this);
        findViewById(R.id.fl_purchased).setOnFocusChangeListener(this);
        findViewById(R.id.fl_collect).setOnFocusChangeListener(this);
        findViewById(R.id.fl_login).setOnFocusChangeListener(this);
        findViewById(R.id.fl_update).setOnFocusChangeListener(this);
        findViewById(R.id.fl_about).setOnFocusChangeListener(this);
        findViewById(R.id.fl_4ktest).setOnFocusChangeListener(this);
        findViewById(R.id.fl_setting).setOnFocusChangeListener(this);
        tv_phone = findViewById(R.id.tv_login);

        //有更新时显示新版本图标
        ImageView icon_new = findViewById(R.id.icon_new);
        // SysConfig.isUpdate is read once here, so the new-version icon does not follow later
        // changes to the flag.
        if(SysConfig.isUpdate){
            icon_new.setVisibility(View.VISIBLE);
        }else{
            icon_new.setVisibility(View.INVISIBLE);
        }

        setSmoothScrollingEnabled(true);
        super.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 获取焦点所在单个View
     *
     * @return View
     */
    public FrameLayout findFocusCellView() {
        // Starts one level below the focused direct child and follows each focused child until it
        // finds a FrameLayout or a group with no children. Returns null when nothing has focus or
        // the chain ends first. Every step casts to ViewGroup.
        ViewGroup childView = (ViewGroup) getFocusedChild();
        if (childView != null) {
            do {
                childView = (ViewGroup) childView.getFocusedChild();

                if (childView != null && childView.getChildCount() == 0) {
                    break;
                }
                if (childView instanceof FrameLayout) {
                    break;
                }
            } while (childView != null);
            return (FrameLayout) childView;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Without a connection a toast is shown and the listener is not called for any tile.
        if(!NetworkUtils.isConnected()){
            ToastUtils.showShortToast(mContext.getString(R.string.neterror));
            return;
        }
        if (mCustomClickListener != null) {
            mCustomClickListener.onCustomClick(v);
        }
    }

    public void changeLoginState() {
        String userPhone = App.spUtils.getString("sp_key_phone");
        // A missing or empty saved phone shows the not-logged-in text; otherwise the value is
        // passed through UtilsTools.mixPhone before display.
        if(TextUtils.isEmpty(userPhone)){
            tv_phone.setText("未登录");
        }else{
        	tv_phone.setText(UtilsTools.mixPhone(userPhone));
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // bringToFront makes the tile draw last in its parent, so its enlarged scale shows
            // above its neighbours.
            view.bringToFront();
            AnimUtils.startEnlargeScaleAnimation(view);
        } else {
            AnimUtils.startNarrowScaleAnimation(view);
        }
    }

    /**
     * Holds one listener: a new call replaces it, and null stops forwarding.
     */
    public void setCustomClickListener(OnCustomClickListener mCustomClickListener) {
        this.mCustomClickListener = mCustomClickListener;
    }
}
