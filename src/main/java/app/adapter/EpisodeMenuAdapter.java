/*
 * Backs a RecyclerView episode menu in the player. Each row shows a PlayerContentInfo's exhibition
 * text, a status icon and a padded description, and the one selected row also shows an animated
 * GIF. Each row's root view carries its position as a tag. Both paths read that tag back as an
 * int: a click goes through onClick to the OnViewSelectedListener, and a focus change goes through
 * the holder's handler to the OnViewVisibilityListener. Calling setSelectedPosition rebinds every
 * row, so only the new row shows the GIF.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.callback.OnViewVisibilityListener;
import app.callback.OnViewSelectedListener;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class EpisodeMenuAdapter extends RecyclerView.Adapter<EpisodeMenuAdapter.EpisodeViewHolder> implements View.OnClickListener{

    public Context                                      context;
    public ArrayList<PlayerContentInfo>                 episodes;
    /**
     * Row that shows the playing GIF. It is compared against each bound position, so a value
     * outside 0..size-1 marks no row.
     */
    public int                                          selectedPosition = 0;
    public OnViewSelectedListener                       clickListener;
    public OnViewVisibilityListener                     focusListener;

    public EpisodeMenuAdapter(Context context, ArrayList<PlayerContentInfo> episodes, OnViewSelectedListener clickListener, OnViewVisibilityListener focusListener, int selectedPosition){
        this.context        = context;
        this.episodes       = episodes;
        this.clickListener  = clickListener;
        this.focusListener  = focusListener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater=LayoutInflater.from(context);
        View view=layoutInflater.inflate(R.layout.layout_player_menu_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    /**
     * The old value is overwritten before the refresh, so every row is rebound rather than just
     * the old and new one.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return episodes==null?0:episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position it was created for.
        return position;
    }

    @Override
    public void onClick(View view) {

        // The tag is the position stored in onBindViewHolder, and the cast unboxes it. The root
        // must therefore have been bound before it can be clicked.
        clickListener.onItemSelected(view, (int)view.getTag());
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {

        PlayerContentInfo playerContentInfo = episodes.get(position);

        // The selected row loads R.drawable.playing_white through Glide as an animated GIF. Other
        // rows hide the icon with GONE, so it takes no space.
        if(selectedPosition == position){
            EpisodeViewHolder.getWaveIcon(holder).setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.playing_white).asGif().into(EpisodeViewHolder.getWaveIcon(holder));
        }else{
            EpisodeViewHolder.getWaveIcon(holder).setVisibility(View.GONE);
        }

        // A check status of 0 resizes the icon to the px142 by px56 dimensions and shows the
        // online icon. Otherwise a non-free item shows the VIP icon, and a free item with a
        // nonzero status leaves the icon unchanged.
        if(playerContentInfo.getCheckStatus() == 0){
             ViewGroup.LayoutParams layoutParams = EpisodeViewHolder.getFreeIcon(holder).getLayoutParams();
             layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.px142);
             layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.px56);
             EpisodeViewHolder.getFreeIcon(holder).setLayoutParams(layoutParams);
             EpisodeViewHolder.getFreeIcon(holder).setImageResource(R.drawable.icon_online);
        }else if(!playerContentInfo.isFree()){
             EpisodeViewHolder.getFreeIcon(holder).setImageResource(R.drawable.icon_vip);
        }

        EpisodeViewHolder.getNumView(holder).setText(playerContentInfo.getExhibition());

        // Routes clicks on the root to this adapter's onClick and stores the position as its tag,
        // which both onClick and the focus handler read.
        EpisodeViewHolder.getRootView(holder).setClickable(true);
        EpisodeViewHolder.getRootView(holder).setOnClickListener(this);
        EpisodeViewHolder.getRootView(holder).setTag(position);

        // Descriptions longer than one character get four spaces on each side, so "ab" becomes a
        // ten-character string. Shorter ones become empty, which keeps the focus handler from ever
        // showing them.
        int length = playerContentInfo.getDescribe().length();
        EpisodeViewHolder.getDescView(holder).setText(length>1?"    "+playerContentInfo.getDescribe()+"    ":"");
    }

    /**
     * Lets the inner holder reach the outer adapter's focus listener.
     */
    public static OnViewVisibilityListener getFocusListener(EpisodeMenuAdapter episodeMenuAdapter){
        return episodeMenuAdapter.focusListener;
    }

    /**
     * Holds the row's views, looked up once per inflated layout. The static getters return these
     * fields to the outer adapter.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder
    {
        public FrameLayout    rootView;
        public ImageView      freeIcon;
        public ImageView      waveIcon;
        public TextView       descView;
        public TextView       numView;

        public static ImageView getWaveIcon(EpisodeViewHolder episodeViewHolder){
            return episodeViewHolder.waveIcon;
        }

        public static ImageView getFreeIcon(EpisodeViewHolder episodeViewHolder){
            return episodeViewHolder.freeIcon;
        }

        public static TextView getNumView(EpisodeViewHolder episodeViewHolder){
            return episodeViewHolder.numView;
        }

        public static FrameLayout getRootView(EpisodeViewHolder episodeViewHolder){
            return episodeViewHolder.rootView;
        }

        public static TextView getDescView(EpisodeViewHolder episodeViewHolder){
            return episodeViewHolder.descView;
        }

        public EpisodeViewHolder(View itemView)
        {
            super(itemView);

                 rootView = (FrameLayout)   itemView.findViewById(R.id.player_menu_episode_item_root);
                 freeIcon = (ImageView)     itemView.findViewById(R.id.player_menu_episode_item_free);
                 waveIcon = (ImageView)     itemView.findViewById(R.id.player_menu_episode_item_wave);
                 descView = (TextView)      itemView.findViewById(R.id.player_menu_episode_item_desc);
                 numView  = (TextView)      itemView.findViewById(R.id.player_menu_episode_item_num);

                 // The root is made focusable so focus can move onto the row and reach
                 // onItemFocusChange.
                 rootView.setFocusable(true);
                 rootView.setOnFocusChangeListener((view, hasFocus) ->
                         onItemFocusChange(view, hasFocus));
        }

        /**
         * Reports every focus change first, with the row's tagged position. On focus, it shows the
         * description only when its text is longer than one character (a padded description always
         * is) and marks it selected, which TextView needs for a marquee to scroll. Losing focus
         * hides it and clears the selection.
         */
        private void onItemFocusChange(View view, boolean hasFocus){
            getFocusListener(EpisodeMenuAdapter.this).onVisibilityChanged(view, hasFocus, (int)view.getTag());
            if(hasFocus){
                if(descView.getText().length() > 1){
                    descView.setVisibility(View.VISIBLE);
                    descView.setSelected(true);
                }else{
                    descView.setVisibility(View.INVISIBLE);
                }
            }else{
                descView.setVisibility(View.INVISIBLE);
                descView.setSelected(false);
            }
        }
    }
}
