/*
 * addVipTab inflates a tab into this layout and points both TextView fields at the new tab's
 * views, so the set calls always write to the newest tab and earlier tabs keep their text.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

/**
 * The user centre's row of VIP tabs, one per membership. addVipTab appends a tab
 * (user_vip_type_layout); the set calls fill the tab added last.
 */
public class UserVipTypeView extends LinearLayout {

    /**
     * Null until the first addVipTab; calling a setter before that throws a NullPointerException.
     */
    private TextView mUserVipTabType;
    private TextView mUserVipTabEndTime;

    public UserVipTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVipTab() {
        // attachToRoot false gives the tab layout params from this LinearLayout without adding it;
        // addView then adds it at the end.
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.user_vip_type_layout, this, false);
        addView(tab);
        mUserVipTabType = (TextView) tab.findViewById(R.id.user_vip_tab_type);
        mUserVipTabEndTime = (TextView) tab.findViewById(R.id.user_vip_tab_end_time);
    }

    public void setUserVipTabType(String type) {
        mUserVipTabType.setText(type);
    }

    public void setUserVipTabEndTime(String endTime) {
        mUserVipTabEndTime.setText(endTime);
    }
}
