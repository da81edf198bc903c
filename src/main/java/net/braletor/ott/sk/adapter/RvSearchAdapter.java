/*
 * Shows search results as one row per SearchBean, with the name rendered from HTML and the program
 * type beside it. A focused row replaces the rendered name with plain text stripped by delHTMLTag
 * and scrolls it as a marquee. Losing focus restores the HTML rendering with an end ellipsis. With
 * a connected network, a click records a "Search" analytics event through MobclickAgent and opens
 * MovieDetailsActivity for the content id; with no network it only shows a toast. Unlike the
 * setters in the other adapters, setSearchBeans redraws immediately.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.constant.SysConfig;
import net.braletor.ott.sk.model.SearchBean;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.NetStateUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class RvSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchBean> mSearchBeans;
    private Context mContext;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public RvSearchAdapter(Context context, List<SearchBean> searchBeans) {
        mContext = context;
        mSearchBeans = searchBeans;
    }

    /**
     * Deletes every run from "<" to the next ">" and then trims the result. For example, "<font
     * color='red'>Spi</font>der " becomes "Spider". Entities such as &amp; are not decoded.
     */
    private static String delHTMLTag(String htmlStr) {
        Pattern p_script;
        java.util.regex.Matcher m_script;
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

        p_script = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤html标签

        Log.d("html", htmlStr.trim());
        return htmlStr.trim(); //返回文本字符串
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is rebound against
     * the new data.
     */
    public void setSearchBeans(List<SearchBean> searchBeans) {
        mSearchBeans = searchBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        return new SearchVH(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchVH searchVH = (SearchVH) holder;
        // The name is rendered from HTML, so tags in it show as formatting rather than as literal
        // text.
        setText(searchVH.tvName, mSearchBeans.get(position));
        // The program type is set as plain text with no HTML handling.
        searchVH.tvType.setText(mSearchBeans.get(position).getProgramType());
        searchVH.constraintLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This listener takes (view, focus, position), an argument order unlike the other
                // adapters' listeners. It is called without a null check, so it must be set before
                // rows can be focused.
                mOnItemFocusChangeListener.onItemFocus(v, hasFocus, searchVH.getLayoutPosition());

                if (hasFocus) {
                    // Uses the bind-time position to fetch the bean, then shows the tag-free name
                    // as a scrolling marquee while the row holds focus.
                    searchVH.tvName.setText(delHTMLTag(mSearchBeans.get(position).getCName()));
                    searchVH.tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    // On blur the HTML rendering returns and overflowing text is cut with an
                    // ellipsis at the end.
                    setText(searchVH.tvName, mSearchBeans.get(position));
                    searchVH.tvName.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });


        searchVH.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event and the details screen both depend on a connected network,
                // and the event is sent before the activity starts.
                if (NetStateUtils.hasConnectedNetwork(mContext)) {
                    Map<String, String> map = new HashMap();
                    // The combined value joins id, tag-stripped name and type with two spaces, for
                    // example "123  Spider  Movie".
                    map.put("ContentId+ContentName+ProgramType", mSearchBeans.get(position)
                            .getContentId() + "  " + delHTMLTag(mSearchBeans.get(position).getCName()) + "  " +
                            mSearchBeans.get(position).getProgramType());
                    map.put("ProgramType", mSearchBeans.get(position).getProgramType());
                    map.put("SpId", SysConfig.SPID);
                    map.put("Time", CommonTimeUtils.getCurrentTime());
                    map.put("UserId", SysConfig.USER_ID);
                    Log.d("Search", map.toString());
                    MobclickAgent.onEvent(mContext, "Search", map);

                    Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contentId", mSearchBeans.get(position).getContentId());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "网络异常,请检查设置后重试", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * On API 24 and above, the flag-taking fromHtml overload is used with FROM_HTML_MODE_LEGACY.
     * Older releases use the one-argument form, which behaves as legacy mode.
     */
    private void setText(AlwaysMarqueeTextView view, SearchBean searchBeans) {
        if (Build.VERSION.SDK_INT >= 24) {
            view.setText(Html.fromHtml(searchBeans.getCName(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(Html.fromHtml(searchBeans.getCName()));
        }
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return mSearchBeans.size();
    }

    private class SearchVH extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private AlwaysMarqueeTextView tvName;
        private TextView tvType;

        public SearchVH(View itemView) {
            super(itemView);
            constraintLayout = (ConstraintLayout) itemView.findViewById(R.id.cons_item_search);
            tvName = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tv_name_item_search);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_item_search);
        }
    }

    public interface OnItemFocusChangeListener {
        void onItemFocus(View v, boolean focus, int position);
    }
}
