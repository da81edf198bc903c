/*
 * Steers D-pad focus in a grid RecyclerView, where item 0 holds the views point_tv_login,
 * point_tv_details and point_tv_ruler and item 1 holds up to four point_task_view views.
 * onInterceptFocusSearch checks the focused item's adapter position, the span count and the
 * direction against fixed cases. On a match it returns the focused view, so the default search
 * does not move focus, and posts a 20 ms delayed task that finds the target views and requests
 * focus itself. Targets are chosen by rank among visible views: moveFocusToMatch ranks the focused
 * view in one row and requestFocusAt focuses the same rank in the other, clamped to the last
 * visible one.
 */
package net.braletor.ott.sk.view;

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

public class PointGridManager extends GridLayoutManager {
    public PointGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning the focused view tells RecyclerView the search is handled, so focus stays put
     * until a posted task moves it. Every case that is not matched falls through to
     * GridLayoutManager's normal search.
     */
    @Override
    public View onInterceptFocusSearch(final View focused, int direction) {
        int count = getItemCount(); //recycleView中一共有多少个Item
        // getFocusedChild is the direct child of the RecyclerView that holds focus, so this is the
        // adapter position of the whole item, not of the inner view that has focus.
        int focusedPosition = getPosition(getFocusedChild());
        int spanCount = getSpanCount();

        if(focusedPosition == 0){
            if(direction == View.FOCUS_DOWN){
                // The Handler uses the current thread's looper, so the runnable runs on the UI
                // thread after this search returns. Item 1 must be attached by then, because
                // findViewByPosition(1) is cast and dereferenced with no check.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<View> views1 = new ArrayList<>();
                        // Here the focused view's parent must be the LinearLayout that holds the
                        // three text views, so they can be found from it.
                        LinearLayout parent = (LinearLayout)focused.getParent();
                        TextView login = (TextView)parent.findViewById(R.id.point_tv_login);
                        TextView detail = (TextView)parent.findViewById(R.id.point_tv_details);
                        TextView ruler = (TextView)parent.findViewById(R.id.point_tv_ruler);
                        views1.add(login);
                        views1.add(detail);
                        views1.add(ruler);
                        RelativeLayout taskItem = (RelativeLayout)findViewByPosition(1);
                        RelativeLayout taskGroup = (RelativeLayout)taskItem.getChildAt(0);
                        View view1 = taskGroup.findViewById(R.id.point_task_view1);
                        View view2 = taskGroup.findViewById(R.id.point_task_view2);
                        View view3 = taskGroup.findViewById(R.id.point_task_view3);
                        View view4 = taskGroup.findViewById(R.id.point_task_view4);
                        List<View> views = new ArrayList<>();
                        views.add(view1);
                        views.add(view2);
                        views.add(view3);
                        views.add(view4);
                        // The focused text view's visible rank picks the task view. If details is
                        // focused and login is visible, the rank is 1 and the second visible task
                        // view gets focus. If login is hidden, the rank is 0 and the first visible
                        // one gets focus.
                        moveFocusToMatch(views1,views,focused);
                    }
                },20);
                return focused;
            }
        }else if(focusedPosition == 1 && spanCount == 1){
            if(direction == View.FOCUS_UP){
                // Item 0 may be off screen, so the grid scrolls to it first; the delay gives
                // layout time to attach it before findViewByPosition(0).
                scrollToPosition(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View r1 = findViewByPosition(0);
                        View view1 = r1.findViewById(R.id.point_tv_login);
                        View view2 = r1.findViewById(R.id.point_tv_details);
                        View view3 = r1.findViewById(R.id.point_tv_ruler);
                        // The focused view sits inside a task FrameLayout, and that RelativeLayout
                        // holds all four. The frame, not the focused view, is what matches an
                        // entry in points, so it is passed as the focused view.
                        View frameLayout = (View) focused.getParent();
                        View relativeLayout = (View)frameLayout.getParent();
                        View pointTask1 = relativeLayout.findViewById(R.id.point_task_view1);
                        View pointTask2 = relativeLayout.findViewById(R.id.point_task_view2);
                        View pointTask3 = relativeLayout.findViewById(R.id.point_task_view3);
                        View pointTask4 = relativeLayout.findViewById(R.id.point_task_view4);
                        List<View> views1 = new ArrayList<>();
                        views1.add(view1);
                        views1.add(view2);
                        views1.add(view3);
                        List<View> points = new ArrayList<>();
                        points.add(pointTask1);
                        points.add(pointTask2);
                        points.add(pointTask3);
                        points.add(pointTask4);
                        moveFocusToMatch(points,views1,frameLayout);
                    }
                },20);
                return focused;
            }
        }else if(focusedPosition == 1){
            if(direction == View.FOCUS_RIGHT){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View frameLayout = (FrameLayout) focused.getParent();
                        View relativeLayout = (View)frameLayout.getParent();
                        View view1 = relativeLayout.findViewById(R.id.point_task_view1);
                        View view2 = relativeLayout.findViewById(R.id.point_task_view2);
                        View view3 = relativeLayout.findViewById(R.id.point_task_view3);
                        View view4 = relativeLayout.findViewById(R.id.point_task_view4);
                        // Each case moves one step right only if the next task view is visible.
                        // Otherwise focus is requested on the current frame again, so a hidden
                        // neighbour stops the move even when a later one is visible. view4 has no
                        // right neighbour.
                        switch (frameLayout.getId()){
                            case R.id.point_task_view1:
                                if(view2.getVisibility() == View.VISIBLE){
                                    view2.requestFocus();

                                }else{
                                    view1.requestFocus();
                                }
                                break;
                            case R.id.point_task_view2:
                                if(view3.getVisibility() == View.VISIBLE){
                                    view3.requestFocus();
                                }else{
                                    view2.requestFocus();
                                }
                                break;
                            case R.id.point_task_view3:
                                if(view4.getVisibility() == View.VISIBLE){
                                    view4.requestFocus();
                                }else{
                                    view3.requestFocus();
                                }
                                break;
                            case R.id.point_task_view4:
                                view4.requestFocus();
                                break;
                        }

                    }
                },20);
                return focused;
            }
        }else if(focusedPosition == 3 && spanCount == 3){
            if(direction == View.FOCUS_UP){
                // Scrolling to item 1 before posting lets the delayed task find it with
                // findViewByPosition(1).
                scrollToPosition(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout taskItem = (RelativeLayout)findViewByPosition(1);
                        RelativeLayout taskGroup = (RelativeLayout)taskItem.getChildAt(0);
                        View pointTask1 = taskGroup.findViewById(R.id.point_task_view1);
                        View pointTask2 = taskGroup.findViewById(R.id.point_task_view2);
                        View pointTask3 = taskGroup.findViewById(R.id.point_task_view3);
                        View pointTask4 = taskGroup.findViewById(R.id.point_task_view4);
                        List<View> points = new ArrayList<>();
                        points.add(pointTask1);
                        points.add(pointTask2);
                        points.add(pointTask3);
                        points.add(pointTask4);
                        // Index 0 is the first visible task view, whichever of the four it is.
                        requestFocusAt(points,0);

                    }
                },20);
                return focused;
            }
        }else if(focusedPosition == 4 && spanCount == 3){
            if(direction == View.FOCUS_UP){
                scrollToPosition(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout taskItem = (RelativeLayout)findViewByPosition(1);
                        RelativeLayout taskGroup = (RelativeLayout)taskItem.getChildAt(0);
                        View pointTask1 = taskGroup.findViewById(R.id.point_task_view1);
                        View pointTask2 = taskGroup.findViewById(R.id.point_task_view2);
                        View pointTask3 = taskGroup.findViewById(R.id.point_task_view3);
                        View pointTask4 = taskGroup.findViewById(R.id.point_task_view4);
                        List<View> points = new ArrayList<>();
                        points.add(pointTask1);
                        points.add(pointTask2);
                        points.add(pointTask3);
                        points.add(pointTask4);
                        requestFocusAt(points,1);
                    }
                },20);
                return focused;
            }
        }else if(focusedPosition == 5 && spanCount == 3){
            if(direction == View.FOCUS_UP){
                scrollToPosition(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout taskItem = (RelativeLayout)findViewByPosition(1);
                        RelativeLayout taskGroup = (RelativeLayout)taskItem.getChildAt(0);
                        View pointTask1 = taskGroup.findViewById(R.id.point_task_view1);
                        View pointTask2 = taskGroup.findViewById(R.id.point_task_view2);
                        View pointTask3 = taskGroup.findViewById(R.id.point_task_view3);
                        View pointTask4 = taskGroup.findViewById(R.id.point_task_view4);
                        List<View> points = new ArrayList<>();
                        points.add(pointTask1);
                        points.add(pointTask2);
                        points.add(pointTask3);
                        points.add(pointTask4);
                        // With only two task views visible, index 2 is out of range, so
                        // requestFocusAt focuses the last visible one, the second.
                        requestFocusAt(points,2);
                    }
                },20);
                return focused;
            }
        }
        else if(focusedPosition == count - 1){
            if(direction == View.FOCUS_RIGHT){
                // Consuming FOCUS_RIGHT on the last item keeps focus from leaving the grid.
                return focused;
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    // Focuses the index-th visible view, or the last visible one if index is out of range.
    public void requestFocusAt(List<View> tasks,int index){
        // Only visible views are kept, so index counts visible views. With view2 hidden, index 1
        // means view3.
        List<View> temp = new ArrayList<>();
        for(int i = 0 ;i < tasks.size(); i++){
            View v = tasks.get(i);
            if(v.getVisibility() == View.VISIBLE){
                temp.add(v);
            }
        }
        View toFocus = null;
        // If no view is visible, nothing is focused and the call returns quietly.
        if(temp.size() > 0){
            // Clamping example: with three visible views and index 5, temp.get(2), the last one,
            // gets focus.
            if(index < temp.size()){
                toFocus = temp.get(index);
            }else{
                if(temp.size() > 0){
                    toFocus = temp.get(temp.size() - 1);
                }else{
                    return;
                }
            }
        }else{
            return;
        }
         toFocus.requestFocus();
    }

    // Focuses the view in toViews matching the position of focusedView among the visible views of fromViews.
    public void moveFocusToMatch(List<View> fromViews, List<View> toViews, View focusedView) {
        // vIndex counts the visible views that come before focusedView. With view1 and view3
        // visible, view2 hidden and view3 focused, vIndex is 1. If focusedView is not in fromViews,
        // vIndex is the total number of visible views.
        int vIndex = 0;
        for(int i = 0 ; i < fromViews.size() ; i++){
            View v = fromViews.get(i);
            // This compares references, so focusedView must be the same object as an entry in
            // fromViews to stop the count early.
            if(v == focusedView){
                break;
            }
            if(v.getVisibility() == View.VISIBLE){
                vIndex++;
            }
        }
        // The count from one row becomes the target index in the other row, where requestFocusAt
        // again skips hidden views.
        requestFocusAt(toViews,vIndex);

    }
}
