/*
 * Builds a ViewPager's pages as plain views through the createPage and bindPage hooks, one page
 * per day counted from date, and tracks the live pages by position. After selectPage, a
 * main-thread Handler reposts refresh every minute and rebinds whichever page was selected last,
 * until pause removes the callback. Subclasses supply the page layout, the binding and the loaded
 * check.
 */
package app.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.models.Channel;

import java.util.Date;

/**
 * Pager of program pages built as views, one a day from date on. The selected page is bound
 * again every minute, so passed programs and progress bars stay current until paused.
 */
public abstract class DayPagerAdapterBase extends PagerAdapter {
    /**
     * The refresh interval is 60 × 1000 ms, one minute.
     */
    private static final long REFRESH_MS = 60 * 1000;

    public final FragmentActivity activity;
    public Channel[] channels;
    public Date date;
    public final int days;
    /**
     * Maps each live page view to its position. instantiateItem fills it and destroyItem clears
     * it, so updatePage finds a page only while the pager holds it.
     */
    private final SparseArray<View> pages = new SparseArray<>();
    /**
     * Bound to the main looper, so refresh and its rebinding run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int selected;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Reads selected at the moment it runs, so a later selectPage changes which page gets
            // refreshed.
            updatePage(selected);
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public DayPagerAdapterBase(FragmentActivity activity, Channel[] channels, Date date, int days) {
        this.activity = activity;
        this.channels = channels;
        this.date = date;
        this.days = days;
    }

    public abstract View createPage(ViewGroup container, int position);

    public abstract void bindPage(View page, int position);

    /** True when the programs of the page's day are at hand for every channel. */
    public abstract boolean isLoaded(int position);

    public Date dateAt(int position) {
        return TvTimeUtils.addDays(date, position);
    }

    /** Binds the page again after its programs loaded, and hides the wait indicator. */
    public void updatePage(int position) {
        // A page the pager has already destroyed is skipped, but the wait indicator is hidden
        // either way.
        View page = pages.get(position);
        if (page != null) {
            bindPage(page, position);
        }
        GuideUi.setWaitVisible(activity, false);
    }

    public void selectPage(int position) {
        selected = position;
        // Removes any pending refresh first, so repeated selections keep a single chain of
        // callbacks.
        pause();
        handler.postDelayed(refresh, REFRESH_MS);
    }

    public void pause() {
        handler.removeCallbacks(refresh);
    }

    @Override
    public int getCount() {
        // The count is zero until channels is set, whatever days holds.
        return channels == null ? 0 : days;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = createPage(container, position);
        bindPage(page, position);
        container.addView(page);
        // Recorded after binding so that updatePage can rebind this view later.
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are built again on notifyDataSetChanged, for a new date or channel list. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TvTimeUtils.formatDateTime(activity, dateAt(position));
    }
}
