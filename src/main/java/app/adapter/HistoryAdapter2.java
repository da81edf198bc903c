/*
 * Binds watch-history rows into a RecyclerView. Every row except the last shows a poster, a
 * progress bar parsed from the item's percent string and a name with an optional episode number.
 * The last row's data is not shown; it is drawn as a taller "more history" tile instead. Each
 * holder records its layout's inflated height, and onBindViewHolder restores that height on reused
 * rows because binding the last row changes it. Focus and click on each row's layout are passed to
 * the two listeners with the row's position, and the handlers call them directly, so both
 * listeners must be set before any row can be focused or clicked.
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

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

/**
 * 用户中心观看历史
 */
public class HistoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount reads this list directly, so it must not be null; setItems only swaps the
     * reference, and the caller must notify the adapter for the rows to refresh.
     */
    private List<HistoryBean.RowsBean> items;
    private Context context;
    /**
     * Rewritten on every bind, so it only holds a meaningful value during the current
     * onBindViewHolder call.
     */
    private boolean isLast;
    private HistoryFocusListener focusListener;

    private HistoryClickListener clickListener;

    public HistoryAdapter2(Context context, List<HistoryBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<HistoryBean.RowsBean> items) {
        this.items = items;
    }

    public void setClickListener(HistoryClickListener listener) {
        clickListener = listener;
    }

    public void setFocusListener(HistoryFocusListener listener) {
        focusListener = listener;
    }

    public interface HistoryFocusListener {
        void onItemFocus(View v, boolean hasFocus, int pos);
    }

    public interface HistoryClickListener {
        void onItemClick(View v, int pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        HistoryBean.RowsBean item = items.get(position);
        HistoryViewHolder holder = (HistoryViewHolder) itemHolder;

        // True only for the final position; with 5 items, position 4 is the last and every other
        // position is a normal row.
        isLast = position >= (items.size() - 1);
        if (!isLast) {
            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            // A reused holder may have been the last row with the enlarged height, so its original
            // height is put back; setLayoutParams is skipped when the height already matches.
            if (layoutParams.height != holder.normalHeight) {
                layoutParams.height = holder.normalHeight;
                holder.layout.setLayoutParams(layoutParams);
            }
            // The last-row branch hides the progress bar, so a reused holder needs it made visible
            // again.
            holder.progress.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader.loadImageWithSize(context, item.getImgUrl(), holder.poster, R.drawable.usercenter_history_holder);
            } else {
                holder.poster.setImageResource(R.drawable.usercenter_history_holder);
            }
            try {
                // Only the integer part is used. For example "37.5" splits on the literal dot into
                // "37", and the bar is set to 37; a null or non-numeric percent is logged and the
                // bar keeps its current value.
                String[] split = item.getPercent().split("\\.");
                int i = Integer.parseInt(split[0]);
                holder.progress.setProgress(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only multi-volume items that are not movies get an episode suffix. current is
            // zero-based and shown one-based, zero-padded below 10, e.g. current 2 gives "Name  03".
            if (item.getVolumnCount() > 1 && !("电影".equals(item.getProgramType()))) {
                if (item.getCurrent() >= 0 && item.getCurrent() < 9) {
                    holder.nameView.setText(item.getName() + "  0" + (item.getCurrent() + 1));
                } else {
                    holder.nameView.setText(item.getName() + "  " + (item.getCurrent() + 1));
                }
            } else {
                holder.nameView.setText(item.getName());
            }

            // The listener is replaced on every bind so that it captures this holder and position;
            // name and shadow appear only while the row is focused.
            holder.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The outer listener is told first, on both gain and loss of focus, before the
                    // row's own visuals change.
                    focusListener.onItemFocus(v, hasFocus, position);
                    if (hasFocus) {
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.shadow.setVisibility(View.VISIBLE);
                        // The lift of 15 is undone by the matching resetTranslationY with the same
                        // amount when focus leaves.
                        ViewAnimator.moveUp(v, 15);
                    } else {
                        ViewAnimator.resetTranslationY(v, 15);
                        holder.nameView.setVisibility(View.GONE);
                        holder.shadow.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            // The more tile takes its height from a dimension resource; the normal branch restores
            // normalHeight when the holder is reused.
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.px842);
            holder.layout.setLayoutParams(layoutParams);

            holder.poster.setImageResource(R.drawable.user_more_histroy);
            holder.progress.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            // The name and shadow are hidden on this tile whether it is focused or not, because
            // its focus handler never shows them.
            holder.shadow.setVisibility(View.GONE);

            holder.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusListener.onItemFocus(v, hasFocus, position);
                    if (hasFocus) {
                        // Instead of name and shadow, the tile shows a highlight background while
                        // focused; setBackgroundResource(0) removes it again.
                        holder.layout.setBackgroundResource(R.drawable.user_more_histroy_bg);
                        ViewAnimator.moveUp(v, 15);
                    } else {
                        holder.layout.setBackgroundResource(0);
                        ViewAnimator.resetTranslationY(v, 15);
                    }
                }
            });
        }

        // The click handler is the same for both kinds of row, so a click on the more tile reports
        // the last position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_histroy, parent, false);

        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private ImageView poster;
        private SeekBar progress;
        private AlwaysMarqueeTextView nameView;
        private View shadow;
        private int normalHeight;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_user_histroy_rl);
            // Read before any bind changes the height, so it is the reference height that normal
            // rows go back to.
            normalHeight = layout.getLayoutParams().height;
            poster = itemView.findViewById(R.id.item_user_histroy_poster_iv);
            progress = itemView.findViewById(R.id.item_user_histroy_sb);
            nameView = itemView.findViewById(R.id.item_user_histroy_name);
            shadow = itemView.findViewById(R.id.item_user_histroy_shadow);
        }
    }
}
