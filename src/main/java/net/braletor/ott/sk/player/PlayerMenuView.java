/*
 * Builds a TV player menu with two tabs, an episode picker and a panel of three pixel options, and
 * steers D-pad focus between them. The constructor inflates the layout and sets up the pixel
 * options from the host intent and stored flags. setEpisodes must then be called before the
 * episode paths run, because it supplies the list, builds one index button per 20 episodes and
 * attaches the horizontal episode RecyclerView. dispatchKeyEvent treats the screen as rows: the
 * episode list, then the index strip, then the tab row, with the pixel options above the tab row.
 * It swallows keys that would leave a row at its ends. The key handler, the focus listeners and
 * the restore methods share currentPosition, selectedIndex, recyclerFocusIndex, keepSelected and
 * pixelState.
 */
package net.braletor.ott.sk.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.EpisodeMenuAdapter;
import app.callback.OnViewSelectedListener;
import app.callback.OnViewVisibilityListener;
import app.player.EpisodeIndexMenu;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.activity.SKPlayerActivity;
import net.braletor.ott.sk.constant.App;
import net.braletor.ott.sk.model.PlayerContentInfo;

public class PlayerMenuView extends FrameLayout
        implements OnViewVisibilityListener, View.OnFocusChangeListener {

    /**
     * Distinct tags for the three pixel options; pixelState holds one of them, and the switches in
     * setPixelState and the UP handler compare against them.
     */
    private static final int PIXEL_H265_4k = 10001;
    private static final int PIXEL_H264_4k = 10002;
    private static final int PIXEL_H264_1080 = 10003;

    /**
     * Tab labels for the two panels; the key handler reads their focus to tell that the tab row is
     * active.
     */
    public TextView pixelTv;
    public TextView episodeTv;

    public HorizontalScrollView episodeScrollView;
    public LinearLayout episodeIndexLayout;

    public FrameLayout pixelH265Container;
    public FrameLayout pixelH264_4kContainer;
    public FrameLayout pixelH264_1080Container;

    public FrameLayout pixelLayout;
    public RecyclerView episodeRecycler;
    public EpisodeMenuAdapter adapter;

    public ArrayList<PlayerContentInfo> episodes;
    /**
     * One index button per group of 20 episodes, in group order, so position / 20 indexes into it.
     */
    public ArrayList<EpisodeIndexMenu> episodeIndexViews;
    public Context context;
    public OnViewSelectedListener callback;

    /**
     * Step for scrolling the index strip; it is read from a dimension in setEpisodes and stays 0
     * until then.
     */
    public int itemWidth;

    /**
     * Inflation and the pixel option setup happen here, before any episodes are known.
     */
    public PlayerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    /**
     * Set by showPixelMenu. While true, restoreFocus reopens the pixel panel instead of the
     * episode list, and LEFT on pixelTv is swallowed.
     */
    public boolean pixelLocked = false;
    /**
     * True after DOWN moves from the index strip to episodeTv, so the group that loses focus keeps
     * its default background instead of turning transparent; LEFT or RIGHT inside the strip clears
     * it.
     */
    public boolean keepSelected = false;
    /**
     * Episode position whose group (currentPosition / 20) gets focus when moving down from the
     * list or up from episodeTv.
     */
    public int currentPosition;
    /**
     * When false, setEpisodes and showPixelMenu disable the 1080 option.
     */
    public boolean pixelOnly = false;
    /**
     * The selected episode; restoreFocus scrolls the list to it and populateEpisodeIndex
     * highlights its group.
     */
    public int selectedIndex;
    public int pixelState = PIXEL_H265_4k;
    /**
     * Set only by disablePixelH264_1080; restoreFocus and the RIGHT handler read it to keep focus
     * off the disabled option.
     */
    public boolean pixel1080Disabled = false;

    /**
     * Child index, not adapter position, of the list item that had focus when DOWN left the list,
     * or -1. UP from the strip returns to it, and while it is set, focusing a group does not
     * rescroll the list.
     */
    public int recyclerFocusIndex = -1;

    /**
     * Locks the menu to the pixel panel, so later restoreFocus calls reopen this panel.
     */
    public void showPixelMenu(PlayerContentInfo data, boolean pixelOnly) {
        pixelLocked = true;
        this.pixelOnly = pixelOnly;

        // GONE rather than INVISIBLE, so the episode section takes no space; focus then goes to
        // the H265 option whatever pixelState is.
        episodeIndexLayout.setVisibility(View.GONE);
        episodeRecycler.setVisibility(View.GONE);
        episodeTv.setVisibility(View.GONE);

        pixelLayout.setVisibility(View.VISIBLE);

        pixelTv.setSelected(true);
        if (!this.pixelOnly) {
            disablePixelH264_1080();
        }

        pixelH265Container.requestFocus();
    }

    /**
     * Re-shows whichever panel applies and puts focus back. recyclerFocusIndex is reset first, so
     * a later group focus scrolls the list again.
     */
    public void restoreFocus() {
        recyclerFocusIndex = -1;

        if (pixelLocked) {
            episodeIndexLayout.setVisibility(GONE);
            episodeRecycler.setVisibility(GONE);
            episodeTv.setVisibility(GONE);

            pixelLayout.setVisibility(VISIBLE);
            pixelTv.setSelected(true);
            // The 1080 option cannot take focus once disabled, so that state falls back to H265 4k
            // while H264 4k is kept. Example: PIXEL_H264_1080 becomes PIXEL_H265_4k.
            if (pixel1080Disabled) {
                if (pixelState != PIXEL_H264_4k) {
                    pixelState = PIXEL_H265_4k;
                }
            }
            setPixelState(pixelState);
        } else {
            showEpisodeList();
            final LinearLayoutManager manager = (LinearLayoutManager) episodeRecycler
                    .getLayoutManager();
            // Without a layout manager the method stops after showing the list.
            if (manager == null) { return; }
            // Puts the selected episode at the left edge; focusEpisodeItem then picks a child
            // counted from that edge.
            manager.scrollToPositionWithOffset(selectedIndex, 0);
            for (int i = 0; i < episodeIndexViews.size(); i++) {
                episodeIndexViews.get(i).setTransparentBackground();
            }
            // Waits 100 ms after the scroll before looking up a child to focus. If none is found
            // then, focus is left unchanged.
            Handler handler = new Handler();
            handler.postDelayed(() -> focusEpisodeItem(manager), 100);
        }
    }

    /**
     * getChildAt takes an index among the currently attached children, counted from the leftmost,
     * not an adapter position; a missing child leaves focus unchanged.
     */
    private void focusEpisodeItem(LinearLayoutManager manager) {
        final View targetView;
        // Under 7 episodes, selectedIndex is the child index. Otherwise the value is 7 -
        // (size - selectedIndex) when the selection is within the last 7, else 0. Example: 30
        // episodes with selectedIndex 27 gives delta 3, so 4. With selectedIndex 10 it gives delta
        // 20, so 0.
        if (episodes.size() < 7) {
            targetView = manager.getChildAt(selectedIndex);
            if (targetView == null) { return; }
        } else {
            int delta = episodes.size() - selectedIndex;
            int offset = delta < 7 ? 7 - delta : 0;
            targetView = manager.getChildAt(offset);
            if (targetView == null) { return; }
        }
        targetView.requestFocus();
    }

    /**
     * Must run before restoreFocus, onVisibilityChanged or the episode key paths, which read
     * episodes, episodeIndexViews and the adapter. selectedIndex is set before both builders
     * because each of them reads it.
     */
    public void setEpisodes(ArrayList<PlayerContentInfo> episodes,
                            OnViewSelectedListener callback,
                            int position, boolean pixelOnly) {

        this.episodes = episodes;
        this.callback = callback;
        this.pixelOnly = pixelOnly;
        selectedIndex = position;
        currentPosition = selectedIndex;

        populateEpisodeIndex();
        setupEpisodeList();

        if (!this.pixelOnly) {
            disablePixelH264_1080();
        }

        // Scroll step used by onVisibilityChanged for the index strip.
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.px536);

    }

    /**
     * Maps an episode position to its group, position / 20. With more than 7 groups, the strip
     * scrolls to (group - 6) * itemWidth. Example: position 150 is group 7, so x = itemWidth.
     * Groups below 6 give a negative x, which HorizontalScrollView clamps to 0.
     */
    @Override
    public void onVisibilityChanged(View child, boolean isVisible, int position) {
        EpisodeIndexMenu view;
        view = episodeIndexViews.get(position / 20);
        if (isVisible) {
            currentPosition = position;
            view.setDefaultBackground();
            if (episodeIndexViews.size() > 7) {
                episodeScrollView.scrollTo((position / 20 - 6) * itemWidth, 0);
            }
        } else {
            view.setTransparentBackground();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The listener is registered only on index buttons in populateEpisodeIndex, so this cast
        // holds and the tag is the group number.
        EpisodeIndexMenu targetView = (EpisodeIndexMenu) view;
        if (hasFocus) {
            targetView.setSelectedBackground();
            // Skipped while recyclerFocusIndex is set, so coming down from the list does not move
            // it. Example: tag 3 sets currentPosition 60 and scrolls position 60 to the left edge.
            if (recyclerFocusIndex < 0) {
                final LinearLayoutManager manager = (LinearLayoutManager) episodeRecycler
                        .getLayoutManager();
                if (manager == null) { return; }
                currentPosition = (int) view.getTag() * 20;
                manager.scrollToPositionWithOffset(currentPosition, 0);
            }

        } else {
            if (keepSelected) {
                targetView.setDefaultBackground();
            } else {
                targetView.setTransparentBackground();
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN is handled. Returning true swallows the key, so neither the children
        // nor the default focus movement see it; break hands it to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // LEFT is blocked at the left end of each row: episodeTv, pixelTv while locked,
                // and the H265 option.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (episodeTv.hasFocus()) {
                        return true;
                    } else if (pixelTv.hasFocus() && pixelLocked) {
                        return true;
                    } else if (pixelH265Container.hasFocus()) {
                        return true;
                    } else if (episodeIndexLayout.hasFocus()) {
                        // Moving along the strip ends both the remembered list child and the kept
                        // highlight.
                        keepSelected = false;
                        recyclerFocusIndex = -1;
                    }
                    break;

                // RIGHT is blocked at the right end: pixelTv, the 1080 option, and the H264 4k
                // option when 1080 is disabled, since the next option cannot take focus.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (pixelTv.hasFocus()) {
                        return true;
                    } else if (pixelH264_1080Container.hasFocus()) {
                        return true;
                    } else if (pixelH264_4kContainer.hasFocus()) {
                        if (pixel1080Disabled) {
                            return true;
                        }
                    } else if (episodeIndexLayout.hasFocus()) {
                        recyclerFocusIndex = -1;
                        keepSelected = false;
                        // The last group is the right end of the strip.
                        if (episodeIndexViews.get(episodeIndexViews.size()-1).hasFocus()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // The episode list is the top row.
                    if (episodeRecycler.hasFocus()) {
                        return true;
                    }
                    if (episodeIndexLayout.hasFocus()) {
                        int i = 0;
                        for (; i < episodeIndexViews.size(); i++) {
                            if (episodeIndexViews.get(i).hasFocus()) {
                                break;
                            }
                        }
                        // no focused index item: treat as the first one
                        if (i >= episodeIndexViews.size()) {
                            i = 0;
                        }

                        // Returning to the list after DOWN refocuses the same attached child
                        // index. If that child is absent, false is returned without passing the
                        // key to super.
                        if (recyclerFocusIndex >= 0) {
                            RecyclerView.LayoutManager layoutManager = episodeRecycler
                                    .getLayoutManager();
                            View targetView = layoutManager.getChildAt(recyclerFocusIndex);
                            if (targetView != null) {
                                targetView.requestFocus();
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            // In the last group, when size % 20 is from 1 to 6, the child index
                            // used is 7 - size % 20 instead of 0. Example: 45 episodes gives 45 %
                            // 20 = 5, so 2. A full last group such as 40 episodes uses 0.
                            if (i == episodeIndexViews.size() - 1
                                    && episodes.size() % 20 != 0
                                    && episodes.size() % 20 < 7) {
                                RecyclerView.LayoutManager layoutManager = episodeRecycler
                                        .getLayoutManager();
                                View targetView = layoutManager
                                        .getChildAt(7 - episodes.size() % 20);
                                if (targetView != null) {
                                    targetView.requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                // Otherwise the leftmost attached child gets focus; i matters only
                                // for the last-group case above.
                                RecyclerView.LayoutManager layoutManager = episodeRecycler
                                        .getLayoutManager();
                                View targetView = layoutManager.getChildAt(0);
                                if (targetView != null) {
                                    targetView.requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }

                    } else if (episodeTv.hasFocus()) {
                        // From the tab row, UP goes to the group holding currentPosition. Example:
                        // currentPosition 45 focuses group 2.
                        episodeIndexViews.get(currentPosition / 20).requestFocus();
                        return true;

                    } else if (pixelH264_4kContainer.hasFocus() || pixelH265Container.hasFocus() || pixelH264_1080Container.hasFocus()) {
                        return true;
                    } else if (pixelTv.hasFocus()) {
                        // Focus goes to the option matching pixelState, and setSelected keeps the
                        // tab marked after it loses focus.
                        switch (pixelState) {
                            case PIXEL_H264_1080:
                                pixelH264_1080Container.requestFocus();
                                break;
                            case PIXEL_H264_4k:
                                pixelH264_4kContainer.requestFocus();
                                break;
                            case PIXEL_H265_4k:
                                pixelH265Container.requestFocus();
                                break;
                        }
                        pixelTv.setSelected(true);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The tab row is the bottom row.
                    if (episodeTv.hasFocus() || pixelTv.hasFocus()) {
                        return true;
                    }

                    if (episodeIndexLayout.hasFocus()) {
                        // Set before focus moves, so onFocusChange keeps the default background on
                        // the group that loses focus.
                        keepSelected = true;
                        episodeTv.requestFocus();
                        return true;
                    }

                    if (episodeRecycler.hasFocus()) {
                        RecyclerView.LayoutManager layoutManager = episodeRecycler.getLayoutManager();
                        int i = 0;
                        // At most one child holds focus, so the loop ends with that child's index.
                        for (; i < layoutManager.getChildCount(); i++) {
                            if (layoutManager.getChildAt(i).hasFocus()) {
                                recyclerFocusIndex = i;
                            }
                        }
                        // recyclerFocusIndex is now set, so onFocusChange for this group does not
                        // rescroll the list.
                        episodeIndexViews.get(currentPosition / 20).requestFocus();
                        return true;
                    } else if (pixelLayout.hasFocus()) {
                        // From any option, DOWN goes to the pixel tab.
                        pixelTv.requestFocus();
                        return true;
                    }

                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Rebuilds the strip from scratch with ceil(size / 20) buttons. Example: 45 episodes give 3
     * buttons labelled 01 - 20, 21 - 40 and 41 - 45; an empty list gives none.
     */
    private void populateEpisodeIndex() {
        // Looked up here rather than in initView, so episodeScrollView stays null until
        // setEpisodes runs.
        episodeScrollView = (HorizontalScrollView) findViewById(R.id.sv_episode_index);
        episodeIndexLayout.removeAllViews();
        episodeIndexViews.clear();
        int size = episodes.size();
        int itemSize = (size % 20) == 0 ? (size / 20) : (size / 20 + 1);
        EpisodeIndexMenu view;
        for (int i = 0; i < itemSize; i++) {
            view = new EpisodeIndexMenu(context);
            // onFocusChange multiplies this group number by 20.
            view.setTag(i);
            view.setFocusable(true);
            view.setOnFocusChangeListener(this);

            int start = (i * 20) + 1;
            int end = start + 19;

            // The last group ends at size instead of start + 19.
            if (end > size) {
                end = size;
            }

            String start_str = String.valueOf(start);
            String end_str = String.valueOf(end);

            // 序号设置为两位数
            start_str = start < 10 ? "0" + start_str : start_str;
            end_str = end < 10 ? "0" + end_str : end_str;

            view.setEpisodeIndexText(start_str + " - " + end_str);

            // The group holding selectedIndex starts highlighted. Example: selectedIndex 27
            // highlights group 1.
            if (selectedIndex / 20 == i) {
                view.setDefaultBackground();
            }

            episodeIndexViews.add(view);
            episodeIndexLayout.addView(view);

        }
    }

    /**
     * A new layout manager and adapter are made on each call, so the list is rebuilt for the given
     * episodes; the adapter gets this view and the starting selection.
     */
    private void setupEpisodeList() {
        LinearLayoutManager manager = new FocusSearchLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodeRecycler.setLayoutManager(manager);
        adapter = new EpisodeMenuAdapter(context, episodes, callback, this,
                                         selectedIndex);
        episodeRecycler.setAdapter(adapter);
    }

    /**
     * Updates the selection here and, once setEpisodes has created the adapter, in the adapter
     * too; the strip highlight is not touched.
     */
    public void setCurrentPosition(int position) {
        selectedIndex = position;
        currentPosition = position;
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }

    }

    /**
     * Sets labels, left and right focus links, and the starting pixelState. Any context that is
     * not an SKPlayerActivity gets the three-option chain. Its state comes from the flags:
     * VIDEO_4K with FORMAT_265 gives H265 4k, VIDEO_4K alone gives H264 4k, and anything else
     * gives 1080.
     */
    private void initPixelOptions() {
        pixelLayout = (FrameLayout) findViewById(R.id.player_menu_pixel_layout);

        pixelH265Container = (FrameLayout) findViewById(R.id.player_menu_pixel_h265_4k_container);
        pixelH264_4kContainer = (FrameLayout) findViewById(R.id.player_menu_pixel_h264_4k_container);
        pixelH264_1080Container = (FrameLayout) findViewById(R.id.player_menu_pixel_h264_1080_container);

        TextView h265_4k = (TextView) findViewById(R.id.player_menu_pixel_h265_4k_tv);
        TextView h264_4k = (TextView) findViewById(R.id.player_menu_pixel_h264_4k_tv);
        TextView h264_1080 = (TextView) findViewById(R.id.player_menu_pixel_h264_1080_tv);

        // An SKPlayerActivity with any other MODE skips both setups, so labels, focus links and
        // the initial PIXEL_H265_4k state stay as inflated.
        if (context instanceof SKPlayerActivity) {
            SKPlayerActivity activity = (SKPlayerActivity) context;
            Intent intent = activity.getIntent();
            int mode = intent.getIntExtra("MODE", 0);
            if (3 == mode || 5 == mode || 4 == mode) {

                // Two-option mode: the H264 4k option is hidden, and centring 1080 fills its
                // place.
                pixelH264_4kContainer.setVisibility(GONE);
                LayoutParams layoutParams = (LayoutParams) pixelH264_1080Container.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                pixelH264_1080Container.setLayoutParams(layoutParams);

                pixelH265Container.setNextFocusRightId(R.id.player_menu_pixel_h264_1080_container);
                pixelH264_1080Container.setNextFocusLeftId(R.id.player_menu_pixel_h265_4k_container);

                h265_4k.setText(R.string.standard_4k);
                h264_4k.setText("");

                h264_1080.setText("1080P");
                pixelTv.setText(R.string.toggle_clarity);

                // A false sp_live_rate_4k flag starts on 1080; true starts on H265 4k.
                if (!App.spUtils.getBoolean("sp_live_rate_4k")) {
                    pixelState = PIXEL_H264_1080;
                } else {
                    pixelState = PIXEL_H265_4k;
                }
                // setPixelState also requests focus on the chosen option.
                setPixelState(pixelState);
            }
        }
        else {
            pixelH265Container.setNextFocusRightId(R.id.player_menu_pixel_h264_4k_container);
            pixelH264_4kContainer.setNextFocusLeftId(R.id.player_menu_pixel_h265_4k_container);

            pixelH264_4kContainer.setNextFocusRightId(R.id.player_menu_pixel_h264_1080_container);
            pixelH264_1080Container.setNextFocusLeftId(R.id.player_menu_pixel_h264_4k_container);

            h265_4k.setText(R.string.enjoyment_4k);
            h264_4k.setText(R.string.standard_4k);
            h264_1080.setText(R.string.blue_1080p);
            pixelTv.setText(R.string.video_format);

            if (App.spUtils.getBoolean("VIDEO_4K")
                    && App.spUtils.getBoolean("FORMAT_265")) {
                pixelState = PIXEL_H265_4k;
            } else {
                if (App.spUtils.getBoolean("VIDEO_4K")
                        && !App.spUtils.getBoolean("FORMAT_265")) {
                    pixelState = PIXEL_H264_4k;
                } else {
                    pixelState = PIXEL_H264_1080;
                }

            }
            setPixelState(pixelState);
        }

        pixelTv.setOnFocusChangeListener((v, hasFocus) -> onPixelTvFocusChange(v, hasFocus));
    }

    /**
     * Inflates with this view as root. pixelTv must be found before initPixelOptions, which sets
     * its text.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_player_menu_view,
                                             this);

        episodeTv = (TextView) findViewById(R.id.player_menu_episode_tv);
        pixelTv = (TextView) findViewById(R.id.player_menu_pixel_tv);

        episodeIndexViews = new ArrayList<EpisodeIndexMenu>();
        episodeIndexLayout = (LinearLayout) findViewById(R.id.ll_episode_index);
        episodeRecycler = (RecyclerView) findViewById(R.id.rv_episode_item);

        episodeTv.setOnFocusChangeListener((v, hasFocus) -> onEpisodeTvFocusChange(v, hasFocus));

        initPixelOptions();
    }

    /**
     * Gaining focus on the episode tab switches to the episode list; losing it does nothing.
     */
    private void onEpisodeTvFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showEpisodeList();
        }
    }

    /**
     * Runs on both focus gain and loss, so the pixel panel stays shown after leaving the tab.
     * INVISIBLE keeps the episode views' space, unlike the GONE used by showPixelMenu.
     */
    private void onPixelTvFocusChange(View v, boolean hasFocus) {
        episodeIndexLayout.setVisibility(View.INVISIBLE);
        episodeRecycler.setVisibility(View.INVISIBLE);
        episodeTv.setSelected(false);

        pixelLayout.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.player_menu_episode_title)).setText(title);
    }

    /**
     * The one listener receives whichever option was clicked as its view.
     */
    public void setPixelListener(OnClickListener l) {
        pixelH264_1080Container.setOnClickListener(l);
        pixelH265Container.setOnClickListener(l);
        pixelH264_4kContainer.setOnClickListener(l);
    }

    /**
     * The option becomes unfocusable, its text is struck through and dimmed to 40% alpha, and its
     * check image is hidden. setFlags replaces every paint flag, so anti-aliasing is turned back
     * on afterwards.
     */
    public void disablePixelH265_4k() {
        pixelH265Container.setFocusable(false);
        pixelH265Container.setBackgroundResource(R.drawable.player_menu_pixel_disable);
        TextView textView = (TextView) findViewById(R.id.player_menu_pixel_h265_4k_tv);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setAlpha(0.4f);
        findViewById(R.id.player_menu_pixel_h265_4k_img).setVisibility(INVISIBLE);
    }

    public void disablePixelH264_4k() {
        pixelH264_4kContainer.setFocusable(false);
        pixelH264_4kContainer.setBackgroundResource(R.drawable.player_menu_pixel_disable);
        TextView textView = (TextView) findViewById(R.id.player_menu_pixel_h264_4k_tv);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setAlpha(0.4f);
        findViewById(R.id.player_menu_pixel_h264_4k_img).setVisibility(INVISIBLE);
    }

    public void disablePixelH264_1080() {
        // Only this disable method records its state; focus handling reads pixel1080Disabled.
        pixel1080Disabled = true;
        pixelH264_1080Container.setFocusable(false);
        pixelH264_1080Container.setBackgroundResource(R.drawable.player_menu_pixel_disable);
        TextView textView = (TextView) findViewById(R.id.player_menu_pixel_h264_1080_tv);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setAlpha(0.4f);
        findViewById(R.id.player_menu_pixel_h264_1080_img).setVisibility(INVISIBLE);
    }

    /**
     * Leaves the same pixel state that setEpisodes reaches with pixelOnly false.
     */
    public void resetPixelLocks() {
        pixelOnly = false;
        disablePixelH264_1080();
    }

    /**
     * Shows the yes image only on the chosen option and moves focus to it. An unknown state is
     * stored but changes no image and no focus.
     */
    public void setPixelState(int state) {
        pixelState = state;
        ImageView h264_1080 = (ImageView) findViewById(R.id.player_menu_pixel_h264_1080_img);
        ImageView h265_4k = (ImageView) findViewById(R.id.player_menu_pixel_h265_4k_img);
        ImageView h264_4k = (ImageView) findViewById(R.id.player_menu_pixel_h264_4k_img);

        switch (state) {
            case PIXEL_H264_1080:
                h264_1080.setImageResource(R.drawable.player_menu_pixel_yes);
                h265_4k.setImageResource(R.drawable.player_menu_pixel_no);
                h264_4k.setImageResource(R.drawable.player_menu_pixel_no);

                pixelH264_1080Container.requestFocus();

                break;

            case PIXEL_H264_4k:
                h264_1080.setImageResource(R.drawable.player_menu_pixel_no);
                h265_4k.setImageResource(R.drawable.player_menu_pixel_no);
                h264_4k.setImageResource(R.drawable.player_menu_pixel_yes);

                pixelH264_4kContainer.requestFocus();
                break;

            case PIXEL_H265_4k:
                h264_1080.setImageResource(R.drawable.player_menu_pixel_no);
                h265_4k.setImageResource(R.drawable.player_menu_pixel_yes);
                h264_4k.setImageResource(R.drawable.player_menu_pixel_no);

                pixelH265Container.requestFocus();
                break;
        }
    }

    public void focusPixelH264_4k() {
        pixelH264_4kContainer.requestFocus();
    }

    /**
     * 显示清晰度面板
     */
    public void showPixelPanel() {
        episodeIndexLayout.setVisibility(View.GONE);
        episodeRecycler.setVisibility(View.GONE);
        episodeTv.setVisibility(View.VISIBLE);
        episodeTv.setSelected(false);
        pixelTv.setVisibility(VISIBLE);
        pixelTv.setSelected(true);
        pixelLayout.setVisibility(VISIBLE);
    }

    /**
     * 锁死清晰度面板，不可选择剧集列表
     */
    public void lockPixelPanel() {
        showPixelPanel();
        // Comes after showPixelPanel because that call makes episodeTv visible.
        episodeTv.setVisibility(GONE);
        pixelTv.setEnabled(false);
        pixelTv.setFocusable(false);
    }

    /**
     * Re-enables pixelTv; the pixel layout is hidden with INVISIBLE, so it keeps its space.
     */
    public void showEpisodeList() {
        episodeIndexLayout.setVisibility(View.VISIBLE);
        episodeRecycler.setVisibility(View.VISIBLE);
        pixelTv.setSelected(false);
        pixelTv.setEnabled(true);
        episodeTv.setSelected(true);
        episodeTv.setVisibility(View.VISIBLE);

        pixelLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * setupEpisodeList installs this on the horizontal episode list.
     */
    public class FocusSearchLayoutManager extends LinearLayoutManager {

        public FocusSearchLayoutManager(Context context) {
            super(context);
        }

        /**
         * Looks one position left or right of the focused item. If that position lies beyond the
         * last visible position, the list scrolls to it before the default search runs. Outside
         * 0..itemCount-1 the focused view itself is returned, so focus stays put at either end of
         * the list.
         */
        @Override
        public View onInterceptFocusSearch(View focused, int direction) {
            int itemCount = getItemCount();
            // getPosition turns the focused child into its adapter position.
            int thisPosition = getPosition(getFocusedChild());
            int lastPosition = findLastVisibleItemPosition();

            // Other directions leave the position unchanged and fall through to the default
            // search.
            if (direction == View.FOCUS_LEFT) {
                thisPosition -= 1;
            }
            else if (direction == View.FOCUS_RIGHT) {
                thisPosition += 1;
            }
            if (thisPosition >= 0 && thisPosition < itemCount) {
                if (thisPosition > lastPosition) {
                    scrollToPosition(thisPosition);
                }
                // The base LayoutManager returns null here, which makes RecyclerView run its
                // normal focus search.
                focused = super.onInterceptFocusSearch(focused, direction);
            }
            return focused;
        }
    }
}
