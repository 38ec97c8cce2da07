/*
 * Shows a swipeable pager of program lists for one channel, with a title in the action bar. With
 * days_mode set, a ProgramPagerAdapter pages through days of the named channel and the title is
 * the channel name. Otherwise a ChannelPagerAdapter pages across the visible channels at
 * date_time, and the title is that time, formatted. The adapter is built once and kept in a field,
 * so a later view creation reattaches it instead of rebuilding it.
 */
package app.guide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ChannelPagerAdapter;
import app.adapter.PageAdapterBase;
import app.adapter.ProgramPagerAdapter;
import app.data.AppRepository;
import app.ui.BaseAdFragment;
import app.ui.DepthPageTransformer;
import app.ui2.TvTimeUtils;

import com.google.android.gms.ads.AdSize;
import com.k3.tvguide.MainActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;

import java.util.Date;

/**
 * Fragment to display a pager of programs for the passed in channel,
 * either by day or across the visible channels at the supplied time.
 */
public class ChannelPagerFragment
  extends BaseAdFragment
{
  public PageAdapterBase pagerAdapter;

  public ChannelPagerFragment()
  {
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState) {
  View v = View.inflate(getActivity(), R.layout.channel, null);
  ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
  Bundle bundle = getArguments();
  // The channel is found by name in the repository; a null result skips setting the transition
  // name below.
  Channel fragmentChannel = AppRepository.getInstance(getActivity()).getChannelByName(bundle.getString("channel_name"));
  Date date = new Date(bundle.getLong("date_time"));
  boolean showDaysInTitle = bundle.getBoolean("days_mode");
  if (fragmentChannel != null) {
    ViewCompat.setTransitionName(v, "channel:"+ fragmentChannel.name);
  }

  View header = v.findViewById(R.id.header);
  header.setVisibility(View.GONE);
  ViewPager viewPager = v.findViewById(R.id.pager);
  viewPager.setPageTransformer(true, new DepthPageTransformer());
  String title;
  if (showDaysInTitle) {
    title = fragmentChannel.name;
  }
  else {
    title = TvTimeUtils.formatDateTime(getActivity(), date);
  }

  actionBar.setTitle(title);
  // page_index is applied only when the adapter is first built; a later view creation reattaches
  // the kept adapter without reapplying it.
  if (this.pagerAdapter == null) {
    Channel[] channels = Channel.getVisibleChannels(AppRepository.getInstance(getActivity()).channels);
    if (showDaysInTitle) {
      this.pagerAdapter = new ProgramPagerAdapter(this, fragmentChannel, date, MainActivity.DAYS);
    } else {
      this.pagerAdapter = new ChannelPagerAdapter(this, fragmentChannel, channels, date);
    }
    viewPager.setAdapter(this.pagerAdapter);
    int pageIndex = bundle.getInt("page_index");
    viewPager.setCurrentItem(pageIndex);
  }
  else {
    viewPager.setAdapter(this.pagerAdapter);
  }
  return v;
}

  @Override
  public AdSize getAdSize() {
    return AdSize.SMART_BANNER;
  }

  @Override
  public boolean isAdEnabled()
  {
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The home item pops the fragment back stack and falls out of the switch to return true; every
    // other item goes to the superclass.
    switch (item.getItemId())
    {
    default:
      return super.onOptionsItemSelected(item);
    case android.R.id.home:
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }
    return true;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // onCreateView always assigns the adapter, so reaching this point without one throws a
    // NullPointerException.
    if (this.pagerAdapter == null) {
      throw null;
    }
  }

}
