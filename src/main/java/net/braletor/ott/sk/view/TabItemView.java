/*
 * Custom tab view that inflates its layout into this FrameLayout and exposes the label and root
 * layout. Three state methods each replace the root's whole background with the drawable for
 * focused, unfocused or selected. No state is stored, so the last call decides the look. Both
 * constructors run initView, so the views exist before any setter is called.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class TabItemView extends FrameLayout {
    public TextView bt_tab;
    public LinearLayout ll_root;
    private Context mContext;

    public TabItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_tab_item, this, true);
        bt_tab = findViewById(R.id.bt_tab);
        ll_root = findViewById(R.id.ll_root);

    }
    public void setBt_txt(String txt){//设置文字
        bt_tab.setText(txt);
    }

    public void setFocusedState() {
        // Uses the Resources.getDrawable overload that takes no theme.
        ll_root.setBackground(mContext.getResources().getDrawable(R.drawable.tab_focus_9));
    }

    public void setUnFocusedState() {
        ll_root.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bg_k));
    }

    public void setSelectedState() {
        ll_root.setBackground(mContext.getResources().getDrawable(R.drawable.tab_selected_9));
    }

}
