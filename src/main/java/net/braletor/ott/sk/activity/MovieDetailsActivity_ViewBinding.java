/*
 * Wires thirty-eight view fields of a MovieDetailsActivity to views found by resource id, and
 * later releases them. The constructor runs one lookup per field against a source view and writes
 * each result directly into the activity. The activity's fields therefore hold views only between
 * construction and unbind. unbind drops the binding's own reference first, then nulls every field
 * the constructor set, so the activity keeps no references into the old view tree.
 */
package net.braletor.ott.sk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.braletor.ott.sk.R;

public class MovieDetailsActivity_ViewBinding implements Unbinder {

  /**
   * Non-null only while bound; unbind tests it to reject a second call.
   */
  private MovieDetailsActivity target;

  @UiThread
  public MovieDetailsActivity_ViewBinding(MovieDetailsActivity target) {
    // Uses the window's decor view as the search root, so call this only after the activity's
    // content view is in place; otherwise each required lookup finds nothing and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieDetailsActivity_ViewBinding(MovieDetailsActivity target, View source) {
    this.target = target;

    // Each call finds the view with this id under source and casts it to the given class, throwing
    // with the quoted field name in the message if the id is missing or the type differs. Lookups
    // run top to bottom, so if one throws, fields assigned before it keep their new views and the
    // ones after it are left untouched.
    target.tv_detail_total_name = Utils.findRequiredViewAsType(source, R.id.tv_detail_total_name, "field 'tv_detail_total_name'", TextView.class);
    target.iv_detail_photo = Utils.findRequiredViewAsType(source, R.id.iv_detail_photo, "field 'iv_detail_photo'", ImageView.class);
    target.iv_detail_back_mohu = Utils.findRequiredViewAsType(source, R.id.iv_detail_back_mohu, "field 'iv_detail_back_mohu'", ImageView.class);
    target.iv_big_shadow = Utils.findRequiredViewAsType(source, R.id.iv_big_shadow, "field 'iv_big_shadow'", ImageView.class);
    target.btn_detail_member = Utils.findRequiredViewAsType(source, R.id.btn_detail_member, "field 'btn_detail_member'", Button.class);
    target.btn_detail_buyed = Utils.findRequiredViewAsType(source, R.id.btn_detail_buyed, "field 'btn_detail_buyed'", Button.class);
    target.btn_detail_play = Utils.findRequiredViewAsType(source, R.id.btn_detail_play, "field 'btn_detail_play'", Button.class);
    target.btn_detail_download = Utils.findRequiredViewAsType(source, R.id.btn_detail_download, "field 'btn_detail_download'", Button.class);
    target.btn_detail_choose = Utils.findRequiredViewAsType(source, R.id.btn_detail_choose, "field 'btn_detail_choose'", Button.class);
    target.btn_detail_collect = Utils.findRequiredViewAsType(source, R.id.btn_detail_collect, "field 'btn_detail_collect'", Button.class);
    target.ll_detail_total_ll = Utils.findRequiredViewAsType(source, R.id.ll_detail_total_ll, "field 'll_detail_total_ll'", LinearLayout.class);
    target.tv_detail_all_desc = Utils.findRequiredViewAsType(source, R.id.tv_detail_all_desc, "field 'tv_detail_all_desc'", TextView.class);
    // The view under this id must be a RelativeLayout or a subclass; changing the element's type
    // in the layout without changing this class makes binding throw at runtime.
    target.rl_detail_series_desc = Utils.findRequiredViewAsType(source, R.id.rl_detail_series_desc, "field 'rl_detail_series_desc'", RelativeLayout.class);
    target.tv_detail_series_desc = Utils.findRequiredViewAsType(source, R.id.tv_detail_series_desc, "field 'tv_detail_series_desc'", TextView.class);
    target.tv_detail_series_name = Utils.findRequiredViewAsType(source, R.id.tv_detail_series_name, "field 'tv_detail_series_name'", TextView.class);
    target.tv_detail_score = Utils.findRequiredViewAsType(source, R.id.tv_detail_score, "field 'tv_detail_score'", TextView.class);
    target.tv_detail_juji = Utils.findRequiredViewAsType(source, R.id.tv_detail_juji, "field 'tv_detail_juji'", TextView.class);
    target.tv_detail_year = Utils.findRequiredViewAsType(source, R.id.tv_detail_year, "field 'tv_detail_year'", TextView.class);
    target.tv_detail_region = Utils.findRequiredViewAsType(source, R.id.tv_detail_region, "field 'tv_detail_region'", TextView.class);
    target.tv_detail_class = Utils.findRequiredViewAsType(source, R.id.tv_detail_class, "field 'tv_detail_class'", TextView.class);
    target.tv_detail_duration = Utils.findRequiredViewAsType(source, R.id.tv_detail_duration, "field 'tv_detail_duration'", TextView.class);
    target.tv_detail_director = Utils.findRequiredViewAsType(source, R.id.tv_detail_director, "field 'tv_detail_director'", TextView.class);
    target.tv_detail_compere = Utils.findRequiredViewAsType(source, R.id.tv_detail_compere, "field 'tv_detail_compere'", TextView.class);
    target.tv_detail_mainfigure = Utils.findRequiredViewAsType(source, R.id.tv_detail_mainfigure, "field 'tv_detail_mainfigure'", TextView.class);
    target.tv_detail_dub = Utils.findRequiredViewAsType(source, R.id.tv_detail_dub, "field 'tv_detail_dub'", TextView.class);
    target.tv_detail_actor = Utils.findRequiredViewAsType(source, R.id.tv_detail_actor, "field 'tv_detail_actor'", TextView.class);
    target.tv_detail_gust = Utils.findRequiredViewAsType(source, R.id.tv_detail_gust, "field 'tv_detail_gust'", TextView.class);
    target.tv_detail_accesser = Utils.findRequiredViewAsType(source, R.id.tv_detail_accesser, "field 'tv_detail_accesser'", TextView.class);
    target.tv_detail_mainSpeak = Utils.findRequiredViewAsType(source, R.id.tv_detail_mainSpeak, "field 'tv_detail_mainSpeak'", TextView.class);
    target.tv_detail_charactername = Utils.findRequiredViewAsType(source, R.id.tv_detail_charactername, "field 'tv_detail_charactername'", TextView.class);
    target.tv_detail_performer = Utils.findRequiredViewAsType(source, R.id.tv_detail_performer, "field 'tv_detail_performer'", TextView.class);
    target.tv_detail_description = Utils.findRequiredViewAsType(source, R.id.tv_detail_description, "field 'tv_detail_description'", TextView.class);
    target.tv_detail_tip = Utils.findRequiredViewAsType(source, R.id.tv_detail_tip, "field 'tv_detail_tip'", TextView.class);
    target.rl_show_all = Utils.findRequiredViewAsType(source, R.id.rl_show_all, "field 'rl_show_all'", RelativeLayout.class);
    // The class checked is the support-library RecyclerView from the imports, so the layout must
    // use that class or a subclass for this id.
    target.rv_detail_recommend = Utils.findRequiredViewAsType(source, R.id.rv_detail_recommend, "field 'rv_detail_recommend'", RecyclerView.class);
    // Field name and resource id differ here: the field tv_recomd is filled from
    // R.id.tv_detail_recomd, and the quoted name in any error refers to the field, not the id.
    target.tv_recomd = Utils.findRequiredViewAsType(source, R.id.tv_detail_recomd, "field 'tv_recomd'", TextView.class);
    // sc is bound as a ScrollView, so the element under this id must be one or a subclass.
    target.sc = Utils.findRequiredViewAsType(source, R.id.sc, "field 'sc'", ScrollView.class);
    target.no_recommend_tip = Utils.findRequiredViewAsType(source, R.id.no_recommend_tip, "field 'no_recommend_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieDetailsActivity target = this.target;
    // Throws on a second call because the first one nulled target; callers must unbind exactly
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the activity; the local copy above is
    // what the nulling below writes through.
    this.target = null;

    // Nulls the fields in the same order they were set; after this, any activity code reading them
    // gets null instead of a view.
    target.tv_detail_total_name = null;
    target.iv_detail_photo = null;
    target.iv_detail_back_mohu = null;
    target.iv_big_shadow = null;
    target.btn_detail_member = null;
    target.btn_detail_buyed = null;
    target.btn_detail_play = null;
    target.btn_detail_download = null;
    target.btn_detail_choose = null;
    target.btn_detail_collect = null;
    target.ll_detail_total_ll = null;
    target.tv_detail_all_desc = null;
    target.rl_detail_series_desc = null;
    target.tv_detail_series_desc = null;
    target.tv_detail_series_name = null;
    target.tv_detail_score = null;
    target.tv_detail_juji = null;
    target.tv_detail_year = null;
    target.tv_detail_region = null;
    target.tv_detail_class = null;
    target.tv_detail_duration = null;
    target.tv_detail_director = null;
    target.tv_detail_compere = null;
    target.tv_detail_mainfigure = null;
    target.tv_detail_dub = null;
    target.tv_detail_actor = null;
    target.tv_detail_gust = null;
    target.tv_detail_accesser = null;
    target.tv_detail_mainSpeak = null;
    target.tv_detail_charactername = null;
    target.tv_detail_performer = null;
    target.tv_detail_description = null;
    target.tv_detail_tip = null;
    target.rl_show_all = null;
    target.rv_detail_recommend = null;
    target.tv_recomd = null;
    target.sc = null;
    target.no_recommend_tip = null;
  }
}
