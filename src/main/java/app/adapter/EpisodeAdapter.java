/*
 * Shows episode entries as RecyclerView rows with a numbered label, a description, a poster, a
 * badge and an animated playing indicator. The playing state lives in each model's player flag;
 * setPlaying moves it from the row recorded in playingPosition to a new row and rebinds both.
 * Clicks and focus changes are passed on with the bound position to optional listeners. setData
 * swaps in a new list and redraws every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.callback.OnViewVisibilityListener;
import app.util.ImageLoader;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    private Context context;
    /**
     * -1 means no playing row is recorded, which tells setPlaying there is no old flag to clear.
     */
    private int playingPosition = -1;
    private List<PlayerContentInfo> episodes;
    private OnEpisodeClickListener clickListener;
    private OnViewVisibilityListener focusListener;

    public EpisodeAdapter(Context context, List<PlayerContentInfo> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null list binds nothing; getItemCount also returns 0 in that case, so this is rarely
        // reached.
        if (episodes == null) {
            return;
        }
        PlayerContentInfo episodeModel = episodes.get(position);

        // Type 1 entries get the 集 suffix and all other types the 期 suffix around the exhibition
        // number.
        if (episodeModel.getType() == 1) {
            EpisodeViewHolder.getNameView(holder).setText("第" + episodeModel.getExhibition() + "集");
        } else {
            EpisodeViewHolder.getNameView(holder).setText("第" + episodeModel.getExhibition() + "期");
        }

        EpisodeViewHolder.getDescView(holder).setText(episodeModel.getDescribe());
        ImageLoader.loadImage(context, episodeModel.getPoster(), EpisodeViewHolder.getPosterView(holder));

        // checkStatus 0 shows the online icon; otherwise only non-free entries get the VIP icon,
        // resized to wrap its content.
        if (episodeModel.getCheckStatus() == 0) {
            EpisodeViewHolder.getFreeView(holder).setImageResource(R.drawable.icon_online);
        } else {
            if (!episodeModel.isFree()) {
                ViewGroup.LayoutParams params = EpisodeViewHolder.getFreeView(holder).getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                EpisodeViewHolder.getFreeView(holder).setLayoutParams(params);
                EpisodeViewHolder.getFreeView(holder).setImageResource(R.drawable.icon_vip);
            }
        }

        // Shows the playing GIF through Glide's asGif for the flagged entry, and hides the view
        // for all others.
        if (episodeModel.isPlayer()) {
            EpisodeViewHolder.getPlayView(holder).setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.ic_playing).asGif().into(EpisodeViewHolder.getPlayView(holder));

        } else {
            EpisodeViewHolder.getPlayView(holder).setVisibility(View.GONE);
        }

        // Both lambdas capture the position given at bind time and pass that value on.
        holder.itemView.setOnClickListener(v -> onEpisodeClicked(position, v));

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> onEpisodeFocusChanged(position, v, hasFocus));
    }

    @Override
    public int getItemCount() {
        if (episodes == null) return 0;
        return episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type, so RecyclerView only reuses a holder for the
        // same position.
        return position;
    }

    public void setData(List<PlayerContentInfo> data) {
        episodes = data;
        // Redraws all rows; the new list may be null, which yields zero rows.
        notifyDataSetChanged();
    }

    /**
     * Only records the index, without changing any flag or redrawing, so the next setPlaying
     * clears the flag at this index.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    public void setClickListener(OnEpisodeClickListener listener) {
        clickListener = listener;
    }

    public void setFocusListener(OnViewVisibilityListener
                                         listener) {
        focusListener = listener;
    }

    /**
     * For example, with row 2 playing, setPlaying(5, e) clears row 2's flag and rebinds it, then
     * flags e, records 5 and rebinds row 5; the list must be set whenever playingPosition is not
     * -1.
     */
    public void setPlaying(@SuppressLint("RecyclerView") int position, PlayerContentInfo episodeModel) {
        if (playingPosition != -1) {
            episodes.get(playingPosition).setPlayer(false);
            notifyItemChanged(playingPosition);
        }

        playingPosition = position;
        episodeModel.setPlayer(true);

        notifyItemChanged(position);
    }

    /**
     * The click listener is optional; without one, clicks do nothing.
     */
    private void onEpisodeClicked(int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }


    }

    /**
     * Passes the focus state as the visibility flag of OnViewVisibilityListener, together with the
     * bound position.
     */
    private void onEpisodeFocusChanged(final int position, View v, boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onVisibilityChanged(v, hasFocus, position);
        }


    }

    /**
     * 点击事件
     */
    public interface OnEpisodeClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * The static getters take the holder as an argument so the adapter can reach its private
     * views.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterView;
        private TextView nameView;
        private TextView descView;
        private ImageView playView;
        private ImageView freeView;


        public EpisodeViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.iv_poster);
            nameView = (TextView) itemView.findViewById(R.id.tv_episode_name);
            descView = (TextView) itemView.findViewById(R.id.tv_episode_desc);
            playView = (ImageView) itemView.findViewById(R.id.iv_play);
            freeView = (ImageView) itemView.findViewById(R.id.iv_item_free);
        }

        public static TextView getNameView(EpisodeViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getDescView(EpisodeViewHolder holder) {
            return holder.descView;
        }

        public static ImageView getPosterView(EpisodeViewHolder holder) {
            return holder.posterView;
        }

        public static ImageView getFreeView(EpisodeViewHolder holder) {
            return holder.freeView;
        }

        public static ImageView getPlayView(EpisodeViewHolder holder) {
            return holder.playView;
        }

    }
}
