/*
 * Reads the stored bucket list once when its view is made and builds a pager with one caption page
 * per bucket; a null list gives an empty pager. The page to show is kept in currentPage, so
 * setCurrentPage works both before and after the view exists.
 */
package com.jaltanex.sherlynchopra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.models.BucketDetails;

import java.util.ArrayList;

/**
 * A page per bucket, in the order of the stored bucket list; each page shows its bucket's caption.
 */
public class FragmentCustomViewPger extends Fragment {
    /**
     * Page index to select when the view is created, and the last index set.
     */
    private int currentPage;
    private ViewPager viewPager;

    public FragmentCustomViewPger() {
    }

    public FragmentCustomViewPger(Context context, int initialPage) {
        this.currentPage = initialPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDataList();
        final ArrayList<BucketDetails> pages = buckets != null ? buckets : new ArrayList<>();
        viewPager = (ViewPager) inflater.inflate(R.layout.fragment_view_pager, container, false);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a page matches only
                // itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                TextView page = (TextView) inflater.inflate(R.layout.item_bucket_page, pager, false);
                page.setText(pages.get(position).caption);
                // The pager shows a page only once it is added here; destroyItem removes it again.
                pager.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }
        });
        // Applied after the adapter is set, since ViewPager clamps the index to the pages that
        // exist, so an index past the end selects the last page.
        viewPager.setCurrentItem(currentPage);
        return viewPager;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // Before onCreateView has run, the index is only stored and is applied when the view is
        // created.
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }
}
