/*
 * Shows a row of live clip previews, each with a poster loaded through GlideUtils and a name, and
 * starts SKPlayerActivity when one is clicked. setData supplies the list. At bind time the adapter
 * position is stored as a tag on each item's clickable layout, so the click and focus handlers can
 * find their bean later. Gaining focus lifts the item by px_sp with AnimUtils, shows the text
 * block and reports the position to the optional LiveItemSelectedListener. Losing focus reverses
 * the lift and hides the text block.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.LiveDetailBeanInfo;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;

public class LiveClipsRVAdapter extends RecyclerView.Adapter<LiveClipsRVAdapter.ViewHolder> {

    private Context mContext;
    private List<LiveDetailBeanInfo.PreviewsBean> datas;
    /**
     * Starts at -2, which never equals a bound position, so no item takes focus on bind until
     * setSelectedPosition is called.
     */
    private int selectedPosition=-2;
    private RecyclerView rv;
    private int scrollLength=300;
    private int px_sp;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public LiveClipsRVAdapter(Context context,RecyclerView rv){
        mContext = context;
        this.rv = rv;
        // The pixel size is turned into text and cut at the first dot, so px_sp keeps the
        // whole-number part; a size of 45 gives the text "45" and px_sp 45. It is the distance
        // passed to the up and down animations.
        String px45=mContext.getResources().getDimensionPixelSize(R.dimen.px45)+"";
        String[] split = px45.split("\\.");
        px_sp = Integer.parseInt(split[0]);
    }

    public void setData(List<LiveDetailBeanInfo.PreviewsBean> data){
        // Only stores the list; the caller must notify the adapter for a change to show.
        this.datas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_liveclips_item, viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideUtils.setImage(mContext,datas.get(position).getPictureurl1(), holder.iv_clips ,R.drawable.holder_topic);

        // Both listeners read this tag back, and holders are reused for other positions, so it
        // must be set again on every bind.
        holder.rl.setTag(position);
        holder.tv_name.setText(datas.get(position).getName());
        // Requesting focus here fires the focus listener, so the selected item is lifted and
        // reported just as if the user had moved onto it.
        if(selectedPosition == position){
            holder.rl.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }


    class ViewHolder extends  RecyclerView.ViewHolder{
        private LinearLayout rl;
        private ImageView iv_clips;
        private TextView tv_name,tv_juji;
        private LinearLayout ll_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.ll_liveclips);
            ll_tv = itemView.findViewById(R.id.ll_tv);
            iv_clips = itemView.findViewById(R.id.live_poster);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_juji = itemView.findViewById(R.id.tv_juji);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the clicked bean's name, series code and both stream addresses into a
                    // PlayerContentInfo, which goes to the player as the "DATA" extra with "MODE"
                    // set to 4.
                    LiveDetailBeanInfo.PreviewsBean previewsBean=datas.get((int)rl.getTag());
                    PlayerContentInfo playerContentInfo=new PlayerContentInfo();
                    playerContentInfo.setTitle(previewsBean.getName());
                    playerContentInfo.setSeriesCode(previewsBean.getSeriesCode());
                    playerContentInfo.setH265Url(previewsBean.getOnlineAddress());
                    playerContentInfo.setH264Url(previewsBean.getOnlineAddress264());
                    Intent intent = new Intent(mContext, SKPlayerActivity.class);
                    intent.putExtra("DATA", playerContentInfo);
                    intent.putExtra("MODE", 4);
                    mContext.startActivity(intent);
                }
            });
            rl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // INVISIBLE on focus loss keeps the text block's space in the layout, so items
                    // do not change size as focus moves.
                    if(hasFocus){
                        ll_tv.setVisibility(View.VISIBLE);
                        AnimUtils.startUpAnimation(v,px_sp);
                        if(mLiveItemSelectedListener!=null)
                            mLiveItemSelectedListener.onLiveItemSelected((int)rl.getTag());

                    }else{
                        ll_tv.setVisibility(View.INVISIBLE);
                        AnimUtils.startDownAnimation(v,px_sp);

                    }
                }
            });
        }
    }

    public void setLiveItemSelectedListener(LiveItemSelectedListener liveItemSelectedListener) {
        mLiveItemSelectedListener = liveItemSelectedListener;
    }

    private LiveItemSelectedListener mLiveItemSelectedListener;

    public interface LiveItemSelectedListener{
        void onLiveItemSelected(int position);
    }



}
