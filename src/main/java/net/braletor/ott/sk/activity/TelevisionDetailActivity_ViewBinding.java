/*
 * Binds the views of TelevisionDetailActivity's layout into its fields by id, and sends clicks on
 * four of them to the activity's onClick, using ButterKnife's Unbinder contract. The constructor
 * looks up each view with ButterKnife's Utils helpers, which throw when a required view is missing
 * or of the wrong type. It also keeps the four clickable views in its own fields. unbind later
 * clears the activity's fields and those click listeners. Construction belongs on the UI thread
 * after the content view is set, and unbind may run only once.
 */
package net.braletor.ott.sk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class TelevisionDetailActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which is how a second unbind is detected.
     */
    private TelevisionDetailActivity target;

    /**
     * These four views are kept here so unbind can remove their listeners after the activity's
     * fields are cleared.
     */
    private View rvLastWatchView;
    private View rvChooseNumView;
    private View rvOpenVipView;
    private View rvStarView;

    @UiThread
    public TelevisionDetailActivity_ViewBinding(TelevisionDetailActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's window
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TelevisionDetailActivity_ViewBinding(final TelevisionDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string is only used in the exception message when the view is not found.
        view = Utils.findRequiredView(source, R.id.rv_last_watch, "field 'rv_last_watch' and method 'onClick'");
        target.rv_last_watch = Utils.castView(view, R.id.rv_last_watch, "field 'rv_last_watch'", RelativeLayout.class);
        rvLastWatchView = view;
        // The debouncing listener ignores further clicks on any debounced view until the first one
        // has been handled on the main looper, so a fast double press reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.play_pic = Utils.findRequiredViewAsType(source, R.id.play_pic, "field 'play_pic'", ImageView.class);
        // All four clickable views share target.onClick, so the activity must tell them apart by
        // view id.
        view = Utils.findRequiredView(source, R.id.rv_choose_num, "field 'rv_choose_num' and method 'onClick'");
        target.rv_choose_num = Utils.castView(view, R.id.rv_choose_num, "field 'rv_choose_num'", RelativeLayout.class);
        rvChooseNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Non-clickable views are found and cast in one step with findRequiredViewAsType.
        target.iv_choose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'iv_choose'", ImageView.class);
        target.tv_choose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tv_choose'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rv_open_vip, "field 'rv_open_vip' and method 'onClick'");
        target.rv_open_vip = Utils.castView(view, R.id.rv_open_vip, "field 'rv_open_vip'", RelativeLayout.class);
        rvOpenVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.iv_open_vip = Utils.findRequiredViewAsType(source, R.id.iv_open_vip, "field 'iv_open_vip'", ImageView.class);
        target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rv_star, "field 'rv_star' and method 'onClick'");
        target.rv_star = Utils.castView(view, R.id.rv_star, "field 'rv_star'", RelativeLayout.class);
        rvStarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.iv_poster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'iv_poster'", ImageView.class);
        // The field tv_variety is bound to the view with id tv_zongyi; the field name and the id
        // differ.
        target.tv_variety = Utils.findRequiredViewAsType(source, R.id.tv_zongyi, "field 'tv_variety'", TextView.class);
        target.tv_watch_point = Utils.findRequiredViewAsType(source, R.id.tv_watch_point, "field 'tv_watch_point'", TextView.class);
        target.tv_director = Utils.findRequiredViewAsType(source, R.id.tv_director, "field 'tv_director'", TextView.class);
        target.tv_main_start = Utils.findRequiredViewAsType(source, R.id.tv_main_start, "field 'tv_main_start'", TextView.class);
        target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
        target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
        target.tv_country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tv_country'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.detail_title = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'detail_title'", TextView.class);
        target.tv_num_count = Utils.findRequiredViewAsType(source, R.id.tv_num_count, "field 'tv_num_count'", TextView.class);
        target.tv_first_num = Utils.findRequiredViewAsType(source, R.id.tv_first_num, "field 'tv_first_num'", TextView.class);
        target.iv_star = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'iv_star'", ImageView.class);
        target.exception_pic = Utils.findRequiredViewAsType(source, R.id.exception_pic, "field 'exception_pic'", ImageView.class);
        target.tv_no_tip = Utils.findRequiredViewAsType(source, R.id.tv_no_tip, "field 'tv_no_tip'", TextView.class);
        target.tv_star = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'tv_star'", TextView.class);
        // The error layout and the success layout are both bound here, so the activity can switch
        // between them by visibility.
        target.iv_data_error = Utils.findRequiredViewAsType(source, R.id.iv_data_error, "field 'iv_data_error'", LinearLayout.class);
        target.rl_data_success = Utils.findRequiredViewAsType(source, R.id.rl_data_success, "field 'rl_data_success'", RelativeLayout.class);
        target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
        target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        target.tv_vName = Utils.findRequiredViewAsType(source, R.id.tv_vName, "field 'tv_vName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TelevisionDetailActivity target = this.target;
        // A second call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null drops the activity's references to its views.
        target.rv_last_watch = null;
        target.play_pic = null;
        target.rv_choose_num = null;
        target.iv_choose = null;
        target.tv_choose = null;
        target.rv_open_vip = null;
        target.iv_open_vip = null;
        target.tv_open = null;
        target.rv_star = null;
        target.iv_poster = null;
        target.tv_variety = null;
        target.tv_watch_point = null;
        target.tv_director = null;
        target.tv_main_start = null;
        target.tv_year = null;
        target.tv_category = null;
        target.tv_country = null;
        target.tv_desc = null;
        target.tv_tip = null;
        target.detail_title = null;
        target.tv_num_count = null;
        target.tv_first_num = null;
        target.iv_star = null;
        target.exception_pic = null;
        target.tv_no_tip = null;
        target.tv_star = null;
        target.iv_data_error = null;
        target.rl_data_success = null;
        target.ll_2 = null;
        target.ll_1 = null;
        target.tv_score = null;
        target.tv_vName = null;

        // Listeners are removed first, so the views no longer call into the activity, and then the
        // kept references are dropped.
        rvLastWatchView.setOnClickListener(null);
        rvLastWatchView = null;
        rvChooseNumView.setOnClickListener(null);
        rvChooseNumView = null;
        rvOpenVipView.setOnClickListener(null);
        rvOpenVipView = null;
        rvStarView.setOnClickListener(null);
        rvStarView = null;
    }
}
