/*
 * Binds a CollectBean's content list to poster cards built from the history item layout, each with
 * a poster, a title and a focus shadow. The content list sets both the item count and what each
 * bind shows. setCollectBean only swaps the reference, so the caller has to notify the adapter
 * afterwards. On focus a card shows its title and shadow and is raised; on losing focus it is
 * lowered and both are hidden. Every focus change also goes to the registered listener, and a
 * click opens the details screen for that entry's content id.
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
import android.widget.SeekBar;

import app.util.ImageLoader;
import app.util.ViewAnimator;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.CollectBean;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private CollectBean collectBean;
    /**
     * Called on every focus change without a null check, so it must be set before any card can
     * take focus.
     */
    private CollectFocusListener focusListener;

    public CollectAdapter(Context context,CollectBean collectBean){
        this.context=context;
        this.collectBean=collectBean;
    }
    public void setCollectBean(CollectBean collectBean) {
        this.collectBean=collectBean;
    }

    public void setFocusListener(CollectFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public int getItemCount() {
        // The bean and its content list must not be null; an empty list shows no cards.
        return collectBean.getContentList().size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CollectBean.ContentListBean contentListBean=collectBean.getContentList().get(position);
        CollectViewHolder collectViewHolder= (CollectViewHolder) holder;
        // A null or empty image URL skips the loader and sets the placeholder drawable directly.
        if (!TextUtils.isEmpty(contentListBean.getImgUrl())){
            ImageLoader.loadImageWithSize(context, contentListBean.getImgUrl(), collectViewHolder.posterImage, R.drawable.usercenter_history_holder);
        }else{
            collectViewHolder.posterImage.setImageResource(R.drawable.usercenter_history_holder);
        }
        //隐藏看过的进度条
        collectViewHolder.progressBar.setVisibility(View.GONE);
        collectViewHolder.nameText.setText(contentListBean.getBottomTitle());
        collectViewHolder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener is told before the card's own look changes, and it gets the
                // position captured when this card was bound.
                focusListener.onItemFocus(v,position,hasFocus);
                if (hasFocus){
                    collectViewHolder.nameText.setVisibility(View.VISIBLE);
                    collectViewHolder.shadowView.setVisibility(View.VISIBLE);
                    // Title and shadow are shown before the 15-unit lift. On blur the lift is
                    // undone first and then both are hidden, so the title shows only while the
                    // card has focus.
                    ViewAnimator.moveUp(v,15);
                }else {
                    ViewAnimator.resetTranslationY(v,15);
                    collectViewHolder.nameText.setVisibility(View.GONE);
                    collectViewHolder.shadowView.setVisibility(View.GONE);
                }
            }
        });
        collectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MovieDetailsActivity.class);
                // CLEAR_TOP reuses a details screen already in the back stack and finishes the
                // screens above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("contentId",contentListBean.getContentId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_user_histroy,parent,false);
        return new CollectViewHolder(view);
    }
    public class CollectViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        ImageView posterImage;
        SeekBar progressBar;
        AlwaysMarqueeTextView nameText;
        View shadowView;
        public CollectViewHolder(View view){
            super(view);
            rootLayout=view.findViewById(R.id.item_user_histroy_rl);
            posterImage=view.findViewById(R.id.item_user_histroy_poster_iv);
            progressBar=view.findViewById(R.id.item_user_histroy_sb);
            nameText=view.findViewById(R.id.item_user_histroy_name);
            shadowView=view.findViewById(R.id.item_user_histroy_shadow);
        }
    }
    public interface CollectFocusListener{
        void onItemFocus(View v,int position,boolean hasFocus);
    }
}
