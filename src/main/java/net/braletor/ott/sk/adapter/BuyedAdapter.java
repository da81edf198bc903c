/*
 * Feeds a RecyclerView with purchased items from a BuyedBean, in two modes that share one row
 * list. In standard mode each row shows its poster, name and either remaining time or an expired
 * label, and a click asks to open the item. In edit mode a null is kept at index 0 and drawn as a
 * special delete-all tile, while other rows show a delete icon and clicks ask to delete. The
 * constructor and switchBuyedMode keep that leading null in step with the mode, and
 * getItemViewType relies on it; focus and click events go out through the two listener interfaces.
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
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.BuyedBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.CommonTimeUtils;
import net.braletor.ott.sk.utils.GlideUtils;

public class BuyedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The bean is shared with the caller, and its row list is changed in place when a null is
     * added or removed.
     */
    private BuyedBean buyedList;
    /**
     * Mode flag: true is standard (browse) mode, false is edit mode with the delete-all tile at
     * position 0.
     */
    private boolean isStandardMode = true;  // true--已经储存状态   /false--编辑状态

    private onItemFocusChangeListener mOnItemFocusChangeListener;
    private onItemClickListener mOnItemClickListener;
    /**
     * Adapter position of the row that last gained focus; it is set in both view types' focus
     * handlers.
     */
    private int focusedPosition;
    private final int STANDARD_VIEW = 100;
    private final int SPECIAL_VIEW = 101;
    private final int px_sp;

    /**
     * The row list must hold at least one element, since get(0) is read whatever the mode.
     */
    public BuyedAdapter(Context context, BuyedBean buyedBean, boolean isStandardMode) {
        this.mContext = context;
        this.buyedList = buyedBean;
        this.isStandardMode = isStandardMode;
        // Reading index 0 before changing it keeps the step idempotent: a list that already
        // matches the mode is left alone, so at most one null ever sits at the front.
        if (isStandardMode) {  //正常模式下
            if (buyedBean.getRows().get(0) == null) {
                buyedBean.getRows().remove(0);  //去掉编辑模式下所在位置的list存放的null
            }
        } else {          //编辑模式下
            if (buyedBean.getRows().get(0) != null) {
                buyedBean.getRows().add(0, null);  //早list中第0个位置放一个null
            }
        }
        // Turns the px48 pixel size into an int through its string form: 48 becomes the float
        // 48.0, the string "48.0" splits at the dot into "48" and "48", and the first part parses
        // to 48.
        float ht = mContext.getResources().getDimensionPixelSize(R.dimen.px48);
        String[] hts = (ht + "").split("\\.");
        px_sp = Integer.parseInt(hts[0]);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnFocusChangeListener(onItemFocusChangeListener onFocusChangeListener) {
        this.mOnItemFocusChangeListener = onFocusChangeListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (SPECIAL_VIEW == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_usercenter_history_special, parent, false);
            return new BuyedViewHolderSpecial(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_usercenter_collect, parent, false);
            return new BuyedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // For the special tile at position 0 this row is the null placeholder; only the
        // BuyedViewHolder branch reads it.
        BuyedBean.RowsBean buyedBean = buyedList.getRows().get(position);
        if (holder instanceof BuyedViewHolder) {
            final BuyedViewHolder buyedViewHolder = (BuyedViewHolder) holder;
            if (!TextUtils.isEmpty(buyedBean.getImgUrl())) {
                GlideUtils.setImage(mContext, buyedBean.getImgUrl(), buyedViewHolder.iv_history_photo, R.drawable.usercenter_history_holder);
            } else {
                buyedViewHolder.iv_history_photo.setImageResource(R.drawable.usercenter_history_holder);
            }

            buyedViewHolder.tv_history_name.setText(buyedBean.getName());
            // When compare_date returns true the row is drawn as expired: expiry label on, time
            // text off, and the delete slot visible but with no image.
            final boolean outData = CommonTimeUtils.compare_date(CommonTimeUtils.getCurrentTime(), buyedBean.getEndTime());
            if (outData) {
                buyedViewHolder.tv_data_over.setVisibility(View.VISIBLE);
                buyedViewHolder.tv_description.setVisibility(View.GONE);
                buyedViewHolder.iv_history_delete_single.setVisibility(View.VISIBLE);
                buyedViewHolder.iv_history_delete_single.setImageResource(0);
            } else {
                // A row still in date shows its remaining time as hours and minutes worked out
                // from its end time and now.
                int hour = CommonTimeUtils.getDiffHours(buyedBean.getEndTime(), CommonTimeUtils.getCurrentTime());
                int Diffminute = CommonTimeUtils.getDiffMin(buyedBean.getEndTime(), CommonTimeUtils.getCurrentTime(), hour);
                buyedViewHolder.tv_description.setText("剩余" + hour + "小时" + Diffminute + "分");
                buyedViewHolder.iv_history_delete_single.setVisibility(View.GONE);
            }

            // Edit mode always shows the delete icon and overrides the state set just above,
            // expired or not.
            if (!isStandardMode) {
                buyedViewHolder.iv_history_delete_single.setVisibility(View.VISIBLE);
                buyedViewHolder.iv_history_delete_single.setImageResource(R.drawable.history_delete_single);
            }
            // The listener keeps the position passed to this bind, so rows must be rebound after
            // the list shifts, as switchBuyedMode does.
            buyedViewHolder.rl_history_photo_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onNormalItemFocus(v, position);
                        }
                        focusedPosition = position;
                        // The focus background depends on expiry, which was worked out at bind
                        // time, not at focus time.
                        if (outData) {
                            buyedViewHolder.rl_history_photo_back.setBackgroundResource(R.drawable.usercenter_history_back);
                        } else {
                            buyedViewHolder.rl_history_photo_back.setBackgroundResource(R.drawable.usercenter_buyed_back);
                        }

                        AnimUtils.startUpAnimation(v, 15);
                        buyedViewHolder.ll_history_desc.setVisibility(View.VISIBLE);
                        buyedViewHolder.tv_history_name.setSelected(true);
                        buyedViewHolder.ll_histroy_Shadow.setVisibility(View.VISIBLE);
                    } else {
                        AnimUtils.startDownAnimation(v, 15);
                        buyedViewHolder.rl_history_photo_back.setBackgroundResource(0);
                        buyedViewHolder.ll_history_desc.setVisibility(View.INVISIBLE);
                        buyedViewHolder.tv_history_name.setSelected(true);
                        buyedViewHolder.ll_histroy_Shadow.setVisibility(View.GONE);
                    }
                }
            });

            buyedViewHolder.rl_history_photo_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the adapter position; in edit mode row k of the
                    // data sits at k+1 because of the null at index 0.
                    if (isStandardMode) {   //正常模式下
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemIntentClick(v, position);
                        }
                    } else {  //编辑模式下
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemDeleteClick(v, position);
                        }
                    }
                }
            });
        } else if (holder instanceof BuyedViewHolderSpecial) {
            final BuyedViewHolderSpecial buyedViewHolderSpecial = (BuyedViewHolderSpecial) holder;
            // The special tile's image is fixed; it has no data of its own to bind.
            buyedViewHolderSpecial.iv_history_special_photo.setImageResource(R.drawable.buyed_delete_over_date);
            buyedViewHolderSpecial.rl_history_special_photo_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onSpecialItemFocus(v, position);
                        }
                        focusedPosition = position;
                        buyedViewHolderSpecial.ll_history_sp_desc.setVisibility(View.VISIBLE);
                    } else {
                        buyedViewHolderSpecial.ll_history_sp_desc.setVisibility(View.GONE);
                    }
                }
            });
            buyedViewHolderSpecial.rl_history_special_photo_back.setOnClickListener(new View.OnClickListener() {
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
        // Only edit mode has a special view, and only at position 0 where the null placeholder
        // lives.
        if (!isStandardMode && position == 0) {
            return SPECIAL_VIEW;
        }
        return STANDARD_VIEW;
    }

    @Override
    public int getItemCount() {
        // In edit mode the count includes the placeholder, so there is one item more than there
        // are purchases.
        return buyedList.getRows().size();
    }

    /**
     * Changes mode and normalises the leading null the same way the constructor does, then rebinds
     * every row so the click handlers and positions match the new mode.
     */
    public void switchBuyedMode(boolean standardMode) {
        this.isStandardMode = standardMode;
        if (standardMode) {  //正常模式下
            if (buyedList.getRows().get(0) == null) {
                buyedList.getRows().remove(0);  //去掉编辑模式下所在位置的list存放的null
            }
        } else {          //编辑模式下
            if (buyedList.getRows().get(0) != null) {
                buyedList.getRows().add(0, null);  //早list中第0个位置放一个null
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a standard purchased-item row, looked up once from
     * item_usercenter_collect.
     */
    public class BuyedViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_history_photo_back;
        private final ImageView iv_history_photo;
        private final TextView tv_history_name;
        private final RelativeLayout ll_history_desc;
        private final ImageView iv_history_delete_single;
        private final TextView tv_description;
        private final TextView tv_data_over;
        private final LinearLayout ll_histroy_Shadow;
        private final FrameLayout frameLayout;

        public BuyedViewHolder(View itemView) {
            super(itemView);
            rl_history_photo_back = (RelativeLayout) itemView.findViewById(R.id.rl_history_photo_back);
            iv_history_photo = (ImageView) itemView.findViewById(R.id.iv_history_photo);
            ll_history_desc = (RelativeLayout) itemView.findViewById(R.id.ll_history_desc);
            iv_history_delete_single = (ImageView) itemView.findViewById(R.id.iv_history_delete_single);
            tv_history_name = (TextView) itemView.findViewById(R.id.tv_history_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_data_over = (TextView) itemView.findViewById(R.id.tv_data_over);
            ll_histroy_Shadow = (LinearLayout) itemView.findViewById(R.id.ll_shadow);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frame);
        }
    }

    /**
     * Gets focus events from both row kinds, with the adapter position.
     */
    public interface onItemFocusChangeListener {
        void onNormalItemFocus(View view, int position);

        void onSpecialItemFocus(View view, int position);
    }

    /**
     * Holds the views of the edit-mode delete-all tile.
     */
    public class BuyedViewHolderSpecial extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_history_special_photo_back;
        private final ImageView iv_history_special_photo;
        private final LinearLayout ll_history_sp_desc;

        public BuyedViewHolderSpecial(View itemView) {
            super(itemView);
            iv_history_special_photo = (ImageView) itemView.findViewById(R.id.iv_history_special_photo);
            rl_history_special_photo_back = (RelativeLayout) itemView.findViewById(R.id.rl_history_special_photo_back);
            ll_history_sp_desc = (LinearLayout) itemView.findViewById(R.id.ll_history_sp_desc);
        }
    }

    /**
     * Gets the three click actions: open in standard mode, delete one row in edit mode, and delete
     * all from the special tile.
     */
    public interface onItemClickListener {
        void onItemIntentClick(View view, int position);

        void onItemDeleteClick(View view, int position);

        void onItemAllDeleteClick(View view, int position);
    }
}
