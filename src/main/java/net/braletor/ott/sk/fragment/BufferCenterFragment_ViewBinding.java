/*
 * Binds the views of a BufferCenterFragment layout to the fragment's fields, and clears them
 * again. The constructor looks up each required view by resource id inside the given root view and
 * casts it to the field's type. unbind drops the stored target and nulls those same fields. Create
 * one binding per inflated view and call unbind once; a second call throws.
 */
package net.braletor.ott.sk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class BufferCenterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. It becomes null after unbind, and that null is how a
   * repeat unbind is detected.
   */
  private BufferCenterFragment target;

  @UiThread
  public BufferCenterFragment_ViewBinding(BufferCenterFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails at once if the id is missing from source or the
    // view is not of the given class, so a layout change surfaces here rather than later.
    target.rl_has_data = Utils.findRequiredViewAsType(source, R.id.rl_has_data, "field 'rl_has_data'", RelativeLayout.class);
    target.sv_parent = Utils.findRequiredViewAsType(source, R.id.sv_parent, "field 'sv_parent'", ScrollView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.rl_rubbish = Utils.findRequiredViewAsType(source, R.id.rl_rubbish, "field 'rl_rubbish'", RelativeLayout.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", RelativeLayout.class);
    target.activity_offline = Utils.findRequiredViewAsType(source, R.id.activity_offline, "field 'activity_offline'", RelativeLayout.class);
    target.iv_error = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'iv_error'", ImageView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    target.tv_menu_tip = Utils.findRequiredViewAsType(source, R.id.tv_menu_tip, "field 'tv_menu_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BufferCenterFragment target = this.target;
    // The target is cleared before the fields, so a second call stops at this check instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_has_data = null;
    target.sv_parent = null;
    target.recycleView = null;
    target.rl_rubbish = null;
    target.ll_no_data = null;
    target.activity_offline = null;
    target.iv_error = null;
    target.btn_login = null;
    target.tv_error = null;
    target.tv_menu_tip = null;
  }
}
