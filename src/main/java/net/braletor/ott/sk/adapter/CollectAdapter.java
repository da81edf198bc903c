/*
 * Binds a collection or watch-history list into a focus-driven RecyclerView grid with two modes.
 * In standard mode, clicking an item asks the listener to open it. In delete mode, clicking asks
 * the listener to delete it, and position 0 shows a select-all tile. A null placeholder at index 0
 * of the content list keeps the mode and the data in step; the constructor and switchCollectMode
 * add or remove it. getItemViewType uses the mode and position to pick the special layout for that
 * slot. onBindViewHolder wires focus and click handlers that report positions back through the two
 * listener interfaces.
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
import net.braletor.ott.sk.model.CollectBean;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;

/**
 * “观看历史”、“收藏”的Adapter
 */
public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Source of the rows. In delete mode its content list holds a null at index 0 for the
     * select-all tile, so list indexes and on-screen positions line up one to one.
     */
    private CollectBean collectList;
    private boolean isStandardMode = true;//标准模式，为false时为删除模式并在0位展示全选按钮

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int STANDARD_VIEW = 100;//默认样式
    private final int SPECIAL_VIEW = 101;//删除样式
    /**
     * Pixel size of R.dimen.px48, fixed once at construction.
     */
    private final int px_sp;

    /**
     * Last position whose tile gained focus, written by both the content-tile and the select-all
     * focus handlers.
     */
    private int focusedPosition;//当前处于焦点的位置

    /**
     * Requires a non-empty content list, since index 0 is read before any size check. The mode
     * flag is stored first, then the placeholder is added or removed to match it; a list that
     * already matches the mode is left as it is.
     */
    public CollectAdapter(Context mContext, CollectBean collectList, boolean isStandardMode) {
        this.mContext = mContext;
        this.collectList = collectList;
        this.isStandardMode = isStandardMode;
        if (isStandardMode && collectList.getContentList().get(0) == null) {
            //标准模式，清除码位为0的NULL对象
            collectList.getContentList().remove(0);
        } else if (!isStandardMode && collectList.getContentList().get(0) != null) {
            //清除模式，存在全选按钮，在0位添加NULL对象
            collectList.getContentList().add(0, null);
        }
        // 取尺寸的整数部分
        int px = mContext.getResources().getDimensionPixelSize(R.dimen.px48);
        // getDimensionPixelSize returns an int, so the string has no dot and the split yields the
        // whole number; for example 48 becomes "48", then ["48"], then 48.
        String s = "" + px;
        px_sp = Integer.parseInt(s.split("\\.")[0]);
    }

    /**
     * Click callbacks receive the position captured at bind time, so in delete mode real items
     * start at 1 and onItemAllDeleteClick fires for position 0.
     */
    public interface onItemClickListener {
        void onItemDeleteClick(View view, int position);

        void onItemAllDeleteClick(View view, int position);

        void onItemIntentClick(View view, int position);
    }

    /**
     * Focus callbacks split by view type: onNormalItemFocus for content tiles, onSpecialItemFocus
     * for the select-all tile. Only gaining focus is reported, never losing it.
     */
    public interface onItemFocusChangeListener {
        void onNormalItemFocus(View view, int position);

        void onSpecialItemFocus(View view, int position);

    }

    private onItemClickListener mOnItemClickListener;
    private onItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemClickListener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnFocusChangeListener(onItemFocusChangeListener mOnItemFocusChangeListener) {
        this.mOnItemFocusChangeListener = mOnItemFocusChangeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SPECIAL_VIEW is only returned for position 0 in delete mode, so at most one select-all
        // row exists at a time.
        if (viewType == SPECIAL_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usercenter_history_special, parent, false);
            return new CollectViewHolderSpecial(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usercenter_collect, parent, false);
            return new CollectViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // In delete mode this is null at position 0; that row always gets a
        // CollectViewHolderSpecial, whose branch never reads data.
        CollectBean.ContentListBean data = collectList.getContentList().get(position);
        if (holder instanceof CollectViewHolder) {
            final CollectViewHolder collectViewHolder = (CollectViewHolder) holder;
            //设置图片、名称
            if (!TextUtils.isEmpty(data.getImgUrl())) {
                GlideUtils.setImage(mContext, data.getImgUrl(), collectViewHolder.iv_history_photo, R.drawable.usercenter_history_holder);
            } else {
                collectViewHolder.iv_history_photo.setImageResource(R.drawable.usercenter_history_holder);
            }
            collectViewHolder.tv_history_name.setText(data.getBottomTitle());
            // The single-delete badge is set in both branches because holders are recycled across
            // mode switches; otherwise a holder last bound in delete mode would keep the badge in
            // standard mode.
            if (isStandardMode) {
                collectViewHolder.iv_history_delete_single.setVisibility(View.GONE);
            } else {
                collectViewHolder.iv_history_delete_single.setVisibility(View.VISIBLE);
                //删除界面显示“-”号
                collectViewHolder.iv_history_delete_single.setImageResource(R.drawable.history_delete_single);
            }
            // position is captured at bind time; switchCollectMode rebinds every row, so the
            // offsets created by adding or removing the placeholder reach these listeners.
            collectViewHolder.rl_history_photo_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                //item的焦点监听
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        //控制RecyclerView中item的焦点
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onNormalItemFocus(v, position);
                        }
                        focusedPosition = position;
                        // Scales the focused tile up; the lose-focus branch runs the matching down
                        // animation with the same value, so the tile returns to its resting size.
                        AnimUtils.startUpAnimation(v, 15);
                        //获取焦点显示名称、备注，以及背景
                        collectViewHolder.rl_history_photo_back.setBackgroundResource(R.drawable.usercenter_history_back);
                        collectViewHolder.ll_history_desc.setVisibility(View.VISIBLE);
                        collectViewHolder.tv_history_name.setSelected(true);
                        collectViewHolder.tv_description.setSelected(true);
                        collectViewHolder.ll_histroy_Shadow.setVisibility(View.VISIBLE);
                    } else {
                        //失去焦点改变大小
                        AnimUtils.startDownAnimation(v, 15);
                        //失去焦点取消名称、备注以及背景显示
                        collectViewHolder.rl_history_photo_back.setBackgroundResource(0);
                        collectViewHolder.ll_history_desc.setVisibility(View.INVISIBLE);
                        collectViewHolder.tv_history_name.setSelected(true);
                        collectViewHolder.ll_histroy_Shadow.setVisibility(View.GONE);
                    }
                }
            });
            // The click is routed by the mode as it is when the click happens, not as it was when
            // the row was bound.
            collectViewHolder.rl_history_photo_back.setOnClickListener(new View.OnClickListener() {
                //item的点击监听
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
        } else if (holder instanceof CollectViewHolderSpecial) {
            final CollectViewHolderSpecial collectViewHolderSpecial = (CollectViewHolderSpecial) holder;

            // The select-all tile only toggles its description and records the focused position;
            // it has no scale animation.
            collectViewHolderSpecial.rl_history_special_photo_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onSpecialItemFocus(v, position);
                        }
                        focusedPosition = position;
                        collectViewHolderSpecial.ll_history_sp_desc.setVisibility(View.VISIBLE);
                    } else {
                        collectViewHolderSpecial.ll_history_sp_desc.setVisibility(View.GONE);
                    }
                }
            });
            collectViewHolderSpecial.rl_history_special_photo_back.setOnClickListener(new View.OnClickListener() {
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
        // Position 0 is special only in delete mode, matching the null placeholder kept at that
        // index.
        if (!isStandardMode && position == 0) {
            //删除模式下0位加入一个空的对象
            return SPECIAL_VIEW;
        } else {
            return STANDARD_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // In delete mode the placeholder is counted, so the count is the number of real items plus
        // one.
        return collectList.getContentList().size();
    }

    //根据是否为标准模式加载对应views
    public void switchCollectMode(boolean standardMode) {
        // Uses the same reconciliation as the constructor, and again index 0 must exist. For
        // example, switching a three-item list to delete mode gives [null, a, b, c] and four rows;
        // switching back removes the null and leaves three.
        this.isStandardMode = standardMode;
        if (standardMode && collectList.getContentList().get(0) == null) {
            //标准模式，清除码位为0的NULL对象
            collectList.getContentList().remove(0);
        } else if (!standardMode && collectList.getContentList().get(0) != null) {
            //清除模式，存在全选按钮，在0位添加NULL对象
            collectList.getContentList().add(0, null);
        }
        // A full refresh is needed because the view type and the captured position of every row
        // may have changed.
        notifyDataSetChanged();
    }

    /**
     * Holder for a content tile; views are looked up once when the layout is inflated and reused
     * on every rebind.
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rl_history_photo_back;
        private final ImageView iv_history_photo;
        private final RelativeLayout ll_history_desc;
        private final ImageView iv_history_delete_single;
        private final TextView tv_history_name;
        private final TextView tv_description;
        private final LinearLayout ll_histroy_Shadow;
        private final FrameLayout frameLayout;

        public CollectViewHolder(View itemView) {
            super(itemView);
            rl_history_photo_back = itemView.findViewById(R.id.rl_history_photo_back);
            iv_history_photo = itemView.findViewById(R.id.iv_history_photo);
            ll_history_desc = itemView.findViewById(R.id.ll_history_desc);
            iv_history_delete_single = itemView.findViewById(R.id.iv_history_delete_single);
            tv_history_name = itemView.findViewById(R.id.tv_history_name);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_description.setVisibility(View.GONE);
            frameLayout = itemView.findViewById(R.id.frame);
            ll_histroy_Shadow = itemView.findViewById(R.id.ll_shadow);

        }


    }

    /**
     * Holder for the select-all tile shown at position 0 in delete mode.
     */
    public class CollectViewHolderSpecial extends RecyclerView.ViewHolder {

        private final ImageView iv_history_special_photo;
        private final RelativeLayout rl_history_special_photo_back;
        private final LinearLayout ll_history_sp_desc;

        public CollectViewHolderSpecial(View itemView) {
            super(itemView);
            iv_history_special_photo = itemView.findViewById(R.id.iv_history_special_photo);
            rl_history_special_photo_back = itemView.findViewById(R.id.rl_history_special_photo_back);
            ll_history_sp_desc = itemView.findViewById(R.id.ll_history_sp_desc);
        }
    }
}
