/*
 * Binds UserCenterFragment's gold and white-gold type and end-date text views and two layouts to
 * views in its inflated layout. It clears all of them on unbind. ButterKnife creates it when the
 * fragment binds, and the returned Unbinder releases it.
 */
package net.braletor.ott.sk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  @UiThread
  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    // Each of the six fields is found by id and cast to its widget class. A missing view or a type
    // mismatch throws with the quoted field name in the message.
    this.target = target;

    target.tvGoldType = Utils.findRequiredViewAsType(source, R.id.tv_gold_type, "field 'tvGoldType'", TextView.class);
    target.tvGoldEnd = Utils.findRequiredViewAsType(source, R.id.tv_gold_end, "field 'tvGoldEnd'", TextView.class);
    target.tvWgoldType = Utils.findRequiredViewAsType(source, R.id.tv_wgold_type, "field 'tvWgoldType'", TextView.class);
    target.tvWgoldEnd = Utils.findRequiredViewAsType(source, R.id.tv_wgold_end, "field 'tvWgoldEnd'", TextView.class);
    target.vipType = Utils.findRequiredViewAsType(source, R.id.vip_type, "field 'vipType'", LinearLayout.class);
    target.llVipSuper = Utils.findRequiredViewAsType(source, R.id.ll_vip_super, "field 'llVipSuper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind throw "Bindings already cleared."
    this.target = null;

    // Clearing these references stops the fragment from holding views from a destroyed layout.
    target.tvGoldType = null;
    target.tvGoldEnd = null;
    target.tvWgoldType = null;
    target.tvWgoldEnd = null;
    target.vipType = null;
    target.llVipSuper = null;
  }
}
