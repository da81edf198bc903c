/*
 * Lists search results, each row showing a result name that may contain HTML markup, plus its
 * program type. An unfocused row renders the name as HTML with an end ellipsis. A focused row
 * switches to the tag-stripped plain name and scrolls it as a marquee, and losing focus restores
 * the HTML form. When the network is available, a click records an analytics event with the
 * content id, name, type, SPID, time and user id, then opens the details screen. Without a network
 * it only shows a toast. setSearchBeans replaces the list and rebinds every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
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

import app.util.NetworkUtils;
import app.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.model.SearchBean;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SearchBean> searchBeans;
    private SearchFocusListener focusListener;

    public SearchAdapter(Context context,List<SearchBean> searchBeans){
        this.context=context;
        this.searchBeans=searchBeans;
    }
    /**
     * Gives the plain form of a result name, used both for the focused display and for the
     * analytics payload, so markup reaches neither.
     */
    private static String toPlainText(String message) {
        String temp = message;
        // 过滤html标签
        temp = stripHtmlTags(temp);
        return temp;
    }

    /**
     * The argument is the whole text, not a tag name. Everything from "<" to the next ">" is
     * removed and the result trimmed, e.g. "<b>Ab</b>c " gives "Abc". Entities such as &amp; are
     * left as they are, and a "<" with no closing ">" is kept.
     */
    private static String stripHtmlTags(String tagName) {
        final String REGEX_STYLE_TAG = "<[^>]+>";
        // 建立Pattern物件
        Pattern p_cont = Pattern.compile(REGEX_STYLE_TAG,
                Pattern.CASE_INSENSITIVE);
        // 查詢相符合的字串
        Matcher m_excpet = p_cont.matcher(tagName);
        tagName = m_excpet.replaceAll(""); // 過濾掉其他<標籤>

        Log.d("html",tagName.trim());
        return tagName.trim();
    }

    public void setFocusListener(SearchFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setSearchBeans(List<SearchBean> searchBeans) {
        this.searchBeans=searchBeans;
        // notifyDataSetChanged rebinds every row, which attaches new listeners that read from the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return searchBeans.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SearchViewHolder searchViewHolder= (SearchViewHolder) holder;
        // The row starts in its unfocused HTML form; the focus listener below swaps it to plain
        // text and back.
        bindName(searchViewHolder.nameText,searchBeans.get(position));
        searchViewHolder.typeText.setText(searchBeans.get(position).getProgramType());
        searchViewHolder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This listener takes focus before position, the reverse of the other adapters'
                // listeners, and gets the holder's current layout position.
                focusListener.onItemFocus(v,hasFocus,holder.getLayoutPosition());
                if (hasFocus){
                    // For example "<font color='red'>Ab</font>c" is shown as "Abc" while focused,
                    // and in its coloured HTML form again after focus leaves.
                    searchViewHolder.nameText.setText(toPlainText(searchBeans.get(position).getCName()));
                    searchViewHolder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }else {
                    bindName(searchViewHolder.nameText,searchBeans.get(position));
                    searchViewHolder.nameText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        searchViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtils.isNetworkAvailable(context)){
                    /*
                     * 投影片名称
                       投影片ID
                       投影片分类/投影片类型
                       SPID
                       时间
                       用户ID
                     * */
                    Map<String, String> Data = new HashMap<>();
                    // The first entry joins id, plain name and type with two spaces: id 12, name
                    // "<b>Ab</b>" and type T give "12  Ab  T".
                    Data.put("ContentId+ContentName+ProgramType",searchBeans.get(position).getContentId()+"  "+toPlainText(searchBeans.get(position).getCName())+"  "+searchBeans.get(position).getProgramType());
                    Data.put("ProgramType",searchBeans.get(position).getProgramType());
                    Data.put("SpId", AppConfig.SPID);
                    Data.put("Time", TimeUtils.getCurrentTime());
                    Data.put("UserId", AppConfig.USER_ID);
                    Log.d("Search", Data.toString());
                    //这是自定義事件
                    MobclickAgent.onEvent(context, "Search", Data);

                    // Analytics is sent before navigation; CLEAR_TOP reuses a details screen
                    // already in the back stack and finishes the screens above it.
                    Intent intent=new Intent(context,MovieDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contentId",searchBeans.get(position).getContentId());
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context, R.string.unusual_check_set, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_search,parent,false);
        return new SearchViewHolder(view);
    }

    private void bindName(AlwaysMarqueeTextView nameText, SearchBean searchBean) {
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions use the one-argument
        // fromHtml, which parses the same way.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            nameText.setText(Html.fromHtml(searchBean.getCName(), Html.FROM_HTML_MODE_LEGACY));
        }else {
            nameText.setText(Html.fromHtml(searchBean.getCName()));
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout rootLayout;
        AlwaysMarqueeTextView nameText;
        TextView typeText;
        public SearchViewHolder(View view){
            super(view);
            rootLayout=view.findViewById(R.id.cons_item_search);
            nameText=view.findViewById(R.id.tv_name_item_search);
            typeText=view.findViewById(R.id.tv_type_item_search);
        }
    }
    public interface SearchFocusListener{
        void onItemFocus(View v,boolean hasFocus,int position);
    }
}
