/*
 * Assigns FragmentWhiteGoldPage's five annotated view fields from its inflated layout, and nulls
 * them on unbind. It is created by ButterKnife.bind in onCreateView and unbound from
 * onDestroyView.
 */
package net.braletor.ott.sk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class FragmentWhiteGoldPage_ViewBinding implements Unbinder {
  private FragmentWhiteGoldPage target;

  @UiThread
  public FragmentWhiteGoldPage_ViewBinding(FragmentWhiteGoldPage target, View source) {
    // Every lookup is required, so a missing id or a wrong widget type fails right away during
    // binding, not later in setDataAndNotify.
    this.target = target;

    target.tvNowPriceW = Utils.findRequiredViewAsType(source, R.id.tv_nowPrice_w, "field 'tvNowPriceW'", TextView.class);
    target.tvOriginPriceW = Utils.findRequiredViewAsType(source, R.id.tv_originPrice_w, "field 'tvOriginPriceW'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.wimageView, "field 'imageView'", ImageView.class);
    target.vipWhiteTag = Utils.findRequiredViewAsType(source, R.id.vip_white_ll, "field 'vipWhiteTag'", LinearLayout.class);
    target.vipWhiteTvTag = Utils.findRequiredViewAsType(source, R.id.vip_white_tv_tag, "field 'vipWhiteTvTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWhiteGoldPage target = this.target;
    // Clearing target first means a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNowPriceW = null;
    target.tvOriginPriceW = null;
    target.imageView = null;
    target.vipWhiteTag = null;
    target.vipWhiteTvTag = null;
  }
}
