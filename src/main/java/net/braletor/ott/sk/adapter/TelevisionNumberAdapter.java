/*
 * Shows one page of episode buttons for a DetailInfo, with 20 episodes per page. setMultiply picks
 * the zero-based page and setGridViewCount sets how many cells it has. Neither setter redraws, so
 * callers set both and then trigger a refresh. Each cell's label comes from its page and position,
 * formatted by the exhibition type read at construction, and a free badge reflects the program's
 * isFree flag. Clicks and focus gains report positions relative to the page.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.DetailInfo;
import net.braletor.ott.sk.tools.StringUtils;

public class TelevisionNumberAdapter extends RecyclerView.Adapter<TelevisionNumberAdapter.NumViewHolder> {

    /**
     * Item count is whatever setGridViewCount set, 0 by default. Each bind indexes data.programs,
     * so count must not exceed the programs left on the current page.
     */
    private int count;
    /**
     * Zero-based page index; each page spans 20 episodes.
     */
    private int multiplyNum;
    private Context context;
    /**
     * Read once from the first DetailInfo; setData does not refresh it.
     */
    private final int exhibitionType;
    private DetailInfo data;
    private onRecycleViewItemClickListener mOnrecycleViewItemClickListener=null;
    private onItemFocusChangeListener mOnItemFocusChangeListener;

    /**
     * Replaces the detail data and redraws, keeping the exhibition type, count and page.
     */
    public void setData(DetailInfo detailInfo){
        this.data = detailInfo;
        notifyDataSetChanged();
    }

    public TelevisionNumberAdapter(Context context, DetailInfo detailInfo) {
        this.context = context;
        data=detailInfo;
        exhibitionType = data.getExhibitionType();

    }

    public interface onRecycleViewItemClickListener{
        void onItemClick(View itemView, int position);
    }

    public interface onItemFocusChangeListener{
        void onItemFocus(View itemView, int position, Boolean flag);
    }


    public void setOnItemClickListener(onRecycleViewItemClickListener listener){
        mOnrecycleViewItemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(onItemFocusChangeListener listener){
        mOnItemFocusChangeListener= listener;
    }


    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public NumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_num_item, parent, false);
        NumViewHolder holder = new NumViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(final NumViewHolder holder, final int position) {
        //由于 变长影视剧集Program的数组是从0开始，这里将数据进行+1处理
        String soapPosition = 20 * multiplyNum +(position+1)+"";
        if (1 == exhibitionType) {
            // One-digit numbers are zero-padded. For example, page 0 and position 2 give "3",
            // which is shown as "03".
            if (String.valueOf(soapPosition).length() == 1) {

                holder.tv_item_num.setText("0" + soapPosition);
            } else {
                holder.tv_item_num.setText(soapPosition);
            }
        } else if (2 == exhibitionType) {
            // Variety shows use the program's varietyime text when present and otherwise fall back
            // to the padded number.
            if(!StringUtils.isEmpty(data.getPrograms().get(Integer.parseInt(soapPosition) - 1).varietyime)){
                holder.tv_item_num.setText(data.getPrograms().get(Integer.parseInt(soapPosition) - 1).varietyime);
            }else {
                if (String.valueOf(soapPosition).length() ==1) {

                    holder.tv_item_num.setText("0" + soapPosition);
                } else {
                    holder.tv_item_num.setText(soapPosition);
                }
            }
        }else if(3 == exhibitionType){
            // Type 3 prefixes the first four characters of releaseYear; a missing year gives no
            // prefix.
            holder.tv_item_num.setText((data.releaseYear == null ? "" : data.releaseYear.substring(0, Math.min(4, data.releaseYear.length())))+soapPosition);
        }

        // Reads the same zero-based program as the label. Free programs show the badge; other
        // programs hide it while keeping its space.
        Boolean isFree = data.programs.get(Integer.parseInt(soapPosition) - 1).isFree;
        if (isFree) {
            holder.iv_free.setVisibility(View.VISIBLE);
        } else {
            holder.iv_free.setVisibility(View.INVISIBLE);
        }

        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnrecycleViewItemClickListener != null) {
                    // The position is relative to the page; the absolute episode number is 20 *
                    // multiplyNum + position + 1, as computed above.
                    mOnrecycleViewItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.rl_bg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focused numbers use colorAccent and unfocused ones text_bf. The listener
                    // hears only focus gains, always with flag true.
                    holder.tv_item_num.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    if (mOnItemFocusChangeListener != null) {
                        mOnItemFocusChangeListener.onItemFocus(v, position,true);
                    }
                } else {
                    holder.tv_item_num.setTextColor(context.getResources().getColor(R.color.text_bf));
                }
            }
        });

    }

    class NumViewHolder extends RecyclerView.ViewHolder{
        private final TextView tv_item_num;
        private final RelativeLayout rl_bg;
        private final ImageView iv_free;

        public NumViewHolder(View itemView) {
            super(itemView);
            tv_item_num = (TextView) itemView.findViewById(R.id.tv_item_num);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            iv_free = (ImageView) itemView.findViewById(R.id.iv_free);
        }
    }

    /**
     * Stores the count without calling notifyDataSetChanged.
     */
    public void setGridViewCount(int count){
        this.count = count;
    }

    public void setMultiply(int multiply){
        this.multiplyNum = multiply;
    }
}
