/*
 * Keeps the attaching Context in onAttach and calls the subclass's setupPlayer from
 * onActivityCreated. setupPlayer therefore always runs after attach and after the host activity's
 * onCreate has finished, when the activity's views can be found.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the player fragments (ExoPlayerFragment, MediaPlayerFragment). The players draw into
 * views of the host activity's layout, so setupPlayer runs once that layout exists.
 */
public abstract class PlayerFragmentView extends Fragment {

    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPlayer();
    }

    public abstract void setupPlayer();
}
