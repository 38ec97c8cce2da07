/*
 * Main screen of the guide: a day pager with an ad banner, an options menu and an about dialog.
 * Its channels and selected time come from MainActivity on each resume, where the pager adapter is
 * built once and later refreshed; ProgramListener callbacks forward channel and date changes to
 * that adapter. Selecting a page that is not loaded asks the activity to load page pos + 1, and
 * tapping the pager title opens the program grid for the shown day. Menu choices start other
 * activities for results, push the search fragment onto the back stack, or begin a purchase.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.DayPagerAdapter;
import app.adapter.DayPagerAdapterBase;
import app.data.AppRepository;

import com.google.android.gms.ads.AdSize;
import com.k3.tvguide.EditPreferences;
import com.k3.tvguide.MainActivity;
import com.k3.tvguide.ManageChannelsActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.programs.AlarmsActivity;
import com.k3.tvguide.programs.FavoritesActivity;

import java.util.Date;

public class MainFragment extends BaseAdFragment implements ProgramListener {
    public MainActivityHost activity;
    public ViewPager pager;
    public DayPagerAdapterBase pagerAdapter;

    @Override
    public AdSize getAdSize() {
        // SMART_BANNER sizes the banner to the screen width.
        return AdSize.SMART_BANNER;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public void onChannelSelected(int channelIndex) {
        // The adapter exists only after onResume has seen channels, so earlier calls do nothing.
        if (pagerAdapter != null) {
            pagerAdapter.updatePage(channelIndex);
        }
    }

    @Override
    public void onDateChanged(Date date) {
        if (pagerAdapter != null) {
            pagerAdapter.date = date;
            pagerAdapter.notifyDataSetChanged();
        }

        // Once onResume has run, the pager's adapter is pagerAdapter itself, so the change is
        // announced twice.
        if ((pager != null) && (pager.getAdapter() != null)) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle instate) {
        super.onCreate(instate);

        // The field has type MainActivityHost, and this cast requires the host activity to be a
        // MainActivity.
        activity = (MainActivity) getActivity();

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // While a fragment such as search sits on the back stack, no items are added here.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }

        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        // String resource ids double as menu item ids; onOptionsItemSelected matches them by the
        // same constants.
        menu.add(0, R.string.settings, 0, R.string.settings);
        // The purchase item appears only while the ads flag is on.
        if (AdPreferences.isShowAds(getActivity())) {
            menu.add(0, R.string.purchase, 0, R.string.purchase);
        }
        menu.add(0, R.string.about, 0, R.string.about);

        // The alarm and favorites items are dropped when their lists are empty.
        if (AppRepository.getInstance(getActivity()).alarms.size() == 0) {
            menu.removeItem(R.id.action_alarm_edit);
        }

        if (AppRepository.getInstance(getActivity()).favorites.size() == 0) {
            menu.removeItem(R.id.action_favorites_edit);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_overview, container, false);

        pager = view.findViewById(R.id.pager);

        // With true, pages draw from last to first, so a page to the right sits beneath the one on
        // its left.
        pager.setPageTransformer(true, new DepthPageTransformer());

        final ViewPager.OnPageChangeListener change = new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int pos) {
                MainFragment.this.pagerAdapter.selectPage(pos);
                // For example, landing on page 2 when it has no data yet calls loadPage(3).
                if (!MainFragment.this.pagerAdapter.isLoaded(pos)) {
                    MainActivity ma = (MainActivity) MainFragment.this.activity;
                    ma.loadPage(pos + 1);
                }
            }
        };
        pager.addOnPageChangeListener(change);

        // Type 0 makes ClickHandler open the program grid for the day shown.
        view.findViewById(R.id.pager_title).setOnClickListener(new ClickHandler(this, 0));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pagerAdapter != null) {
            pagerAdapter.pause();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity activity = (MainActivity) getActivity();
        switch (item.getItemId()) {
            case R.id.action_channel_edit: {
                Intent prefsIntent = new Intent(activity, ManageChannelsActivity.class);
                // Channels, favorites and alarms share request code 1; settings use 2.
                activity.startActivityForResult(prefsIntent, 1);
            }
            break;
            case R.id.action_favorites_edit: {
                Intent prefsIntent = new Intent(activity, FavoritesActivity.class);
                activity.startActivityForResult(prefsIntent, 1);
            }
            break;
            case R.id.action_alarm_edit: {
                Intent alarmsIntent = new Intent(activity, AlarmsActivity.class);
                activity.startActivityForResult(alarmsIntent, 1);
            }
            break;
            case R.id.search: {
                FragmentManager fm = activity.getSupportFragmentManager();
                SearchFragment searchFragment = new SearchFragment();
                // Adding to the back stack lets Back restore this fragment in main_frame.
                fm.beginTransaction().addToBackStack(null).replace(R.id.main_frame, searchFragment, "search").commit();
            }
            break;
            case R.string.settings: {
                Intent prefsIntent = new Intent(activity, EditPreferences.class);
                activity.startActivityForResult(prefsIntent, 2);
            }
            break;
            case R.string.purchase: {
                // A false result is reported to the user as billing not supported.
                boolean result = activity.billing.purchase(activity, "full");
                if (!result) {
                    Toast.makeText(activity.getApplicationContext(), "Billing not supported", Toast.LENGTH_LONG).show();
                }
            }
            break;
            case R.string.about: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(R.string.app_name);
                LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.help, null);
                TextView legalText = v.findViewById(R.id.privacy_policy);
                // The privacy string is parsed as HTML, and LinkMovementMethod makes its links
                // respond to taps.
                legalText.setText(Html.fromHtml(activity.getString(R.string.privacy_policy)));
                legalText.setClickable(true);
                legalText.setMovementMethod(LinkMovementMethod.getInstance());

                // If the package lookup fails, the version view keeps the text it has in its
                // layout.
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    TextView versionText = v.findViewById(R.id.version);
                    // The label resource and the installed versionName are joined by one space.
                    String version = activity.getResources().getString(R.string.version) + " " + pInfo.versionName;
                    versionText.setText(version);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                dialog.setView(v);
                dialog.show();
            }
            break;
        }

        // Every item, handled here or not, still goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity act = (AppCompatActivity) getActivity();
        ActionBar ab = act.getSupportActionBar();
        ab.show();
        // The action bar is shown with an empty title on each resume, which clears the title
        // SearchFragment sets.
        ab.setTitle("");

        MainActivity ma = (MainActivity) getActivity();

        Channel[] channels = ma.channels;
        Date selTime = ma.getSelectedTime();

        // Nothing is built until the activity has channels and the view exists.
        if ((channels != null) && (pager != null)) {
            if (pagerAdapter == null) {
                // The current item is read before setAdapter and restored afterwards, so the page
                // index survives building the adapter.
                int idx = pager.getCurrentItem();
                pagerAdapter = new DayPagerAdapter(getActivity(), channels, selTime, MainActivity.DAYS);
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(idx);
            } else {
                // Later resumes reuse the adapter with the activity's current channels and
                // selected time, then attach it again.
                pagerAdapter.channels = channels;
                pagerAdapter.notifyDataSetChanged();
                pagerAdapter.date = selTime;
                pagerAdapter.notifyDataSetChanged();
                pager.setAdapter(pagerAdapter);
            }
        }
    }
}
