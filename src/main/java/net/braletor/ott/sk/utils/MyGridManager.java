/*
 * Steers D-pad focus through a RecyclerView grid. Item 0 holds three text buttons (point_tv_login,
 * point_tv_details, point_tv_ruler), and item 1 holds four task views (point_task_view1 to 4).
 * onInterceptFocusSearch picks a case from the focused item's adapter position, the direction and
 * the span count. For each case it handles, it returns the focused view so focus stays put, and
 * posts a 20 ms runnable that moves focus itself. Those runnables map between the two rows with
 * focusCorrespondingView, which counts the visible views before the focused one and hands that
 * index to focusVisibleAt to focus the matching visible view.
 */
package net.braletor.ott.sk.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.braletor.ott.sk.R;

/**
 * 积分中心焦点处理控制
 */
public class MyGridManager extends GridLayoutManager {


    /**
     * spanCount is read back on every focus search, and the branches for items 1, 3, 4 and 5
     * depend on whether it is 1 or 3.
     */
    public MyGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Each handled case returns focused, which keeps focus in place for this key press, and then
     * does the real move later on the main thread; any other position or direction falls through
     * to the default grid search.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {

        int itemCount = getItemCount();

        // This is the adapter position of the item that contains the focus, not its index among
        // attached children; every branch below keys on it.
        int position = getPosition(getFocusedChild());

        int spanCount = getSpanCount();

        // Down from the button row moves focus to the task view in item 1 whose visible index
        // matches the focused button's visible index; other directions from item 0 fall through to
        // the default search.
        if (position == 0) {//第一行按钮

            if (direction == View.FOCUS_DOWN) {//向下

                // The Handler is bound to the calling thread's looper, so the runnable runs after
                // this search has returned focused.
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        List<View> beginViews = new ArrayList<>();

                        // The three buttons are expected to be siblings inside one LinearLayout,
                        // so the focused view's parent yields all of them.
                        LinearLayout llayout = (LinearLayout) focused.getParent();
                        TextView login = (TextView) llayout.findViewById(R.id.point_tv_login);
                        TextView details = (TextView) llayout.findViewById(R.id.point_tv_details);
                        TextView ruler = (TextView) llayout.findViewById(R.id.point_tv_ruler);
                        beginViews.add(login);
                        beginViews.add(details);
                        beginViews.add(ruler);

                        // getChildAt counts attached children, so index 1 is the second laid-out
                        // item, taken here to be item 1 with the task views inside its first
                        // child.
                        RelativeLayout rlayout = (RelativeLayout) getChildAt(1);
                        RelativeLayout realyout_frame = (RelativeLayout) rlayout.getChildAt(0);
                        View task1 = realyout_frame.findViewById(R.id.point_task_view1);
                        View task2 = realyout_frame.findViewById(R.id.point_task_view2);
                        View task3 = realyout_frame.findViewById(R.id.point_task_view3);
                        View task4 = realyout_frame.findViewById(R.id.point_task_view4);
                        List<View> endViews = new ArrayList<>();
                        endViews.add(task1);
                        endViews.add(task2);
                        endViews.add(task3);
                        endViews.add(task4);
                        // Example: with login hidden and details focused, no visible button comes
                        // before details, so the index is 0 and the first visible task view gets
                        // focus.
                        focusCorrespondingView(beginViews, endViews, focused);

                    }
                }, 20);

