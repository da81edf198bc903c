/*
 * RecyclerView that scrolls itself by 2 pixels on both axes every 25 ms while polling is on.
 * startPolling schedules the shared PollRunnable, which checks both flags on each run, scrolls and
 * reposts itself. stopPolling clears isPolling and removes the pending callback, which ends the
 * chain. The view is not focusable, so remote-control focus passes over it.
 */
package net.braletor.ott.sk.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

/**
 * Description: 自滚动RecyclerView
 */
public class AutoPollRecyclerView extends RecyclerView{
    public boolean isPollEnabled;
    public boolean isPolling;
    /**
     * One runnable instance is reused for every post, so removeCallbacks in stopPolling can find
     * it. It holds the view only through a weak reference.
     */
    public final PollRunnable pollRunnable = new PollRunnable(this);

    public AutoPollRecyclerView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void startPolling(){
        // Stopping first removes the pending post, so a restart never runs two chains at once.
        if(isPolling){
            stopPolling();
        }
        isPollEnabled = true;
        isPolling = true;
        postDelayed(pollRunnable, 25);
    }

    public void stopPolling(){
        isPolling = false;
        removeCallbacks(pollRunnable);
    }

    public static class PollRunnable implements Runnable{

        public final WeakReference viewRef;

        public PollRunnable(AutoPollRecyclerView autoPollRecyclerView){
            this.viewRef = new WeakReference(autoPollRecyclerView);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = (AutoPollRecyclerView) viewRef.get();
            // If either flag is false or the view is gone, nothing is reposted and scrolling
            // stops.
            if(view != null && isPollingOf(view) && isPollEnabledOf(view)){
                view.scrollBy(2, 2);
                view.postDelayed(getPollRunnable(view), 25);
            }
        }
    }

    /**
     * These static accessors give the nested runnable the view's state and its shared runnable.
     */
    public static boolean isPollingOf(AutoPollRecyclerView view){
        return view.isPolling;
    }

    public static boolean isPollEnabledOf(AutoPollRecyclerView view){
        return view.isPollEnabled;
    }

    public static PollRunnable getPollRunnable(AutoPollRecyclerView view){
        return view.pollRunnable;
    }
}
