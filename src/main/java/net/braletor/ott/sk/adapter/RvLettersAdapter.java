/*
 * Renders a list of strings as letter TextViews and forwards each letter's focus and click events
 * to the two registered listeners. Both listeners are called without null checks, so they must be
 * set before any letter can take focus or be clicked. Positions are read from getLayoutPosition()
 * when an event fires, not from the bind-time index.
 */
package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.braletor.ott.sk.R;

public class RvLettersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> mLetterStrings;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public RvLettersAdapter(Context context, List<String> letterStrings) {
        mContext = context;
        // The list is kept by reference, so later changes to it appear only after the caller
        // notifies the adapter.
        mLetterStrings = letterStrings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_tv_letters, parent,
                false);
        return new LetterVH(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LetterVH letterVH = (LetterVH) holder;
        letterVH.mTvLetters.setText(mLetterStrings.get(position));

        // Listeners sit on the TextView itself, so events arrive only when that TextView, rather
        // than some other item view, takes focus or is clicked.
        letterVH.mTvLetters.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Uses the holder's current layout position at event time instead of the position
                // argument passed to onBindViewHolder.
                mOnItemFocusChangeListener.onItemFocus(v, letterVH.getLayoutPosition(), hasFocus);
            }
        });

        letterVH.mTvLetters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the letter TextView, which is the same object as the clicked view
                // here, together with its current layout position.
                mOnItemClickListener.onItemClick(letterVH.mTvLetters, letterVH.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLetterStrings.size();
    }

    private class LetterVH extends RecyclerView.ViewHolder {
        private TextView mTvLetters;

        public LetterVH(View itemView) {
            super(itemView);
            mTvLetters = (TextView) itemView.findViewById(R.id.tv_letters);
        }
    }

    public interface OnItemFocusChangeListener {
        void onItemFocus(View view, int position, boolean isFocused);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
