/*
 * Frame layout that inflates item_film_ticket into itself and fills its name, date and count text
 * views from a TicketModel. The name view always shows the movie_tickets string rather than a
 * model field.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.TicketModel;

public class ItemFilmTicket extends FrameLayout {

    public Context context;
    public TextView nameView, dateView, countView;

    public ItemFilmTicket(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    /**
     * The views are looked up once in the constructor; setData writes to these fields.
     */
    public final void initViews(){
        LayoutInflater.from(context).inflate(R.layout.item_film_ticket, this, true);
        nameView = findViewById(R.id.item_film_ticket_name);
        dateView = findViewById(R.id.item_film_ticket_date);
        countView = findViewById(R.id.item_film_ticket_num);
    }

    public void setData(TicketModel model){
        nameView.setText(R.string.movie_tickets);
        dateView.setText(model.getEndTimes());
        countView.setText(model.getShadowVolumeCount());
    }
}
