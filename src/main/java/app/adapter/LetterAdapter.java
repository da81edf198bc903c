/*
 * Shows one short text item per string in a small text layout and passes focus and click events to
 * two listeners. Unlike the poster adapters, it reads the holder's current layout position when
 * each event fires rather than the bound index. It changes nothing visual on focus itself.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;

public class LetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> letters;
    private LetterFocusListener focusListener;
    /**
     * Both listeners are called without a null check, so they must be set before any item can take
     * focus or be clicked.
     */
    private LetterClickListener clickListener;

    public LetterAdapter(Context context,List<String> letters){
        this.context=context;
        this.letters=letters;
    }
    public void setClickListener(LetterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(LetterFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int position) {
        LetterViewHolder letterViewHolder= (LetterViewHolder) holder;
        letterViewHolder.letterText.setText(letters.get(position));
        letterViewHolder.letterText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getLayoutPosition reports where the item sits in the latest layout pass, so the
                // value follows the item if the list has shifted since binding.
                focusListener.onItemFocus(v,holder.getLayoutPosition(),hasFocus);
            }
        });
        letterViewHolder.letterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the text view itself, not the root item view.
                clickListener.onItemClick(letterViewHolder.letterText,holder.getLayoutPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_tv_letters,parent,false);
        return new LetterViewHolder(view);
    }
    public class LetterViewHolder extends RecyclerView.ViewHolder{
        TextView letterText;
        public LetterViewHolder(View view){
            super(view);
            letterText=view.findViewById(R.id.tv_letters);
        }
    }
    public interface LetterFocusListener{
        void onItemFocus(View v,int position,boolean hasFocus);
    }
    public interface LetterClickListener{
        void onItemClick(View v,int position);
    }
}
