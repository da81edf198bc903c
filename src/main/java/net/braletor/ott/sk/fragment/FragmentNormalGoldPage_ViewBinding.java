/*
 * Binds FragmentNormalGoldPage's annotated fields to views in its inflated layout, and clears them
 * again on unbind. ButterKnife.bind in the fragment's onCreateView creates this class. The
 * fragment keeps the instance as its Unbinder and calls unbind from onDestroyView.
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

public class FragmentNormalGoldPage_ViewBinding implements Unbinder {
  private FragmentNormalGoldPage target;

  @UiThread
  public FragmentNormalGoldPage_ViewBinding(FragmentNormalGoldPage target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvTitleA = Utils.findRequiredViewAsType(source, R.id.tv_title_a, "field 'tvTitleA'", TextView.class);
    target.tvPriceA = Utils.findRequiredViewAsType(source, R.id.tv_price_a, "field 'tvPriceA'", TextView.class);
    target.tvOriginPriceA = Utils.findRequiredViewAsType(source, R.id.tv_originPrice_a, "field 'tvOriginPriceA'", TextView.class);
    target.tvTitleC = Utils.findRequiredViewAsType(source, R.id.tv_title_c, "field 'tvTitleC'", TextView.class);
    target.tvPriceC = Utils.findRequiredViewAsType(source, R.id.tv_price_c, "field 'tvPriceC'", TextView.class);
    target.tvOriginPriceC = Utils.findRequiredViewAsType(source, R.id.tv_originPrice_c, "field 'tvOriginPriceC'", TextView.class);
    target.tvTitleB = Utils.findRequiredViewAsType(source, R.id.tv_title_b, "field 'tvTitleB'", TextView.class);
    target.tvPriceB = Utils.findRequiredViewAsType(source, R.id.tv_price_b, "field 'tvPriceB'", TextView.class);
    target.tvOriginPriceB = Utils.findRequiredViewAsType(source, R.id.tv_originPrice_b, "field 'tvOriginPriceB'", TextView.class);
    target.tvTitleD = Utils.findRequiredViewAsType(source, R.id.tv_title_d, "field 'tvTitleD'", TextView.class);
    target.tvPriceD = Utils.findRequiredViewAsType(source, R.id.tv_price_d, "field 'tvPriceD'", TextView.class);
    target.tvOriginPriceD = Utils.findRequiredViewAsType(source, R.id.tv_originPrice_d, "field 'tvOriginPriceD'", TextView.class);
    target.mLinearLayoutTg1 = Utils.findRequiredViewAsType(source, R.id.vip_normal_ll_tag1, "field 'mLinearLayoutTg1'", LinearLayout.class);
    target.vipTvTg1 = Utils.findRequiredViewAsType(source, R.id.vip_normal_tv_tag1, "field 'vipTvTg1'", TextView.class);
    target.mLinearLayoutTg2 = Utils.findRequiredViewAsType(source, R.id.vip_normal_ll_tag2, "field 'mLinearLayoutTg2'", LinearLayout.class);
    target.vipTvTg2 = Utils.findRequiredViewAsType(source, R.id.vip_normal_tv_tag2, "field 'vipTvTg2'", TextView.class);
    target.mLinearLayoutTg3 = Utils.findRequiredViewAsType(source, R.id.vip_normal_ll_tag3, "field 'mLinearLayoutTg3'", LinearLayout.class);
    target.vipTvTg3 = Utils.findRequiredViewAsType(source, R.id.vip_normal_tv_tag3, "field 'vipTvTg3'", TextView.class);
    target.mLinearLayoutTg4 = Utils.findRequiredViewAsType(source, R.id.vip_normal_ll_tag4, "field 'mLinearLayoutTg4'", LinearLayout.class);
    target.vipTvTg4 = Utils.findRequiredViewAsType(source, R.id.vip_normal_tv_tag4, "field 'vipTvTg4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNormalGoldPage target = this.target;
    // Setting target to null before clearing the fields makes a second unbind call fail with this
    // exception, not silently pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view hierarchy, so it is
    // not kept alive by the retained fragment.
    target.imageView = null;
    target.tvTitleA = null;
    target.tvPriceA = null;
    target.tvOriginPriceA = null;
    target.tvTitleC = null;
    target.tvPriceC = null;
    target.tvOriginPriceC = null;
    target.tvTitleB = null;
    target.tvPriceB = null;
    target.tvOriginPriceB = null;
    target.tvTitleD = null;
    target.tvPriceD = null;
    target.tvOriginPriceD = null;
    target.mLinearLayoutTg1 = null;
    target.vipTvTg1 = null;
    target.mLinearLayoutTg2 = null;
    target.vipTvTg2 = null;
    target.mLinearLayoutTg3 = null;
    target.vipTvTg3 = null;
    target.mLinearLayoutTg4 = null;
    target.vipTvTg4 = null;
  }
}
