/*
 * Builds a TV player menu overlay in which the D-pad moves between an episode picker and a
 * resolution picker (4K and 1080P). setMultiData builds a row of range buttons, one per block of
 * 20 episodes, and a horizontal list of episodes below it; setSingleData hides the episode part
 * and shows only the resolution options. dispatchKeyEvent routes D-pad presses between the two tab
 * labels, the range row and the episode row. It shares focusedIndex, itemPathIndex and
 * IndexNeedSelectFlag with the focus callbacks. refresh resets focus each time the menu is shown
 * and relies on the data given to setMultiData or setSingleData.
 */
package net.braletor.ott.sk.skplayer;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.PlayerMenuEpisodeAdapter;
import net.braletor.ott.sk.interfaces.OnCustomFocusChangeListener;
import net.braletor.ott.sk.interfaces.OnCustomItemClickListener;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class PlayerMenuView extends FrameLayout implements OnCustomFocusChangeListener, View.OnFocusChangeListener {

    private static final String TAG = "PlayerMenuView";
    private Context mContext;
    private TextView episode, pixel;
    private LinearLayout episode_index_list;
    private FrameLayout pixel_layout;
    private FrameLayout pixel_2160;
    private FrameLayout pixel_1080;

    /**
     * Set only by setSingleData; refresh branches on it, and in this mode DPAD_LEFT on the pixel
     * label is consumed.
     */
    private boolean isSingle=false;
    /**
     * When true, a range button that loses focus keeps its selected look instead of going empty;
     * it is set on DOWN from the range row and cleared on LEFT or RIGHT inside it.
     */
    private boolean IndexNeedSelectFlag=false;

    private ArrayList<EpisodeIndexView> episode_index_views;
    private ArrayList<PlayerContentInfo> mDataList;

    public RecyclerView episode_item_list;

    private OnCustomItemClickListener mClickListener;

    private boolean dualChannel=false;
    /**
     * Updated by setPixelState; in single mode refresh focuses the 2160 option when true and the
     * 1080 option when false.
     */
    private boolean Resolution_4K =true;

    /**
     * This is a layout child index, not an adapter position, recorded on DOWN from the episode
     * row. While it is -1, focusing a range button scrolls the episode row to that block's first
     * episode.
     */
    private int itemPathIndex=-1;//用来记录上下键能回到的item索引

    private PlayerMenuEpisodeAdapter episode_item_adapter;

    private HorizontalScrollView horizontalScrollView;
    /**
     * Width in pixels that onCustomFocusChange scrolls per range button; it stays 0 until
     * setMultiData runs.
     */
    private int dimen_sp;
    private int playingIndex;//正在播放的item的number
    private int focusedIndex;//选中的item的index

    public PlayerMenuView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public PlayerMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public PlayerMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 代码中传入数据（多集情况，需要显示集数列表）
     *
     * @param data            数据集
     * @param clickListener   点击监听
     * @param number2Position 正在播放的number
     * @param dualChannel     是否支持1080P,否则只显示4K
     */
    public void setMultiData(ArrayList<PlayerContentInfo> data, OnCustomItemClickListener clickListener, int number2Position, boolean dualChannel) {
        // The fields must be assigned before the two init calls, because the range buttons use
        // playingIndex to pre-select their block and the adapter is built from mDataList,
        // mClickListener and playingIndex.
        this.mDataList = data;
        this.mClickListener = clickListener;
        this.dualChannel = dualChannel;
        this.playingIndex = number2Position;
        this.focusedIndex =number2Position;
        initIndexRecyclerView();
        initItemRecyclerView();
        if (!dualChannel) {
            disable1080P();
        }

        dimen_sp=mContext.getResources().getDimensionPixelSize(R.dimen.px536);
    }

    /**
     * 代码中传入数据（单集情况，需要只显示1080P和4K码率选择列表）
     *
     * @param url         要播放的内容
     * @param dualChannel 是否支持1080P,否则只显示4K
     */
    public void setSingleData(PlayerContentInfo url, boolean dualChannel) {
        // The url argument is not kept. Only visibility, the pixel tab's selected look and the
        // initial focus on the 4K option change.
        isSingle =true;
        this.dualChannel = dualChannel;
        episode_index_list.setVisibility(View.GONE);
        episode_item_list.setVisibility(View.GONE);
        episode.setVisibility(View.GONE);
        pixel_layout.setVisibility(View.VISIBLE);
        pixel.setSelected(true);
        if (!dualChannel) {
            disable1080P();
        }
        pixel_2160.requestFocus();
    }

    public void updateNumber(int number2Position) {
        // Both indices move, so a later refresh scrolls to the new episode and UP from the episode
        // label lands on its block; the adapter exists only after setMultiData.
        this.playingIndex = number2Position;
        this.focusedIndex = number2Position;
        if(episode_item_adapter!=null){
            episode_item_adapter.setPlayingNumber(number2Position);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        TextView textView = findViewById(R.id.player_menu_episode_title);
        textView.setText(title);
    }

    public void refresh() {
        // Cleared so that UP from the range row does not return to a child recorded during an
        // earlier visit.
        itemPathIndex = -1;
        if (isSingle) {
            episode_index_list.setVisibility(View.GONE);
            episode_item_list.setVisibility(View.GONE);
            episode.setVisibility(View.GONE);
            pixel_layout.setVisibility(View.VISIBLE);
            pixel.setSelected(true);
            if (Resolution_4K) {
                pixel_2160.requestFocus();
            } else {
                pixel_1080.requestFocus();
            }
        } else {
            episode_index_list.setVisibility(View.VISIBLE);
            episode_item_list.setVisibility(View.VISIBLE);
            pixel_layout.setVisibility(View.INVISIBLE);
            episode.setSelected(true);
            pixel.setSelected(false);
            final LinearLayoutManager layoutManager = (LinearLayoutManager) episode_item_list.getLayoutManager();
            // Puts the playing episode at the left edge when the list can scroll that far; near
            // the end the row stops short and the item shows further right.
            layoutManager.scrollToPositionWithOffset(playingIndex, 0);
            for (int i = 0; i < episode_index_views.size(); i++) {//遍历取消所有按钮的选中状态
                episode_index_views.get(i).setEmptyState();
            }
            //延迟一下聚焦
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The code treats the row as showing seven items; with fewer than seven no
                    // scrolling happens, so the child index equals the adapter position.
                    if (mDataList.size()<7){
                        View playingItem = layoutManager.getChildAt(playingIndex);
                        if (playingItem!=null) {
                            playingItem.requestFocus();
                        }

                    }else {
                        // i counts the items from the playing one to the end. For example, with 30
                        // items and playing 27, i = 3; the row ends at positions 23..29, so child
                        // 7 - 3 = 4 is position 27. Otherwise the playing item sits at child 0.
                        int i = mDataList.size() - playingIndex;
                        View itemToFocus;
                        if(i<7){
                            itemToFocus = layoutManager.getChildAt(7 - i);
                        }else{
                            itemToFocus = layoutManager.getChildAt(0);
                        }
                        if (itemToFocus!=null) {
                            itemToFocus.requestFocus();
                        }
                    }
    
                }
            },100);
        }

    }

    private void initView() {
        // Inflates the layout into this FrameLayout itself, so findViewById below searches the
        // inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.layout_player_menu_view, this);

        episode = findViewById(R.id.player_menu_episode_tv);
        pixel = findViewById(R.id.player_menu_pixel_tv);
        episode_index_views = new ArrayList<>();
        episode_index_list = findViewById(R.id.player_menu_episode_index_layout);
        episode_item_list = findViewById(R.id.player_menu_episode_item_rv);
        // Gaining focus on the episode label shows both episode rows and hides the resolution
        // panel; losing focus changes nothing here.
        episode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    episode_index_list.setVisibility(View.VISIBLE);
                    episode_item_list.setVisibility(View.VISIBLE);
                    episode.setSelected(true);
                    pixel.setSelected(false);
                    pixel_layout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Must run after pixel is looked up above, because it attaches a listener to it.
        initPixelView();
    }

    public void setPixelListener(OnClickListener listener) {
        // One listener serves both options, so it has to tell them apart by the clicked view.
        pixel_1080.setOnClickListener(listener);
        pixel_2160.setOnClickListener(listener);
    }

    //4K为true
    public void setPixelState(boolean state) {
        // Only swaps the check images and remembers the choice; focus and playback are untouched.
        ImageView img1080 = findViewById(R.id.player_menu_pixel_1080_img);
        ImageView img4k = findViewById(R.id.player_menu_pixel_4k_img);
        Resolution_4K = state;
        if (state) {
            img1080.setImageResource(R.drawable.player_menu_pixel_no);
            img4k.setImageResource(R.drawable.player_menu_pixel_yes);
        } else {
            img1080.setImageResource(R.drawable.player_menu_pixel_yes);
            img4k.setImageResource(R.drawable.player_menu_pixel_no);

        }
    }

    private void initPixelView() {
        pixel_layout = findViewById(R.id.player_menu_pixel_layout);
        pixel_2160 = findViewById(R.id.player_menu_pixel_4k);
        pixel_1080 = findViewById(R.id.player_menu_pixel_1080);
        // Unlike the episode label's listener, this runs on focus loss too. The lists become
        // visible again through the episode label's own listener when it takes focus.
        pixel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                episode_index_list.setVisibility(View.INVISIBLE);
                episode_item_list.setVisibility(View.INVISIBLE);
                episode.setSelected(false);
                pixel_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void disable1080P() {
        // Making the option unfocusable means D-pad searches skip it; the rest only greys it out.
        pixel_1080.setFocusable(false);
        pixel_1080.setBackgroundResource(R.drawable.player_menu_pixel_disable);
        TextView t1080 = findViewById(R.id.player_menu_pixel_1080_tv);
        // setFlags replaces every paint flag with strike-through, so anti-aliasing is turned back
        // on right after.
        t1080.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        t1080.getPaint().setAntiAlias(true);
        t1080.setAlpha(0.4f);
        findViewById(R.id.player_menu_pixel_1080_img).setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the range row from scratch each call, clearing the old buttons and views first.
     * Each button's tag holds its block index, which onFocusChange multiplies by 20.
     */
    private void initIndexRecyclerView() {
        horizontalScrollView = findViewById(R.id.player_menu_episode_index_sv);
        episode_index_list.removeAllViews();
        episode_index_views.clear();
        int itemCount = mDataList.size();
        int itemNumber;
        // Rounds up: 45 episodes give 3 buttons, 40 give 2, and an empty list gives none.
        if (itemCount % 20 == 0) {
            itemNumber = itemCount / 20;
        } else {
            itemNumber = itemCount / 20 + 1;
        }
        for (int i = 0; i < itemNumber; i++) {
            EpisodeIndexView episodeIndexView = new EpisodeIndexView(mContext);
            episodeIndexView.setTag(i);
            episodeIndexView.setFocusable(true);
            episodeIndexView.setOnFocusChangeListener(this);
            int num1, num2;
            // Labels are 1-based and the last block is cut at itemCount. For 45 items, block 2
            // reads "41 - 45"; for 5 items, block 0 is zero-padded to "01 - 05".
            num1 = i * 20 + 1;
            num2 = num1 + 19;
            if (num2 > itemCount) {
                num2 = itemCount;
            }
            String s1 = String.valueOf(num1);
            String s2 = String.valueOf(num2);
            if (num1 < 10) {
                s1 = "0" + num1;
            }
            if (num2 < 10) {
                s2 = "0" + num2;
            }
            episodeIndexView.setEpisodeIndexText(s1 + " - " + s2);
            // Pre-selects the block holding the playing episode; playingIndex 45 selects block 2.
            if (playingIndex / 20 == i) {
                episodeIndexView.setSelectedState();
            }
            episode_index_views.add(episodeIndexView);
            episode_index_list.addView(episodeIndexView);
        }
    }

    private void initItemRecyclerView() {
        // Uses the focus-fixing manager below, so LEFT and RIGHT stop at the list ends and scroll
        // ahead of focus.
        LinearLayoutManager layoutManager = new FocusFixedLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episode_item_list.setLayoutManager(layoutManager);
        // This view goes to the adapter alongside the click listener; it implements
        // OnCustomFocusChangeListener, whose callback takes an episode number.
        episode_item_adapter = new PlayerMenuEpisodeAdapter(mContext, mDataList, mClickListener, this, playingIndex);
        episode_item_list.setAdapter(episode_item_adapter);
    }

    @Override
    public void onCustomFocusChange(View view, boolean b, int number) {
        // number / 20 picks the block, so episode 45 maps to button 2.
        EpisodeIndexView eview = episode_index_views.get(number / 20);
        if (b) {
            focusedIndex = number;
            eview.setSelectedState();
            if (episode_index_views.size() > 7) {
                // Keeps the focused block as the seventh visible button. Block 10 scrolls to 4
                // button widths; for blocks below 6 the negative x is clamped by
                // HorizontalScrollView to its left edge.
                horizontalScrollView.scrollTo((number / 20 - 6) * dimen_sp, 0);
            }
        } else {
            eview.setEmptyState();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Registered only on range buttons, so the cast holds.
        EpisodeIndexView eview = (EpisodeIndexView) view;
        if (b) {
            eview.setFocusedState();
            if (itemPathIndex < 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) episode_item_list.getLayoutManager();
                // The tag is the block index, so button 2 scrolls the episode row to position 40.
                // This is skipped while a remembered child exists, so returning UP finds the row
                // where it was left.
                focusedIndex=(int) view.getTag()*20;
                layoutManager.scrollToPositionWithOffset(focusedIndex, 0);
            }
        } else {
            if(IndexNeedSelectFlag) eview.setSelectedState();
            else eview.setEmptyState();
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are steered. Returning true consumes the key; break falls through
        // to the default focus search in super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The episode row is the top row, so UP there is swallowed.
                    if (episode_item_list.hasFocus()) {
                        return true;
                    } else if (episode_index_list.hasFocus()) {
                        int n = 0;
                        for (int i = 0; i < episode_index_views.size(); i++) {
                            if (episode_index_views.get(i).hasFocus()) {
                                n = i;
                                break;
                            }
                        }
                        // Returns to the exact child that had focus before DOWN.
                        if (itemPathIndex >= 0) {
                            View iFocused = episode_item_list.getLayoutManager().getChildAt(itemPathIndex);
                            if (iFocused != null) {
                                iFocused.requestFocus();
                                return true;
                            }

                        } else {
                            // The last block is partial with fewer than seven items, so the row is
                            // scrolled to its end. With 45 items the remainder is 5 and the row
                            // shows 38..44, so child 7 - 5 = 2 is position 40, the block's first
                            // episode.
                            if (n == episode_index_views.size() - 1 && mDataList.size() % 20 != 0 && mDataList.size() % 20 < 7) {
                                View iFocused = episode_item_list.getLayoutManager().getChildAt(7 - mDataList.size() % 20);
                                if (iFocused != null) {
                                    iFocused.requestFocus();
                                    return true;
                                }
                            } else {
                                View iFocused = episode_item_list.getLayoutManager().getChildAt(0);
                                if (iFocused != null) {
                                    iFocused.requestFocus();
                                    return true;
                                }
                            }
                        }
                        // Reached when no matching child view exists; the event is reported
                        // unhandled without going to super.
                        return false;
                    } else if (episode.hasFocus()) {
                        // UP from the episode label goes to the block holding the last focused
                        // episode, not the first button.
                        episode_index_views.get(focusedIndex / 20).requestFocus();
                        return true;
                    } else if (pixel.hasFocus()) {
                        // Focus moves to the 4K option here, and returning false keeps super from
                        // running its own search as well.
                        pixel_2160.requestFocus();
                        pixel.setSelected(true);
                        return false;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (episode.hasFocus() || pixel.hasFocus()) {
                        return true;
                    } else if (episode_index_list.hasFocus()) {
                        // Set before moving focus so the range button leaving focus keeps its
                        // selected look, marking the current block.
                        IndexNeedSelectFlag = true;
                        episode.requestFocus();
                        return true;
                    } else if(episode_item_list.hasFocus()) {
                        RecyclerView.LayoutManager layoutManager = episode_item_list.getLayoutManager();
                        // Records which visible child holds focus so a later UP from the range row
                        // can return to it.
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            View child = layoutManager.getChildAt(i);
                            if (child.hasFocus()) {
                                itemPathIndex=i;
                            }
                        }
                        episode_index_views.get(focusedIndex / 20).requestFocus();
                        return true;
                    } else if (pixel_layout.hasFocus()) {
                        pixel.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Both labels and the 4K option sit at the left edge; in single mode the pixel
                    // label is the only label visible, so LEFT is blocked.
                    if (episode.hasFocus()) {
                        return true;
                    } else if(pixel.hasFocus() && isSingle){
                        return true;
                    } else if (pixel_2160.hasFocus()) {
                        return true;
                    } else if (episode_index_list.hasFocus()) {
                        // Moving sideways in the range row forgets the remembered child, so the
                        // next button to gain focus scrolls the episode row to its own block.
                        IndexNeedSelectFlag = false;
                        itemPathIndex = -1;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The pixel label is the rightmost tab, and without 1080P the 4K option has no
                    // neighbour; RIGHT on the last range button is also consumed.
                    if (pixel.hasFocus()) {
                        return true;
                    } else if (pixel_2160.hasFocus()&&!dualChannel) {
                        return true;
                    } else if (episode_index_list.hasFocus()) {
                        itemPathIndex = -1;
                        IndexNeedSelectFlag = false;
                        if (episode_index_views.get(episode_index_views.size() - 1).hasFocus()) {
                            return true;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces the default horizontal focus search in the episode row. The target is computed as
     * the focused child's adapter position plus or minus one; if it falls outside the list, focus
     * stays where it is.
     */
    private class FocusFixedLinearLayoutManager extends LinearLayoutManager {

        private FocusFixedLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public View onInterceptFocusSearch(View focused, int direction) {
            int childCount = getItemCount();
            // UP and DOWN leave this position unchanged, so those directions go straight to the
            // default search.
            int superPos = getPosition(getFocusedChild());
            int lastPos = findLastVisibleItemPosition();

            switch (direction) {
                case View.FOCUS_LEFT:
                    superPos--;
                    break;
                case View.FOCUS_RIGHT:
                    superPos++;
                    break;
            }
            if (superPos >= 0 && superPos < childCount) {
                // Scrolls first when the target lies past the last visible item, so that its view
                // exists before the default search looks for it.
                if (superPos > lastPos) {
                    scrollToPosition(superPos);
                }
                return (super.onInterceptFocusSearch(focused, direction));
            }
            return focused;
        }
    }


}
