/*
 * A list row that shows a page-index label and marks its state by swapping the background of its
 * inner layout to focused, selected or transparent. Both constructors inflate the layout into this
 * view, so the public ll_layout and tv_pageIndex are ready once the view is built. Callers set the
 * label with setBt_txt and switch among the three state setters.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;

public class LeftIndexNumberView extends FrameLayout {
    private Context mContext;
    public LinearLayout ll_layout;
    public TextView tv_pageIndex;

    public LeftIndexNumberView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public LeftIndexNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.layout_item_selec_list,this,true);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        tv_pageIndex = (TextView) findViewById(R.id.tv_page);
    }
    
    public void setBt_txt(String txt){
        tv_pageIndex.setText(txt);
    }

    public void setFocusedState() {
        ll_layout.setBackground(mContext.getResources().getDrawable(R.drawable.selec_list_focus));
    }

    /**
     * The empty state uses a transparent color as the background, which clears the focus or
     * selection look.
     */
    public void setEmptyState() {
        ll_layout.setBackground(mContext.getResources().getDrawable(R.color.transparent));
    }

    public void setSelectedState() {
        ll_layout.setBackground(mContext.getResources().getDrawable(R.drawable.selec_list_selected));
    }
}
