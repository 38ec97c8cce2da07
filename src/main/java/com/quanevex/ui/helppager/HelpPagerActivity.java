/*
 * Builds a ViewPager in code, with an inline adapter over the help_pages string array; each page
 * is a new padded TextView rendered from HTML and added to the pager when needed.
 */
package com.quanevex.ui.helppager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.k3.tvguide.R;

/**
 * Shows the help pages (R.array.help_pages, HTML), one page per swipe.
 */
public class HelpPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] pages = getResources().getStringArray(R.array.help_pages);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty array gives a pager with no pages.
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(HelpPagerActivity.this);
                // 16 dp in pixels; for example, density 2.0 gives 32 px on each side.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                page.setPadding(padding, padding, padding, padding);
                // FROM_HTML_MODE_LEGACY separates block elements with blank lines.
                page.setText(HtmlCompat.fromHtml(pages[position], HtmlCompat.FROM_HTML_MODE_LEGACY));
                // The adapter must add the page to the container itself; the pager only keeps the
                // returned key.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed here, so only the pages near the current one
                // stay in the view tree.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
