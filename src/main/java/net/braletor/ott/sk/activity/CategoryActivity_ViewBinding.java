/*
 * Binds eleven views of CategoryActivity's layout to its fields and later clears them. The
 * one-argument constructor searches the window's decor view. The two-argument constructor looks up
 * each id under the given root view with butterknife's findRequiredViewAsType, which checks the
 * view's type and names the field in its error. unbind drops the target first and then nulls every
 * bound field, so the views are no longer held. A second unbind fails because the target is
 * already gone.
 */
package net.braletor.ott.sk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // The decor view is the root of the whole window, so setContentView must already have run for
    // the ids to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails here with an exception naming the field,
    // such as 'tv_type'.
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.iv_arrow_up = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'iv_arrow_up'", ImageView.class);
    target.iv_arrow_down = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'iv_arrow_down'", ImageView.class);
    target.gv_menu = Utils.findRequiredViewAsType(source, R.id.gv_menu, "field 'gv_menu'", GridView.class);
    target.rv_program = Utils.findRequiredViewAsType(source, R.id.rv_program, "field 'rv_program'", RecyclerView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.ll_data_error = Utils.findRequiredViewAsType(source, R.id.ll_data_error, "field 'll_data_error'", LinearLayout.class);
    target.fl_data_success = Utils.findRequiredViewAsType(source, R.id.fl_data_success, "field 'fl_data_success'", FrameLayout.class);
    target.exception_pic = Utils.findRequiredViewAsType(source, R.id.exception_pic, "field 'exception_pic'", ImageView.class);
    target.tv_no_tip = Utils.findRequiredViewAsType(source, R.id.tv_no_tip, "field 'tv_no_tip'", TextView.class);
    target.iv_loading_bg = Utils.findRequiredViewAsType(source, R.id.iv_loading_bg, "field 'iv_loading_bg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    // Guards against a second unbind after the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.tv_type = null;
    target.iv_arrow_up = null;
    target.iv_arrow_down = null;
    target.gv_menu = null;
    target.rv_program = null;
    target.iv_loading = null;
    target.ll_data_error = null;
    target.fl_data_success = null;
    target.exception_pic = null;
    target.tv_no_tip = null;
    target.iv_loading_bg = null;
  }
}
