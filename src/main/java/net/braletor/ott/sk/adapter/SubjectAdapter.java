/*
 * Shows subject posters from a list of CategoryDetail.ListBean, each tile with a caption bar for
 * the name and description. Focus enlarges a tile, selects its name, records its position for
 * getFocusPosition and notifies an optional focus listener. Clicks go to an optional click
 * listener. Both listeners are set through setters, and a null listener is skipped.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CategoryDetail;
import net.braletor.ott.sk.tools.AnimUtils;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder>{


    private Context context;
    private List<CategoryDetail.ListBean> data;
    /**
     * The last position that gained focus; it starts at 0 and changes only on focus gain, never on
     * loss.
     */
    private int focusPosition;
    private onRecycleViewItemClickListener mOnrecycleViewItemClickListener=null;
    private onItemFocusChangeListener mOnItemFocusChangeListener;

    public SubjectAdapter(Context context, List<CategoryDetail.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.subject_item, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Uses the application context, so Glide ties the request to the application lifecycle
        // rather than to an activity. Only a placeholder is set, so a failed load leaves the
        // placeholder image in place.
        Glide.with(context.getApplicationContext())
                .load(data.get(position).getPosterUrl())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.off_placeholder)
                .into(holder.iv_pic);
        holder.tv_movieName.setText(data.get(position).getName());
        holder.tv_up_tips.setText(data.get(position).getDescription());
        //判空处理
        if(TextUtils.isEmpty(data.get(position).getName())&&TextUtils.isEmpty(data.get(position).getDescription())){
            holder.rl_yaofeng.setVisibility(View.GONE);
        }else{
            holder.rl_yaofeng.setVisibility(View.VISIBLE);
        }
        //设置点击监听
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnrecycleViewItemClickListener != null) {
                    mOnrecycleViewItemClickListener.onItemClick(v, position);
                }
            }
        });
        //设置焦点监听
        holder.rl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    AnimUtils.startEnlargeScaleAnimation(v,1.08f);
                    holder.tv_movieName.setSelected(true);
                    // Saves the bind-time position before telling the listener, so the listener
                    // can already read it through getFocusPosition.
                    focusPosition = position;
                    if (mOnItemFocusChangeListener!=null){
                        mOnItemFocusChangeListener.onItemFocus(v,position);
                    }
                }else{
                    AnimUtils.startNarrowScaleAnimation(v);
                    holder.tv_movieName.setSelected(false);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private final ImageView iv_pic;
        private final TextView tv_movieName;
        private final View rl;
        private final TextView tv_up_tips;
        private final RelativeLayout rl_yaofeng;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.top_small_pic);
            tv_movieName = (TextView) itemView.findViewById(R.id.tv_movieName);
            rl = itemView.findViewById(R.id.rl);
            tv_up_tips = (TextView) itemView.findViewById(R.id.tv_up_tips);
            rl_yaofeng = (RelativeLayout) itemView.findViewById(R.id.rl_yaofeng);
        }
    }

    /**
     * Called only when a tile gains focus, with the tile's rl view and its bind-time position.
     */
    public  interface onItemFocusChangeListener{
        void onItemFocus(View itemView, int position);
    }

    public  interface onRecycleViewItemClickListener{
        void onItemClick(View itemView, int position);
    }

    public  void setOnItemClickListener(onRecycleViewItemClickListener listener){
        this.mOnrecycleViewItemClickListener=listener;
    }
    public  void setOnFocusChangeListener(onItemFocusChangeListener listener){
        this.mOnItemFocusChangeListener=listener;
    }

    /**
     * Returns 0 until some tile has gained focus.
     */
    public int getFocusPosition() {
        return focusPosition;
    }
}
