/*
 * Binds a list of ticket films to poster cards with a title and a focus shadow. It is typed to its
 * own holder class, so binding needs no cast. Focus changes go to the listener, which raises the
 * card and shows its title and shadow, then lowers it and hides both on blur. A click opens the
 * details screen for the film's content id, turned into a string before it goes into the intent.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.ImageLoader;
import app.util.ViewAnimator;

import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.TicketFilmModel;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
    private List<TicketFilmModel> ticketFilms;
    private Context context;
    /**
     * Called on every focus change without a null check, so it must be set before any card can
     * take focus.
     */
    private TicketFocusListener focusListener;

    public TicketAdapter(Context context,List<TicketFilmModel> ticketFilms){
        this.context=context;
        this.ticketFilms=ticketFilms;
    }
    @Override
    public void onBindViewHolder(final TicketViewHolder holder,final int position) {
        holder.nameText.setText(ticketFilms.get(position).getName());
        // A null or empty poster URL skips the loader and sets the placeholder drawable directly.
        if(!TextUtils.isEmpty(ticketFilms.get(position).getPosterUrl())){
            ImageLoader.loadImageWithSize(context,ticketFilms.get(position).getPosterUrl(),holder.posterImage,R.drawable.usercenter_history_holder);
        }else {
            holder.posterImage.setImageResource(R.drawable.usercenter_history_holder);
        }
        holder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener is told first, with the position captured when the card was bound.
                focusListener.onItemFocus(v,position,hasFocus);
                if (hasFocus){
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.shadowView.setVisibility(View.VISIBLE);
                    ViewAnimator.moveUp(v,15);
                }else {
                    // The lift is undone before title and shadow are hidden, the focused branch in
                    // reverse order.
                    ViewAnimator.resetTranslationY(v,15);
                    holder.nameText.setVisibility(View.GONE);
                    holder.shadowView.setVisibility(View.GONE);
                }
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MovieDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Appending an empty string stores the id as a String extra whatever its type, so
                // 42 becomes "42".
                intent.putExtra("contentId",ticketFilms.get(position).getContentId()+"");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.layout_ticket_film_item,parent,false);
        return new TicketViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no cards.
        return ticketFilms.size();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        ImageView posterImage;
        AlwaysMarqueeTextView nameText;
        View shadowView;
        public TicketViewHolder(View view){
            super(view);
            rootLayout=view.findViewById(R.id.item_ticket_rl);
            posterImage=view.findViewById(R.id.item_ticket_poster_iv);
            nameText=view.findViewById(R.id.item_ticket_name);
            shadowView=view.findViewById(R.id.item_ticket_shadow);
        }
    }
    public void setFocusListener(TicketFocusListener focusListener) {
        this.focusListener = focusListener;
    }
    public interface TicketFocusListener{
        void onItemFocus(View v,int position,boolean hasFocus);
    }
}
