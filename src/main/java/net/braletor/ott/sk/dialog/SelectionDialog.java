/*
 * Shows an episode picker: a grid of numbered items on the right from SelectNumListAdapter, and a
 * column of page buttons on the left, each covering 20 items. The caller calls setData and then
 * refreshUI, which builds the grid, builds the page buttons, and then marks, focuses and selects
 * the chosen item. Grid selection and page-button focus both update leftIndex, so the marked page
 * follows the selected item. Left and right D-pad keys move focus between the two columns,
 * clicking an item reports it and closes the dialog, and an optional 3 second idle timer also
 * closes it.
 */
package net.braletor.ott.sk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.adapter.SelectNumListAdapter;
import net.braletor.ott.sk.interfaces.OnCustomItemClickListener;
import net.braletor.ott.sk.model.PlayerContentInfo;
import net.braletor.ott.sk.view.LeftIndexNumberView;

/**
 * @function 选集弹窗
 */

public class SelectionDialog extends Dialog implements View.OnFocusChangeListener {
    private static final String TAG = "SelectionDialog";

    private GridView rightNumberGirdView; //右侧按数字排列的剧集列表

    /**
     * Holds one button per 20-item page, indexed by page number; initLeftIndexNumber rebuilds it.
     */
    private List<LeftIndexNumberView> leftIndexNumberViews;
    private LinearLayout leftIndexLayout;

    private Context mContext;
    private boolean hasKd; // 是否有看点

    private OnCustomItemClickListener mClickListener; // 点击监听器
    private boolean mHideDelayEnable = false;
    private ArrayList<PlayerContentInfo> mDataList;
    /**
     * The zero-based position in mDataList to select and focus when refreshUI runs.
     */
    private int selectedNumber;
    private boolean showWave;

    // 当前左侧剧集索引
    private int leftIndex = 0;

    // 当前右侧的看点
    private SelectNumListAdapter.ViewHolder rightSelectedView;

    /**
     * Message code 10004 marks the idle auto-dismiss.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10004) {
                dismiss();
            }
            return false;
        }
    });

    public SelectionDialog(Context context, int themeResId, boolean hasKd, OnCustomItemClickListener listener) {
        super(context, themeResId);
        mContext = context;
        this.hasKd = hasKd;
        mClickListener = listener;
        // hasKd picks the layout, and both layouts must define the rv_number and layout_list views
        // that initView looks up.
        if (hasKd) {
            setContentView(R.layout.layout_dialog_selection_kd);
        } else {
            setContentView(R.layout.layout_dialog_selection);
        }
        initView();
    }

    /**
     * Only stores the values; nothing is redrawn until refreshUI is called.
     */
    public void setData(ArrayList<PlayerContentInfo> dataList, int selectedNumber, boolean showWave) {
        this.selectedNumber = selectedNumber;
        this.mDataList = dataList;
        this.showWave = showWave;
    }

    private void initView() {
        rightNumberGirdView = findViewById(R.id.rv_number);
        leftIndexLayout = findViewById(R.id.layout_list);
    }

    public void refreshUI() {
        // Both columns are made focusable again, because onKeyDown switches their focusability.
        leftIndexLayout.setFocusable(true);
        rightNumberGirdView.setFocusable(true);
        //初始化item
        initRightItemGrid();
        // The page buttons must be built before initSelectState runs, because it reads
        // leftIndexNumberViews.
        initLeftIndexNumber();
        initSelectState();
    }

    //初始化左侧翻页
    private void initLeftIndexNumber() {

        // The method returns before clearing the column, so null data leaves the existing page
        // buttons in place.
        if (mDataList == null) {
            return;
        }

        int listSize = mDataList.size();
        int itemNum = 20;
        int count = 0;
        // Ceiling division: 45 items gives 45 / 20 = 2 with remainder 5, so 3 pages; 40 items
        // gives exactly 2 pages; 0 items gives 0 pages.
        if (listSize % itemNum == 0) {
            count = listSize / itemNum;
        } else {
            count = listSize / itemNum + 1;
        }
        leftIndexLayout.removeAllViews();
        leftIndexNumberViews = new ArrayList<>();
        for (int leftIndex = 0; leftIndex < count; leftIndex++) {

            LeftIndexNumberView btn = new LeftIndexNumberView(mContext);
            // The tag holds the page index, which onFocusChange reads back to set leftIndex.
            btn.setTag(leftIndex);
            btn.setFocusable(true);
            btn.setOnFocusChangeListener(this);
            // Builds a one-based, inclusive range, and the last page is capped at listSize. With
            // 45 items, page 2 covers 41 to 45.
            int start = leftIndex * itemNum + 1;
            int end = (leftIndex + 1) * itemNum > listSize ? listSize : (leftIndex + 1) * itemNum;
            String startNumber = String.valueOf(start);
            String endNumber = String.valueOf(end);

            // Numbers below 10 get a leading zero, so page 0 reads "01 - 20".
            if (start < 10) {
                startNumber = "0" + start;
            }

            if (end < 10) {
                endNumber = "0" + end;
            }
            String indexText = startNumber + " - " + endNumber;
            btn.setBt_txt(indexText);
            leftIndexNumberViews.add(btn);
            leftIndexLayout.addView(btn);
        }
    }


