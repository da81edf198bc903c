/*
 * Binds the account center screen's views into MyAccountCenter's fields through Butter Knife's
 * required lookups, and releases them again in unbind(). It attaches no click listeners, so the
 * binding keeps only the activity reference. The constructor fills every field from ids under one
 * root view, and unbind() nulls those same fields, once per binding instance.
 */
package net.braletor.ott.sk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class MyAccountCenter_ViewBinding implements Unbinder {
  private MyAccountCenter target;

  @UiThread
  public MyAccountCenter_ViewBinding(MyAccountCenter target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAccountCenter_ViewBinding(MyAccountCenter target, View source) {
    this.target = target;

    // Several ids differ from their field names: login_out fills loginOut, root fills rootView and
    // linearLayout4 fills bottomTip.
    target.loginOut = Utils.findRequiredViewAsType(source, R.id.login_out, "field 'loginOut'", Button.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", RelativeLayout.class);
    target.payHistory = Utils.findRequiredViewAsType(source, R.id.bt_pay_history, "field 'payHistory'", Button.class);
    target.active = Utils.findRequiredViewAsType(source, R.id.bt_active, "field 'active'", Button.class);
    target.vipimg = Utils.findRequiredViewAsType(source, R.id.vipimg, "field 'vipimg'", ImageView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);
    target.tv_gold_type = Utils.findRequiredViewAsType(source, R.id.tv_gold_type, "field 'tv_gold_type'", TextView.class);
    target.tv_wgold_type = Utils.findRequiredViewAsType(source, R.id.tv_wgold_type, "field 'tv_wgold_type'", TextView.class);
    target.tv_wgold_end = Utils.findRequiredViewAsType(source, R.id.tv_wgold_end, "field 'tv_wgold_end'", TextView.class);
    target.tv_gold_end = Utils.findRequiredViewAsType(source, R.id.tv_gold_end, "field 'tv_gold_end'", TextView.class);
    target.bottom_tip = Utils.findRequiredViewAsType(source, R.id.bottom_tip, "field 'bottom_tip'", TextView.class);
    target.vip_type = Utils.findRequiredViewAsType(source, R.id.vip_type, "field 'vip_type'", LinearLayout.class);
    target.ll_vip_super = Utils.findRequiredViewAsType(source, R.id.ll_vip_super, "field 'll_vip_super'", LinearLayout.class);
    target.after_login_l = Utils.findRequiredViewAsType(source, R.id.after_login_l, "field 'after_login_l'", LinearLayout.class);
    // bottomTip (a LinearLayout) and bottom_tip (a TextView) are separate fields bound to separate
    // ids.
    target.bottomTip = Utils.findRequiredViewAsType(source, R.id.linearLayout4, "field 'bottomTip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountCenter target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With no listeners to detach, nulling these fields completes the unbinding.
    target.loginOut = null;
    target.rootView = null;
    target.payHistory = null;
    target.active = null;
    target.vipimg = null;
    target.tv_account = null;
    target.tv_gold_type = null;
    target.tv_wgold_type = null;
    target.tv_wgold_end = null;
    target.tv_gold_end = null;
    target.bottom_tip = null;
    target.vip_type = null;
    target.ll_vip_super = null;
    target.after_login_l = null;
    target.bottomTip = null;
  }
}
