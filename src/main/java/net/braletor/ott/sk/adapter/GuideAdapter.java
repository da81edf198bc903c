/*
 * Serves a fixed list of ready-made ImageViews to a ViewPager. Each page's key object is the view
 * itself, which is why isViewFromObject compares by identity.
 */
package net.braletor.ott.sk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The guide's pages: one prebuilt picture each, attached when shown and detached when left.
 */
public class GuideAdapter extends PagerAdapter {

    private List<ImageView> pages;

    public GuideAdapter(List<ImageView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = pages.get(position);
        // A view can have only one parent, so destroyItem must remove this view before the pager
        // can add it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
