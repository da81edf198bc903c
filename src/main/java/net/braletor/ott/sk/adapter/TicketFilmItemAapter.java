/*
 * Turns a list of TicketFilmModel entries into focusable poster tiles for a RecyclerView.
 * onCreateViewHolder inflates the tile layout, TicketVh finds its views once, and onBindViewHolder
 * fills them and attaches focus and click listeners to the tile root. Focus changes go first to
 * the listener set through setOnItemFocusChangeListener. That listener is called without a null
 * check, so it must be set before any tile can gain focus. A click opens the movie detail screen
 * for that entry.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.TicketFilmModel;
import net.braletor.ott.sk.utils.AnimUtils;
import net.braletor.ott.sk.utils.GlideUtils;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class TicketFilmItemAapter extends RecyclerView.Adapter<TicketFilmItemAapter.TicketVh> {

    private Context mContext;
    private List<TicketFilmModel> mList;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener mOnItemFocusChangeListener) {
        this.mOnItemFocusChangeListener = mOnItemFocusChangeListener;
    }

    public interface OnItemFocusChangeListener {
        void onItemFocus(View view, int positon, boolean isFocus);
    }

    public TicketFilmItemAapter(Context context, List<TicketFilmModel> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Only swaps the list reference. The RecyclerView redraws from it once the caller sends a
     * notify call, and getItemCount reads its size directly, so the list must not be null.
     */
    public void setList(List<TicketFilmModel> list) {
        mList = list;
    }

    @Override
    public TicketVh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ticket_film_item, parent, false);

        return new TicketVh(view);
    }

    @Override
    public void onBindViewHolder(final TicketVh holder, final int position) {
        holder.mItemTicketName.setText(mList.get(position).getName());
        // An empty or null poster URL skips Glide and shows the placeholder drawable directly.
        // Otherwise Glide shows the same drawable while it loads the image.
        if (!TextUtils.isEmpty(mList.get(position).getPosterUrl())) {
            GlideUtils.setImage(mContext, mList.get(position).getPosterUrl(), holder.mItemTicketPosterIv, R.drawable.usercenter_history_holder);
        } else {
            holder.mItemTicketPosterIv.setImageResource(R.drawable.usercenter_history_holder);
        }
        holder.mItemTicketRl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The external listener hears about the change before the tile updates its own
                // look. On focus the name and shadow appear and the tile animates up. On blur it
                // animates back down and both are hidden, so an unfocused tile shows neither name
                // nor shadow.
                mOnItemFocusChangeListener.onItemFocus(v, position, hasFocus);
                if (hasFocus) {
                    holder.mItemTicketName.setVisibility(View.VISIBLE);
                    holder.mItemTicketShadow.setVisibility(View.VISIBLE);
                    AnimUtils.startUpAnimation(v, 15);
                } else {
                    AnimUtils.startDownAnimation(v, 15);
                    holder.mItemTicketName.setVisibility(View.GONE);
                    holder.mItemTicketShadow.setVisibility(View.GONE);
                }
            }
        });
        holder.mItemTicketRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                // If a MovieDetailsActivity is already in the task, CLEAR_TOP closes the
                // activities above it instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The id is sent as a String by concatenating with an empty string, so a value of
                // 1024 arrives as "1024".
                intent.putExtra("contentId", mList.get(position).getContentId() + "");
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TicketVh extends RecyclerView.ViewHolder {
        private RelativeLayout mItemTicketRl;
        private ImageView mItemTicketPosterIv;
        private AlwaysMarqueeTextView mItemTicketName;
        private View mItemTicketShadow;

        public TicketVh(View view) {
            super(view);
            mItemTicketRl = (RelativeLayout) view.findViewById(R.id.item_ticket_rl);
            mItemTicketPosterIv = (ImageView) view.findViewById(R.id.item_ticket_poster_iv);
            mItemTicketName = (AlwaysMarqueeTextView) view.findViewById(R.id.item_ticket_name);
            mItemTicketShadow = view.findViewById(R.id.item_ticket_shadow);

        }
    }
}
