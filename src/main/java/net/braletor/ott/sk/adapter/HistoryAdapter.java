/*
 * Shows watch history as a RecyclerView grid with two modes: a standard mode where clicking a card
 * opens it, and an edit mode where a special delete-all card sits at position 0 and clicking an
 * ordinary card deletes it. The modes are kept in the shared rows list itself, where edit mode
 * places a null entry at index 0 for the special card. The constructor and switchHistoryMode add
 * or remove that entry. getItemViewType, onCreateViewHolder and onBindViewHolder then pick the
 * layout and callbacks per position, and focus and click events are forwarded with their position
 * to the two listener interfaces.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.HistoryBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int px_sp;
    private Context mContext;
    /**
     * Its rows list is changed in place: in edit mode index 0 holds null as the slot for the
     * delete-all card, so every data row sits one position later than in standard mode.
     */
    private HistoryBean historyList;
    private boolean isStandardMode = true;
    private onItemClickListener mOnItemClickListener;
    private onItemFocusChangeListener mOnItemFocusChangeListener;
    private int focusedPosition;

    /**
     * View type codes returned by getItemViewType; SPECIAL_VIEW is used only for position 0 in
     * edit mode.
     */
    private final int STANDARD_VIEW = 100;
    private final int SPECIAL_VIEW = 101;

    public HistoryAdapter(Context context, HistoryBean rows, boolean isStandardMode) {
        this.mContext = context;
        this.historyList = rows;
        this.isStandardMode = isStandardMode;
        // The rows list must hold at least one entry, because get(0) is read in both branches. The
        // null checks make this step safe to repeat: a header is never inserted twice, and a real
        // first row is never removed.
        if (isStandardMode) {
            if (historyList.getRows().get(0) == null)
                historyList.getRows().remove(0);
        } else {
            if (historyList.getRows().get(0) != null)
                historyList.getRows().add(0, null);
        }

        px_sp = Integer.parseInt(mContext.getResources().getDimensionPixelSize(R.dimen.px48) + "".split("\\.")[0]);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFocusChangeListener(onItemFocusChangeListener listener) {
        mOnItemFocusChangeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SPECIAL_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usercenter_history_special, parent, false);
            return new HistoryViewHolderSpecial(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usercenter_history, parent, false);
            return new HistoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // In edit mode the entry at position 0 is null, but that position is bound through
        // HistoryViewHolderSpecial, which never reads historyBean.
        HistoryBean.RowsBean historyBean = historyList.getRows().get(position);
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            if (!TextUtils.isEmpty(historyBean.getImgUrl())) {
                GlideUtils.setImage(mContext, historyBean.getImgUrl(), viewHolder.iv_history_photo, R.drawable.usercenter_history_holder);
            } else {
                viewHolder.iv_history_photo.setImageResource(R.drawable.usercenter_history_holder);
            }
            viewHolder.sb_history_progress.setMax(100);

            try {
                // Only the integer part of the percent is used against a maximum of 100, so "37.5"
                // shows 37. A percent that fails to parse is swallowed, and the bar keeps whatever
                // progress the recycled holder already showed.
                int progress = Integer.parseInt(historyBean.getPercent().split("\\.")[0]);
                viewHolder.sb_history_progress.setProgress(progress);
            } catch (Exception e) {
            }

            if (historyBean.getVolumnCount() > 1 && !"电影".equals(historyBean.getProgramType())) {
                //剧集需要显示集数
                if (historyBean.getCurrent() >= 0 && historyBean.getCurrent() < 9) {
                    // The current index is zero-based and shown one-based, padded to two digits
                    // for episodes 1 to 9. With current 4 the text is the name plus "  05", and
                    // with current 11 it is the name plus "  12".
                    viewHolder.tv_history_name_current.setText(historyBean.getName() + "  0" + (historyBean.getCurrent() + 1));
                } else {
                    viewHolder.tv_history_name_current.setText(historyBean.getName() + "  " + (historyBean.getCurrent() + 1));
                }
            } else {
                viewHolder.tv_history_name_current.setText(historyBean.getName());
            }

            viewHolder.tv_history_date.setText(historyBean.getTime());
            // The single-delete icon marks cards only while edit mode is on.
            if (isStandardMode) {
                viewHolder.iv_history_delete_single.setVisibility(View.GONE);
            } else {
                viewHolder.iv_history_delete_single.setVisibility(View.VISIBLE);
            }

            // Listeners are attached again on each bind, so they capture this bind's position.
            // Gaining focus notifies the listener, records focusedPosition, raises the card by 15
            // and shows the description and shadow; losing focus lowers it and hides both again.
            viewHolder.rl_history_photo_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onNormalItemFocus(v, position);
                        }

                        focusedPosition = position;
                        AnimUtils.startUpAnimation(v, 15);
                        viewHolder.ll_history_desc.setVisibility(View.VISIBLE);
                        viewHolder.tv_history_name_current.setSelected(true);
                        viewHolder.ll_Shadow.setVisibility(View.VISIBLE); //显示蒙层
                    } else {
                        AnimUtils.startDownAnimation(v, 15);
                        viewHolder.ll_history_desc.setVisibility(View.INVISIBLE);
                        viewHolder.tv_history_name_current.setSelected(true);
                        viewHolder.ll_Shadow.setVisibility(View.GONE); //隐藏蒙层
                    }
                }
            });

            // Clicks are routed by the current mode: standard mode asks the listener to open the
            // item, and edit mode asks it to delete that one item. The position passed indexes the
            // rows list including the null header, so in edit mode it is one higher than the same
            // item's position in standard mode.
            viewHolder.rl_history_photo_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isStandardMode) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemIntentClick(v, position);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemDeleteClick(v, position);
                        }
                    }
                }
            });

        } else if (holder instanceof HistoryViewHolderSpecial) {

            final HistoryViewHolderSpecial specialHolder = (HistoryViewHolderSpecial) holder;
            // The delete-all card only reports its focus and toggles its description; it has no
            // lift animation.
            specialHolder.rl_history_special_photo_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onSpecialItemFocus(v, position);
                        }

                        focusedPosition = position;
                        specialHolder.ll_history_sp_desc.setVisibility(View.VISIBLE);

                    } else {
                        specialHolder.ll_history_sp_desc.setVisibility(View.GONE);
                    }
                }
            });

            // Clicking the delete-all card reports position 0 through onItemAllDeleteClick.
            specialHolder.rl_history_special_photo_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemAllDeleteClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = STANDARD_VIEW;
        // Only the first position in edit mode uses the special layout; every other position, and
        // every position in standard mode, is a normal card.
        if (!isStandardMode && position == 0) {
            viewType = SPECIAL_VIEW;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // The count includes the null header while edit mode is on, so three history rows give 3
        // items in standard mode and 4 in edit mode.
        return historyList.getRows().size();
    }

    /**
     * Applies the same header insert or remove as the constructor, then redraws everything,
     * because switching shifts every row by one position and changes the view type of position 0.
     */
    public void switchHistoryMode(boolean isStandard) {
        isStandardMode = isStandard;
        if (isStandardMode) {
            if (historyList.getRows().get(0) == null)
                historyList.getRows().remove(0);
        } else {
            if (historyList.getRows().get(0) != null)
                historyList.getRows().add(0, null);
        }
        notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_history_photo_back;
        private final ImageView iv_history_photo;
        private final LinearLayout ll_history_desc;
        private final ImageView iv_history_delete_single;
        private final SeekBar sb_history_progress;
        private final TextView tv_history_name_current;
        private final TextView tv_history_date;
        private final LinearLayout ll_Shadow;//蒙板
        private final FrameLayout frameLayout;


        public HistoryViewHolder(View view) {
            super(view);

            rl_history_photo_back = (RelativeLayout) view.findViewById(R.id.rl_history_photo_back);
            iv_history_photo = (ImageView) view.findViewById(R.id.iv_history_photo);
            ll_history_desc = (LinearLayout) view.findViewById(R.id.ll_history_desc);
            iv_history_delete_single = (ImageView) view.findViewById(R.id.iv_history_delete_single);
            sb_history_progress = (SeekBar) view.findViewById(R.id.sb_history_progress);
            tv_history_name_current = (TextView) view.findViewById(R.id.tv_history_name_current);
            tv_history_date = (TextView) view.findViewById(R.id.tv_history_date);
            ll_Shadow = (LinearLayout) view.findViewById(R.id.ll_histroy_shadow); //获得蒙层
            frameLayout = (FrameLayout) view.findViewById(R.id.frame);

        }
    }

    public class HistoryViewHolderSpecial extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_history_special_photo_back;
        private final ImageView iv_history_special_photo;
        private final LinearLayout ll_history_sp_desc;

        public HistoryViewHolderSpecial(View view) {
            super(view);

            iv_history_special_photo = (ImageView) view.findViewById(R.id.iv_history_special_photo);
            rl_history_special_photo_back = (RelativeLayout) view.findViewById(R.id.rl_history_special_photo_back);
            ll_history_sp_desc = (LinearLayout) view.findViewById(R.id.ll_history_sp_desc);
        }
    }

    /**
     * Which callback fires depends on the card and the mode: the special card gives
     * onItemAllDeleteClick, a normal card in edit mode gives onItemDeleteClick, and a normal card
     * in standard mode gives onItemIntentClick.
     */
    public interface onItemClickListener {
        void onItemAllDeleteClick(View view, int position);

        void onItemDeleteClick(View view, int position);

        void onItemIntentClick(View view, int position);
    }

    /**
     * onNormalItemFocus fires for ordinary cards and onSpecialItemFocus for the delete-all card,
     * each with the bound position.
     */
    public interface onItemFocusChangeListener {
        void onNormalItemFocus(View view, int position);

        void onSpecialItemFocus(View view, int position);
    }

}