    private void initRightItemGrid() {
        // The adapter is built from the current mDataList and selectedNumber, so setData has to be
        // called first.
        SelectNumListAdapter adapter = new SelectNumListAdapter(mContext, mDataList, this.selectedNumber);
        adapter.setShowWave(showWave);
        if (hasKd) {
            adapter.setHasViewPoint(true);
        } else {
            adapter.setHasViewPoint(false);
        }
        rightNumberGirdView.setAdapter(adapter);

        rightNumberGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickListener.onCustomItemClick(view, position);
                dismiss();
            }
        });

        rightNumberGirdView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: " + position);
                // With view points, the selected row starts its marquee if its view is focusable.
                // Its holder is kept so that grid focus changes can start or stop the marquee.
                if (hasKd && view != null) {
                    SelectNumListAdapter.ViewHolder holder = (SelectNumListAdapter.ViewHolder) view.getTag();
                    if (view.isFocusable()) {
                        holder.setMarquee(true);
                    }
                    rightSelectedView = holder;
                }

                // Moving through the grid restarts the 3 second idle timer.
                if (mHideDelayEnable) {
                    mHandler.removeMessages(10004);
                    mHandler.sendEmptyMessageDelayed(10004, 3000);
                }

                // Finds the page of the selected item: position 27 / 20 gives page 1, "21 - 40".
                // The old button is cleared and the new one marked only when the page changes.
                int index = position / 20;
                if (leftIndex != index) {
                    leftIndexNumberViews.get(leftIndex).setEmptyState();
                    leftIndexNumberViews.get(index).setSelectedState();
                    leftIndex = index;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rightNumberGirdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
                if (hasKd) {
                    // The remembered row's marquee follows grid focus and stops when focus leaves
                    // the grid.
                    if (rightSelectedView != null) {
                        rightSelectedView.setMarquee(hasFocus);
                    }
                }
            }
        });
    }

    private void initSelectState() {

        // The page is marked before the grid is focused and selected, so onItemSelected already
        // finds leftIndex on the right page.
        setLeftIndexState(this.selectedNumber);

        rightNumberGirdView.requestFocus();

        // Scrolls the chosen item to the top of the grid with no animation time, then selects it.
        rightNumberGirdView.smoothScrollToPositionFromTop(selectedNumber, 0, 0);
        rightNumberGirdView.setSelection(this.selectedNumber);
    }

    private void setLeftIndexState(int selectedPosition) {
        // Integer division maps an item to its page; for example, position 45 maps to page 2.
        leftIndex = selectedPosition / 20;
        //左侧显示选中项
        for (int i = 0; i < leftIndexNumberViews.size(); i++) {
            if (leftIndex == i) {
                leftIndexNumberViews.get(i).setSelectedState();
            } else {
                leftIndexNumberViews.get(i).setEmptyState();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        // Every key press restarts the idle timer while it is enabled.
        if (mHideDelayEnable) {
            mHandler.removeMessages(10004);
            mHandler.sendEmptyMessageDelayed(10004, 3000);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left is consumed without moving when the page column already has focus or
                // leftIndex is out of range. Otherwise the current page's button takes focus and
                // the grid is made unfocusable.
                if (leftIndexLayout.hasFocus() || leftIndex >= leftIndexNumberViews.size()) {
                    return true;
                }
                leftIndexLayout.setFocusable(true);
                leftIndexNumberViews.get(leftIndex).requestFocus();
                rightNumberGirdView.setFocusable(false);
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right only acts from the page column. It makes the column unfocusable, refocuses
                // the grid and selects the page's first item; for example, page 2 selects position
                // 40.
                if (leftIndexLayout.hasFocus()) {
                    leftIndexLayout.setFocusable(false);
                    rightNumberGirdView.setFocusable(true);
                    rightNumberGirdView.requestFocus();
                    int position = leftIndex * 20;
                    rightNumberGirdView.setSelection(position);
                    return false;
                }
                // Returning true consumes right presses made while the page column does not have
                // focus.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the page buttons register this dialog as their focus listener, so the cast holds.
        LeftIndexNumberView index = (LeftIndexNumberView) v;
        if (hasFocus) {
            // Focusing a page button makes it the current page and moves the grid selection to
            // that page's first item.
            leftIndex = (Integer) v.getTag();
            index.setFocusedState();
            int selectedPosition = leftIndex * 20;
            rightNumberGirdView.setSelection(selectedPosition);
        } else {
            // After a right press the column is unfocusable, so the button that loses focus stays
            // marked as selected. While the column is still focusable, it is cleared instead.
            if (leftIndexLayout.isFocusable()) {
                index.setEmptyState();
            } else {
                index.setSelectedState();
            }
        }
    }

    public void setHideDelayEnable(boolean enable) {
        mHideDelayEnable = enable;
        if (mHideDelayEnable) {
            mHandler.removeMessages(10004);
            mHandler.sendEmptyMessageDelayed(10004, 3000);
        } else {
            mHandler.removeMessages(10004);
        }
    }

    /**
     * Only stores the position; it takes effect at the next refreshUI.
     */
    public void setSelectedNumber(int selectedNumber) {
        this.selectedNumber = selectedNumber;
    }
}
