/*
 * Binds the movie detail screen's views into MovieDetailActivity's fields and connects seven
 * clickable containers to the activity's single onClick(View) method, using Butter Knife's lookup
 * helpers. The constructor finds every view under one root view and casts each view to its
 * declared widget type. It also keeps its own reference to each clickable view. unbind() reverses
 * this work: it nulls every activity field the constructor set, then detaches the click listeners.
 * It may run only once per binding instance.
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

public class MovieDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields receive the views. unbind() sets this to null, which lets a second
   * unbind() call be detected and rejected.
   */
  private MovieDetailActivity target;

  /**
   * The clickable views are held here instead of being read back from the activity. This lets
   * unbind() detach their listeners after the activity fields have already been set to null.
   */
  private View rvPlayView;
  private View rvVipStarView;
  private View rvOpenVipView;
  private View rvToBuyView;
  private View rvStarView;
  private View rvOfflineMovieView;
  private View rvNotOfflineMovieView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. If it is not, the required lookups find no views and throw.
   */
  @UiThread
  public MovieDetailActivity_ViewBinding(MovieDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException when the id is missing under source or the
   * view is not of the expected class. The quoted description names the field in that message. A
   * single missing view stops the binding part-way, leaving the fields after it unset.
   */
  @UiThread
  public MovieDetailActivity_ViewBinding(final MovieDetailActivity target, View source) {
    // Stored before any lookup so that unbind() can later reach the activity whose fields were
    // filled.
    this.target = target;

    target.iv_poster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'iv_poster'", ImageView.class);
    target.tv_watch_point = Utils.findRequiredViewAsType(source, R.id.tv_watch_point, "field 'tv_watch_point'", TextView.class);
    target.tv_director = Utils.findRequiredViewAsType(source, R.id.tv_director, "field 'tv_director'", TextView.class);
    target.tv_main_start = Utils.findRequiredViewAsType(source, R.id.tv_main_start, "field 'tv_main_start'", TextView.class);
    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tv_country'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.detail_title = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'detail_title'", TextView.class);
    target.tv_time_long = Utils.findRequiredViewAsType(source, R.id.tv_time_long, "field 'tv_time_long'", TextView.class);
    target.tv_first_num = Utils.findRequiredViewAsType(source, R.id.tv_first_num, "field 'tv_first_num'", TextView.class);
    target.ll_auth = Utils.findRequiredViewAsType(source, R.id.ll_auth, "field 'll_auth'", LinearLayout.class);
    // A clickable view is fetched as a plain View and cast in a separate step. The same object is
    // stored on the activity as a RelativeLayout and also kept in this class for later listener
    // removal.
    View view = Utils.findRequiredView(source, R.id.rv_play, "field 'rv_play' and method 'onClick'");
    target.rv_play = Utils.castView(view, R.id.rv_play, "field 'rv_play'", RelativeLayout.class);
    rvPlayView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // fast double tap calls onClick once. All seven clickable views forward to this same onClick,
    // which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The VIP, open-VIP, buy and star containers below follow the same find, cast, keep and listen
    // pattern as the play container.
    view = Utils.findRequiredView(source, R.id.rv_vip_star, "field 'rv_vip_star' and method 'onClick'");
    target.rv_vip_star = Utils.castView(view, R.id.rv_vip_star, "field 'rv_vip_star'", RelativeLayout.class);
    rvVipStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.play_vip_pic = Utils.findRequiredViewAsType(source, R.id.play_vip_pic, "field 'play_vip_pic'", ImageView.class);
    target.iv_vip_star = Utils.findRequiredViewAsType(source, R.id.iv_vip_star, "field 'iv_vip_star'", ImageView.class);
    target.tv_vip_star = Utils.findRequiredViewAsType(source, R.id.tv_vip_star, "field 'tv_vip_star'", TextView.class);
    target.ll_no_auth = Utils.findRequiredViewAsType(source, R.id.ll_no_auth, "field 'll_no_auth'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rv_open_vip, "field 'rv_open_vip' and method 'onClick'");
    target.rv_open_vip = Utils.castView(view, R.id.rv_open_vip, "field 'rv_open_vip'", RelativeLayout.class);
    rvOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_play_pic = Utils.findRequiredViewAsType(source, R.id.iv_play_pic, "field 'iv_play_pic'", ImageView.class);
    target.tv_open_vip = Utils.findRequiredViewAsType(source, R.id.tv_open_vip, "field 'tv_open_vip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rv_to_buy, "field 'rv_to_buy' and method 'onClick'");
    target.rv_to_buy = Utils.castView(view, R.id.rv_to_buy, "field 'rv_to_buy'", RelativeLayout.class);
    rvToBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_buy = Utils.findRequiredViewAsType(source, R.id.iv_buy, "field 'iv_buy'", ImageView.class);
    target.tv_buy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'tv_buy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rv_star, "field 'rv_star' and method 'onClick'");
    target.rv_star = Utils.castView(view, R.id.rv_star, "field 'rv_star'", RelativeLayout.class);
    rvStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain display views such as these get no listener and no reference kept in this class,
    // because unbind() only needs to null their activity fields.
    target.activity_detail = Utils.findRequiredViewAsType(source, R.id.activity_detail, "field 'activity_detail'", RelativeLayout.class);
    target.iv_star = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'iv_star'", ImageView.class);
    target.exception_pic = Utils.findRequiredViewAsType(source, R.id.exception_pic, "field 'exception_pic'", ImageView.class);
    target.tv_no_tip = Utils.findRequiredViewAsType(source, R.id.tv_no_tip, "field 'tv_no_tip'", TextView.class);
    target.tv_star = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'tv_star'", TextView.class);
    target.rl_data_success = Utils.findRequiredViewAsType(source, R.id.rl_data_success, "field 'rl_data_success'", RelativeLayout.class);
    target.iv_data_error = Utils.findRequiredViewAsType(source, R.id.iv_data_error, "field 'iv_data_error'", LinearLayout.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.ll_4 = Utils.findRequiredViewAsType(source, R.id.ll_4, "field 'll_4'", LinearLayout.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    // The offline and not-offline containers are wired the same way as the ones above. Each gets
    // its own listener instance that calls the shared onClick.
    view = Utils.findRequiredView(source, R.id.rv_offline_movie, "field 'rv_offline_movie' and method 'onClick'");
    target.rv_offline_movie = Utils.castView(view, R.id.rv_offline_movie, "field 'rv_offline_movie'", RelativeLayout.class);
    rvOfflineMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_not_offline_movie, "field 'rv_not_offline_movie' and method 'onClick'");
    target.rv_not_offline_movie = Utils.castView(view, R.id.rv_not_offline_movie, "field 'rv_not_offline_movie'", RelativeLayout.class);
    rvNotOfflineMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookups go by id only, so the field name and the id string are independent. Renaming a field
    // does not change which view it receives.
    target.iv_offline = Utils.findRequiredViewAsType(source, R.id.iv_offlne, "field 'iv_offline'", ImageView.class);
    target.iv_not_offline = Utils.findRequiredViewAsType(source, R.id.iv_not_offline, "field 'iv_not_offline'", ImageView.class);
    target.tv_offline = Utils.findRequiredViewAsType(source, R.id.tv_offline, "field 'tv_offline'", TextView.class);
    target.tv_not_offline = Utils.findRequiredViewAsType(source, R.id.tv_not_offline, "field 'tv_not_offline'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_vName = Utils.findRequiredViewAsType(source, R.id.tv_vName, "field 'tv_vName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieDetailActivity target = this.target;
    // Example: the first call reads a non-null target, clears this.target and releases everything.
    // A second call reads null here and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so a call made after this point, even one following a
    // failure further down, still hits the guard above.
    this.target = null;

    // Nulling each view field releases the activity's hold on the view tree. The activity code
    // must not use these fields after unbinding.
    target.iv_poster = null;
    target.tv_watch_point = null;
    target.tv_director = null;
    target.tv_main_start = null;
    target.tv_year = null;
    target.tv_category = null;
    target.tv_country = null;
    target.tv_desc = null;
    target.tv_tip = null;
    target.detail_title = null;
    target.tv_time_long = null;
    target.tv_first_num = null;
    target.ll_auth = null;
    target.rv_play = null;
    target.rv_vip_star = null;
    target.play_vip_pic = null;
    target.iv_vip_star = null;
    target.tv_vip_star = null;
    target.ll_no_auth = null;
    target.rv_open_vip = null;
    target.iv_play_pic = null;
    target.tv_open_vip = null;
    target.rv_to_buy = null;
    target.iv_buy = null;
    target.tv_buy = null;
    target.rv_star = null;
    target.activity_detail = null;
    target.iv_star = null;
    target.exception_pic = null;
    target.tv_no_tip = null;
    target.tv_star = null;
    target.rl_data_success = null;
    target.iv_data_error = null;
    target.ll_1 = null;
    target.ll_4 = null;
    target.ll_2 = null;
    target.rv_offline_movie = null;
    target.rv_not_offline_movie = null;
    target.iv_offline = null;
    target.iv_not_offline = null;
    target.tv_offline = null;
    target.tv_not_offline = null;
    target.tv_score = null;
    target.tv_vName = null;

    // Each listener is detached so the view can no longer call into the activity, and then the
    // saved reference is dropped. All seven references are set before the constructor returns, so
    // none is null here.
    rvPlayView.setOnClickListener(null);
    rvPlayView = null;
    rvVipStarView.setOnClickListener(null);
    rvVipStarView = null;
    rvOpenVipView.setOnClickListener(null);
    rvOpenVipView = null;
    rvToBuyView.setOnClickListener(null);
    rvToBuyView = null;
    rvStarView.setOnClickListener(null);
    rvStarView = null;
    rvOfflineMovieView.setOnClickListener(null);
    rvOfflineMovieView = null;
    rvNotOfflineMovieView.setOnClickListener(null);
    rvNotOfflineMovieView = null;
  }
}
