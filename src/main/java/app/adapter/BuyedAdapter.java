/*
 * Shows the user's purchased titles in a RecyclerView, one row per entry in the BuyedBean's rows
 * list. Binding loads the poster or a placeholder and sets the name. It then compares the row's
 * current time with its end time through TimeUtils, and shows either the time left or an expired
 * label with a cover. Focus raises the row, reveals its name and shadow, and reports the change to
 * the BuyedListener. A click opens the details screen for titles flagged 1 and shows a toast for
 * any other flag.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ImageLoader;
import app.util.TimeUtils;
import app.util.ViewAnimator;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.MovieDetailsActivity;
import net.braletor.ott.sk.model.BuyedBean;
import net.braletor.ott.sk.view.AlwaysMarqueeTextView;

public class BuyedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Every row is read from this bean's rows list, so the bean and its rows must be non-null
     * before the RecyclerView lays out.
     */
    public BuyedBean buyedBean;

    public BuyedAdapter(Context context, BuyedBean buyedBean) {
        this.context = context;
        this.buyedBean = buyedBean;
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter afterwards for the list
     * to redraw with the new rows.
     */
    public void setBuyedBean(BuyedBean buyedBean) {
        this.buyedBean = buyedBean;
    }
    /**
     * Must be set before any row gains or loses focus, since the focus callback calls it without a
     * null check.
     */
    public BuyedListener listener;

    public void setListener(BuyedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return buyedBean.getRows().size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BuyedBean.RowsBean rowsBean = (BuyedBean.RowsBean) buyedBean.getRows().get(position);
        final BuyedAdapter.BuyedViewHolder buyedViewHolder = (BuyedAdapter.BuyedViewHolder) holder;
        // A row without an image URL gets the placeholder set directly, so a recycled holder never
        // keeps the previous row's poster.
        if (!TextUtils.isEmpty(rowsBean.getImgUrl())) {
            ImageLoader.loadImageWithSize(context, rowsBean.getImgUrl(), BuyedAdapter.BuyedViewHolder.getPosterView(buyedViewHolder), R.drawable.usercenter_history_holder);
        } else {
            BuyedAdapter.BuyedViewHolder.getPosterView(buyedViewHolder).setImageResource(R.drawable.usercenter_history_holder);
        }
        BuyedAdapter.BuyedViewHolder.getNameView(buyedViewHolder).setText(rowsBean.getName());
        String outDateFlag = rowsBean.getCurrentTime();
        String endDateFlag = rowsBean.getEndTime();

        // Each branch sets the visibility of all three views, because holders are reused and must
        // not carry over the previous row's expired or active state.
        if (TimeUtils.isOutdated(outDateFlag, endDateFlag)) {
            BuyedAdapter.BuyedViewHolder.getBuyTimeView(buyedViewHolder).setVisibility(View.GONE);
            BuyedAdapter.BuyedViewHolder.getOutdateView(buyedViewHolder).setVisibility(View.VISIBLE);
            BuyedAdapter.BuyedViewHolder.getCoverView(buyedViewHolder).setVisibility(View.VISIBLE);
        } else {
            BuyedAdapter.BuyedViewHolder.getOutdateView(buyedViewHolder).setVisibility(View.GONE);
            BuyedAdapter.BuyedViewHolder.getBuyTimeView(buyedViewHolder).setVisibility(View.VISIBLE);
            BuyedAdapter.BuyedViewHolder.getCoverView(buyedViewHolder).setVisibility(View.GONE);

            // Hours and leftover minutes are both measured from the current time to the end time;
            // for example, hours 2 and minutes 30 give the text 剩2小时30分钟, meaning 2 hours 30
            // minutes left.
            int hours = TimeUtils.hoursBetween(endDateFlag, outDateFlag);
            int minutes = TimeUtils.remainingMinutes(endDateFlag, outDateFlag, hours);
            BuyedAdapter.BuyedViewHolder.getBuyTimeView(buyedViewHolder).setText("剩" + hours + "小时" + minutes + "分钟");
        }

        // Listeners are reattached on each bind so they capture this row's position and rowsBean,
        // not those of the row the holder showed before.
        BuyedAdapter.BuyedViewHolder.getRootLayout(buyedViewHolder).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChanged(v, position, hasFocus);

                // The name and shadow are visible only while the row has focus; the same offset of
                // 15 is used for the raise and the reset, so the two stay paired.
                if (hasFocus) {
                    BuyedAdapter.BuyedViewHolder.getNameView(buyedViewHolder).setVisibility(View.VISIBLE);
                    BuyedAdapter.BuyedViewHolder.getShadowView(buyedViewHolder).setVisibility(View.VISIBLE);
                    ViewAnimator.moveUp(v, 15);
                } else {
                    ViewAnimator.resetTranslationY(v, 15);
                    BuyedAdapter.BuyedViewHolder.getNameView(buyedViewHolder).setVisibility(View.GONE);
                    BuyedAdapter.BuyedViewHolder.getShadowView(buyedViewHolder).setVisibility(View.GONE);
                }
            }
        });

        BuyedAdapter.BuyedViewHolder.getRootLayout(buyedViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //0已下线，1上线
                if (rowsBean.getIsOutline() == 1) {
                    //在线
                    Intent intent = new Intent(context, MovieDetailsActivity.class);
                    // With CLEAR_TOP, if a details activity is already in the task, the activities
                    // above it are closed before it is shown with this content id.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("contentId",rowsBean.getContentId());
                    context.startActivity(intent);
                }else {
                    //已下线
                    Toast.makeText(context,R.string.offline_tips,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_record_buyed, parent, false);
        return new BuyedAdapter.BuyedViewHolder(itemView);
    }

    // 设置焦点监听
    public interface BuyedListener {
        /**
         * Called on every focus gain and loss of a row's root layout, with the position that row
         * had when it was last bound.
         */
        void onFocusChanged(View v, int position, boolean isFocus);
    }

    public class BuyedViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView posterView;
        public AlwaysMarqueeTextView nameView;
        public RelativeLayout buyLayout;
        public TextView buyTimeView, outdateView;
        public ImageView coverView;
        public View shadowView;

        public BuyedViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_record_buyed_rl);
            posterView = (ImageView) itemView.findViewById(R.id.item_record_buyed_poster_iv);
            coverView = (ImageView) itemView.findViewById(R.id.item_record_buyed_iv_cover);
            buyLayout = (RelativeLayout) itemView.findViewById(R.id.item_record_buyed_buy_rl);
            outdateView = (TextView) itemView.findViewById(R.id.item_record_buyed_tv_outdata);
            buyTimeView = (TextView) itemView.findViewById(R.id.item_record_buyed_buy_tv_time);
            FrameLayout bgLayout = (FrameLayout) itemView.findViewById(R.id.item_record_buyed_fl);
            nameView = (AlwaysMarqueeTextView) itemView.findViewById(R.id.item_record_buyed_name);
            shadowView = itemView.findViewById(R.id.item_record_buyed_shadow);

            // This block is made visible once here; binding never changes its visibility, only
            // that of the time and expiry views.
            buyLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The static accessors take the holder as an argument; onBindViewHolder reaches every view
         * it changes through them.
         */
        public static ImageView getPosterView(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.posterView;
        }

        public static AlwaysMarqueeTextView getNameView(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.nameView;
        }

        public static TextView getBuyTimeView(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.buyTimeView;
        }

        public static TextView getOutdateView(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.outdateView;
        }

        public static ImageView getCoverView(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.coverView;
        }

        public static View getShadowView(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.shadowView;
        }

        public static RelativeLayout getRootLayout(BuyedAdapter.BuyedViewHolder buyedViewHolder) {
            return buyedViewHolder.rootLayout;
        }
    }
}
