/*
 * Shows one membership entry: the level name, a fixed VIP mark and an end-time line. The
 * two-argument constructor inflates the layout and fills it from the bean, while the context-only
 * constructor builds an empty view with no layout.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.UserInfo;

public class UserVipType extends LinearLayout {

    private Context mContext;
    private TextView mUserVipTabType;

    private TextView mUserVipTabMark;
    private TextView mUserVipTabEndTime;

    public UserVipType(Context context) {
        super(context);
    }

    public UserVipType(Context context, UserInfo.MembersBean bean) {
        super(context);
        this.mContext  = context;
        init(bean);
    }

    private void init(UserInfo.MembersBean bean) {
        LayoutInflater.from(mContext).inflate(R.layout.user_vip_type_layout, this);
        mUserVipTabType = (TextView) findViewById(R.id.user_vip_tab_type);
        mUserVipTabMark = (TextView) findViewById(R.id.user_vip_tab_mark);
        mUserVipTabEndTime = (TextView) findViewById(R.id.user_vip_tab_end_time);

        mUserVipTabType.setText(bean.getLevelname());
        // State 1 shows the end time and state 2 shows the expired text. Any other state leaves
        // the layout's own end-time text.
        if (bean.getState() == 1) {
            mUserVipTabEndTime.setText(bean.getEndTimes());
        }else if (bean.getState() == 2) {
            mUserVipTabEndTime.setText("已过期");
        }
        mUserVipTabMark.setText("VIP");
    }


}
