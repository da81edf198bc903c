/*
 * Fills a grid of watch-history cards from a HistoryBean's rows, using the same item layout as the
 * collection list. Each bind loads the poster or a placeholder and sets the progress bar from the
 * row's percent string. It then builds the title, adding a padded episode number for multi-volume
 * rows that are not movies. Focus changes go to one listener and raise or lower the card while
 * showing or hiding its title and shadow. Clicks are only passed to the click listener, so
 * navigation is left to the caller. setHistoryBean replaces the data without notifying the
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.util.ImageLoader;
import app.util.ViewAnimator;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private HistoryBean historyBean;
    /**
     * Both listeners are called without a null check, so each must be set before cards can take
     * focus or be clicked.
     */
    private HistoryFocusListener focusListener;
    private HistoryClickListener clickListener;

    public HistoryAdapter(Context context,HistoryBean historyBean){
        this.context=context;
        this.historyBean=historyBean;
    }

    public void setHistoryBean(HistoryBean historyBean) {
        this.historyBean=historyBean;
    }

    public void setClickListener(HistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(HistoryFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the bean; an empty row list shows no cards.
        return historyBean.getRows().size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        HistoryBean.RowsBean rowsBean=historyBean.getRows().get(position);
        HistoryViewHolder historyViewHolder= (HistoryViewHolder) holder;
        if(!TextUtils.isEmpty(rowsBean.getImgUrl())){
            ImageLoader.loadImageWithSize(context,rowsBean.getImgUrl(),historyViewHolder.posterImage,R.drawable.usercenter_history_holder);
        }else{
            historyViewHolder.posterImage.setImageResource(R.drawable.usercenter_history_holder);
        }
        try {
            // Only the part before the first dot is used, so "45.8" sets progress 45 and "100"
            // sets 100. A null percent or a non-numeric value throws, is caught below, and leaves
            // the bar as it was.
            String str=rowsBean.getPercent().split("\\.")[0];
            historyViewHolder.progressBar.setProgress(Integer.parseInt(str));
        }catch (Exception e){
            //如果出错，什么都不做，可能是空
        }

        // Series with more than one volume, and not of type "电影", get the episode appended after
        // two spaces. current is zero-based and shown one-based, zero-padded below 10, e.g. 2
        // gives "Name  03" and 12 gives "Name  13"; a negative value is not padded.
        if(rowsBean.getVolumnCount()>1&&!"电影".equals(rowsBean.getProgramType())){
            // The bound is 9, not 10, because the test is on the zero-based value: current 8 is
            // shown as 09 and current 9 as 10.
            if(rowsBean.getCurrent()>=0&&rowsBean.getCurrent()<9){
                historyViewHolder.nameText.setText(rowsBean.getName()+"  0"+(rowsBean.getCurrent()+1));
            }else {
                historyViewHolder.nameText.setText(rowsBean.getName()+"  "+(rowsBean.getCurrent()+1));
            }

        }else {
            historyViewHolder.nameText.setText(rowsBean.getName());

        }
        historyViewHolder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener hears about the change before the card is animated, with the
                // position captured at bind time.
                focusListener.onItemFocus(v,position,hasFocus);
                if (hasFocus){
                    historyViewHolder.nameText.setVisibility(View.VISIBLE);
                    historyViewHolder.shadowView.setVisibility(View.VISIBLE);
                    ViewAnimator.moveUp(v,15);
                }else {
                    ViewAnimator.resetTranslationY(v,15);
                    historyViewHolder.nameText.setVisibility(View.GONE);
                    historyViewHolder.shadowView.setVisibility(View.GONE);
                }
            }
        });
        historyViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener decides what opening a history entry does; the adapter passes
                // only the card view and its bind-time position.
                clickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_user_histroy,parent,false);
        return new HistoryViewHolder(view);
    }
    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        ImageView posterImage;
        SeekBar progressBar;
        AlwaysMarqueeTextView nameText;
        View shadowView;
        public HistoryViewHolder(View view){
            super(view);
            rootLayout=view.findViewById(R.id.item_user_histroy_rl);
            posterImage=view.findViewById(R.id.item_user_histroy_poster_iv);
            progressBar=view.findViewById(R.id.item_user_histroy_sb);
            nameText=view.findViewById(R.id.item_user_histroy_name);
            shadowView=view.findViewById(R.id.item_user_histroy_shadow);
        }
    }
    public interface HistoryFocusListener{
        void onItemFocus(View v,int position,boolean hasFocus);
    }
    public interface HistoryClickListener{
        void onItemClick(View v,int position);
    }
}