                return focused;//拦截向下焦点

            }

        } else if (position == 1) {//第二行按钮

            // With one span, item 1 sits directly below item 0, so up from it must land on a
            // button; with more spans, only right moves inside item 1 are handled.
            if (spanCount == 1) {

                if (direction == View.FOCUS_UP) {//向上

                    //调到第一行进行该自的item处理
                    scrollToPosition(0);

                    // The delay lets the layout requested by scrollToPosition(0) run, so that
                    // getChildAt(0) below reads item 0.
                    Handler myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            View view0 = getChildAt(0);
                            View tv_login = view0.findViewById(R.id.point_tv_login);
                            View tv_details = view0.findViewById(R.id.point_tv_details);
                            View tv_ruler = view0.findViewById(R.id.point_tv_ruler);

                            // Here the focused view is a child of a task container, so its parent
                            // is the view compared against the task list, and the grandparent
                            // holds all four tasks.
                            View llayout = (View) focused.getParent();
                            View task_layout = (View) llayout.getParent();

                            View task1 = task_layout.findViewById(R.id.point_task_view1);
                            View task2 = task_layout.findViewById(R.id.point_task_view2);
                            View task3 = task_layout.findViewById(R.id.point_task_view3);
                            View task4 = task_layout.findViewById(R.id.point_task_view4);

                            List<View> beginViews = new ArrayList<>();
                            beginViews.add(tv_login);
                            beginViews.add(tv_details);
                            beginViews.add(tv_ruler);
                            List<View> endViews = new ArrayList<>();
                            endViews.add(task1);
                            endViews.add(task2);
                            endViews.add(task3);
                            endViews.add(task4);
                            // The lists are swapped relative to the downward case: the index is
                            // counted among the tasks and applied to the three buttons. Example:
                            // with everything visible and task 4 focused, the index is 3, which is
                            // past the three buttons, so the last visible button, ruler, gets
                            // focus.
                            focusCorrespondingView(endViews, beginViews, llayout);

                        }
                    }, 20);

                    return focused;//拦截向上焦点

                }

            } else {

                // Right inside item 1 moves to the next task container only when that container is
                // visible; otherwise focus is requested again on the current one, so focus does
                // not leave the task row to the right.
                if (direction == View.FOCUS_RIGHT) {//向右

                    Handler myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // The focused view's parent FrameLayout is itself a task container,
                            // identified by its id in the switch; its own parent holds all four
                            // tasks.
                            FrameLayout flayout = (FrameLayout) focused.getParent();
                            View plylayout = (View) flayout.getParent();

                            View task1 = plylayout.findViewById(R.id.point_task_view1);
                            View task2 = plylayout.findViewById(R.id.point_task_view2);
                            View task3 = plylayout.findViewById(R.id.point_task_view3);
                            View task4 = plylayout.findViewById(R.id.point_task_view4);

                            // 右侧相邻的任务可见时移过去，否则焦点留在当前任务
                            switch (flayout.getId()) {

                                case R.id.point_task_view1:

                                    if (task2.getVisibility() == View.VISIBLE) {

                                        task2.requestFocus();
                                        return;

                                    }

                                    // When task 2 is hidden, focus goes back to task 1 even if
                                    // task 3 or 4 is visible.
                                    task1.requestFocus();
                                    return;

                                case R.id.point_task_view2:
                                    if (task3.getVisibility() == View.VISIBLE) {

                                        task3.requestFocus();
                                        return;

                                    }

                                    task2.requestFocus();
                                    return;

                                case R.id.point_task_view3:
                                    if (task4.getVisibility() == View.VISIBLE) {

                                        task4.requestFocus();
                                        return;

                                    }

                                    task3.requestFocus();
                                    return;

                                // Task 4 is the last container, so right keeps focus on it.
                                case R.id.point_task_view4:
                                    task4.requestFocus();
                                    return;

                                // A parent with any other id gets no focus request, so focus stays
                                // where the intercepted search left it.
                                default:
                                    return;

                            }

                        }
                    }, 20);

                    return focused;//拦截向右焦点

                }

            }

        } else if (position == 3 && spanCount == 3) {

            // With three spans, up from items 3, 4 and 5 goes to the visible task at index 0, 1 or
            // 2 respectively.
            if (direction == View.FOCUS_UP) {//向上

                //调到第二行进行该自的item处理
                scrollToPosition(1);

                // The same 20 ms delay follows scrollToPosition(1), so the task item is laid out
                // before getChildAt(1) is read.
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        RelativeLayout tlayout = (RelativeLayout) getChildAt(1);
                        RelativeLayout plylayout = (RelativeLayout) tlayout.getChildAt(0);

                        View task1 = plylayout.findViewById(R.id.point_task_view1);
                        View task2 = plylayout.findViewById(R.id.point_task_view2);
                        View task3 = plylayout.findViewById(R.id.point_task_view3);
                        View task4 = plylayout.findViewById(R.id.point_task_view4);

                        List<View> allTaskViews = new ArrayList<>();
                        allTaskViews.add(task1);
                        allTaskViews.add(task2);
                        allTaskViews.add(task3);
                        allTaskViews.add(task4);
                        // Index 0 picks the first visible task; if no task is visible, nothing
                        // gets focus.
                        focusVisibleAt(allTaskViews, 0);

                    }
                }, 20);

                return focused;//拦截向上焦点

            }

        } else if (position == 4 && spanCount == 3) {

            if (direction == View.FOCUS_UP) {//向上

                //调到第二行进行该自的item处理
                scrollToPosition(1);

                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        RelativeLayout tlayout = (RelativeLayout) getChildAt(1);
                        RelativeLayout plylayout = (RelativeLayout) tlayout.getChildAt(0);

                        View task1 = plylayout.findViewById(R.id.point_task_view1);
                        View task2 = plylayout.findViewById(R.id.point_task_view2);
                        View task3 = plylayout.findViewById(R.id.point_task_view3);
                        View task4 = plylayout.findViewById(R.id.point_task_view4);

                        List<View> allTaskViews = new ArrayList<>();
                        allTaskViews.add(task1);
                        allTaskViews.add(task2);
                        allTaskViews.add(task3);
                        allTaskViews.add(task4);
                        // Example: with task 2 hidden, index 1 maps to task 3, which is the second
                        // visible task.
                        focusVisibleAt(allTaskViews, 1);

                    }
                }, 20);

                return focused;//拦截向上焦点

            }

        } else if (position == 5 && spanCount == 3) {

            if (direction == View.FOCUS_UP) {//向上

                //调到第二行进行该自的item处理
                scrollToPosition(1);

                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        RelativeLayout tlayout = (RelativeLayout) getChildAt(1);
                        RelativeLayout plylayout = (RelativeLayout) tlayout.getChildAt(0);

                        View task1 = plylayout.findViewById(R.id.point_task_view1);
                        View task2 = plylayout.findViewById(R.id.point_task_view2);
                        View task3 = plylayout.findViewById(R.id.point_task_view3);
                        View task4 = plylayout.findViewById(R.id.point_task_view4);

                        List<View> allTaskViews = new ArrayList<>();
                        allTaskViews.add(task1);
                        allTaskViews.add(task2);
                        allTaskViews.add(task3);
                        allTaskViews.add(task4);
                        // Index 2 with only two visible tasks is past the end, so the last visible
                        // task gets focus.
                        focusVisibleAt(allTaskViews, 2);

                    }
                }, 20);

                return focused;//拦截向上焦点

            }

        } else {

            // This check is reached only for positions not handled above; right from the last
            // adapter item is swallowed, so focus stays on it.
            if (position == itemCount - 1) {//最后一个

                if (direction == View.FOCUS_RIGHT) {//向右
                    return focused;//拦截向右焦点
                }

            }

        }

        // Every other case uses the normal grid focus search.
        return super.onInterceptFocusSearch(focused, direction);

    }

    /**
     * 如果有手机消失了，则手机后面的手机会自动前移到消失的手机可见处。
     */
    public void focusVisibleAt(List<View> phoneViews, int atPosition) {

        // Visible views are collected in list order, and INVISIBLE or GONE views are skipped, so
        // the indices close up over any gaps.
        List<View> realPhoneViews = new ArrayList<>();

        for (int i = 0; i < phoneViews.size(); i++) {
            View view = phoneViews.get(i);
            if (view.getVisibility() == View.VISIBLE) {
                realPhoneViews.add(view);
            }
        }

        // With no visible view, the method returns without requesting focus.
        if (realPhoneViews.size() > 0) {

            View view = null;
            // Example: views [a, hidden b, c, d] with atPosition 1 give the visible list [a, c,
            // d], so c gets focus; atPosition 5 would focus d.
            if (atPosition < realPhoneViews.size()) {//当item消失后，后一个手机会移到消失的手机可见处。
                view = realPhoneViews.get(atPosition);
            } else {
                // When the index is past the end, the last visible view gets focus.
                if (realPhoneViews.size() < 1) {
                    return;
                }
                view = realPhoneViews.get(realPhoneViews.size() - 1);
            }
            view.requestFocus();

        }

    }

    /**
     * 功能描述：用于列表对应焦点自由选择，如当绑紧手机列表：如果第2个手机消失了，这时需要选择第3个手机，而选中积分手机列表中的第4个时，
     * 自动将焦点放在绑紧手机列表中有第3个手机。
     */
    public void focusCorrespondingView(List<View> begin, List<View> end, View focused) {

        // This is an index among the visible views of begin, counting only those that come before
        // focused.
        int atVisibleViewPosition = 0;

        for (int i = 0; i < begin.size(); i++) {

            View view = begin.get(i);
            // The comparison is by reference; if focused is not in begin, the index becomes the
            // total number of visible views in begin.
            if (view == focused) {
                break;
            }
            // A hidden view before focused does not advance the index, so the index matches the
            // position the user sees.
            if (view.getVisibility() == View.VISIBLE) {
                atVisibleViewPosition++;
            }

        }

        // Example: begin [login, hidden details, ruler] with ruler focused gives index 1, which
        // selects the second visible view in end.
        focusVisibleAt(end, atVisibleViewPosition);

    }

}
