/*
 * Pages a fixed list of prebuilt views in a ViewPager and gives each page a title from a second
 * list taken at the same index. Pages are added and removed by position, and the page key is the
 * view itself, compared by identity.
 */
package com.gd.platform.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GDViewPagerAdaper extends PagerAdapter {
    private List<View> listView;
    private List<String> listTtitle;

    public GDViewPagerAdaper(List<View> listView, List<String> listTtitle) {
        this.listView = listView;
        this.listTtitle = listTtitle;
    }

    @Override
    public int getCount() {
        return listView.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list needs at least as many entries as the view list, or this throws for the
        // extra pages.
        return listTtitle.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(listView.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listView.get(position));
        return listView.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return arg0 == arg1;
    }


}
