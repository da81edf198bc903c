package net.braletor.ott.sk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.braletor.ott.sk.view.CateTabPagerView;

/**
 * Serves prebuilt CateTabPagerView pages to a ViewPager, with each view used as its own page key,
 * and titles from a separate list. When a page is shown it either loads its data or refreshes its
 * grid, as its reloadData() says.
 */
public class CatePagerAdapter extends PagerAdapter {

    private List<CateTabPagerView> tabpagers;
    private Context mcontext;
    private List<String> titleList;

    public CatePagerAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    public void setData(List<CateTabPagerView> datas) {
        this.tabpagers = datas;
    }

    public void setTitleData(List<String> titleList) {
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return tabpagers == null ? 0 : tabpagers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // setTitleData must be given a list with at least as many titles as there are pages.
        return titleList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the view itself, so identity is the match
        // test.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CateTabPagerView view = tabpagers.get(position);

        // Each time a page is made, its reloadData() picks a full load or a grid refresh.
        if (view.reloadData()) {
            view.loadData();
        } else {
            view.refreshGv();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page stays in the list and is attached again next time.
        container.removeView((View) object);
    }
}
