/*
 * Fills eight view fields of an ExpenseActivity from its view tree and later clears them. The
 * constructor looks up each view by resource id and writes it straight into the activity's field.
 * unbind sets those same fields back to null. Construction must come before unbind, and unbind may
 * run only once.
 */
package net.braletor.ott.sk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class ExpenseActivity_ViewBinding implements Unbinder {

  private ExpenseActivity target;

  @UiThread
  public ExpenseActivity_ViewBinding(ExpenseActivity target) {
    // Searches the whole window through its decor view, so the activity's content view must
    // already be set or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpenseActivity_ViewBinding(ExpenseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.exception_pic = Utils.findRequiredViewAsType(source, R.id.exception_pic, "field 'exception_pic'", ImageView.class);
    target.tv_no_tip = Utils.findRequiredViewAsType(source, R.id.tv_no_tip, "field 'tv_no_tip'", TextView.class);
    target.tv_nohistory_hint = Utils.findRequiredViewAsType(source, R.id.tv_nohistory_hint, "field 'tv_nohistory_hint'", TextView.class);
    target.lv_expense = Utils.findRequiredViewAsType(source, R.id.lv_expense, "field 'lv_expense'", ListView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.iv_data_error = Utils.findRequiredViewAsType(source, R.id.iv_data_error, "field 'iv_data_error'", LinearLayout.class);
    target.expense_layout = Utils.findRequiredViewAsType(source, R.id.expense_layout, "field 'expense_layout'", LinearLayout.class);
    target.linearLayout3 = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'linearLayout3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpenseActivity target = this.target;
    // A second call fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exception_pic = null;
    target.tv_no_tip = null;
    target.tv_nohistory_hint = null;
    target.lv_expense = null;
    target.iv_arrow = null;
    target.iv_data_error = null;
    target.expense_layout = null;
    target.linearLayout3 = null;
  }
}
