/*
 * Builds one pager page: a list of a single channel's programs for one day, scrolled to the
 * program current at the start date. Subclasses decide which channel and date a pager position
 * stands for. The position and start date come from the position and startdate arguments, which
 * must be present. A failed load shows an error toast and leaves the list without an adapter.
 */
package app.guide.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProgramListAdapter;
import app.adapter.ProgramPagerAdapter;
import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;
import com.k3.tvguide.models.Programs;

import java.util.Date;
import java.util.Iterator;

public abstract class ProgramsListFragment
  extends Fragment
{
  public RecyclerView recyclerView;
  /**
   * Read from the startdate argument and used only to pick the program to scroll to.
   */
  public Date startDate;

  public abstract Channel channelAt(int position);

  public abstract Date dateAt(int position);

  @Override
  @NonNull
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    int position = getArguments().getInt("position");
    this.startDate = new Date(getArguments().getLong("startdate"));

    View v = inflater.inflate(R.layout.programs_list, container, false);
    Channel channel = channelAt(position);
    recyclerView = v.findViewById(R.id.programs);
    // Subclasses marked ProgramPagerAdapter.NoHeader hide the header row, and all others show the
    // channel's logo in it.
    if (!(this instanceof ProgramPagerAdapter.NoHeader)) {
      ((ImageView)v.findViewById(R.id.channel_logo)).setImageDrawable(channel.getLogo(requireActivity()));
    }
    else {
      View header = v.findViewById(R.id.header);
      header.setVisibility(View.GONE);
    }
    // The window runs from hour 0 of the page's date to the same hour one day later. For example,
    // a date at 14:30 gives that day's midnight through the next midnight.
    Date date = TvTimeUtils.atHour(this.dateAt(position), 0);
    Programs merged = channel.getFilteredPrograms(requireActivity(), date, TvTimeUtils.addDays(date, 1), 1000);
    if (merged == null)
    {
      GuideUi.showToast(requireActivity(), R.string.err_loading);
    }
    else {
      // The result is copied keeping only programs whose start falls on the same day as
      // merged.date, so anything the window returned from another day is dropped.
      Programs programs = new Programs(merged.channel, merged.date);
      Iterator<Program> iterator = merged.iterator();
      while (iterator.hasNext()) {
        Program program = iterator.next();
        if (TvTimeUtils.isSameDay(program.start, merged.date)) {
          programs.add(program);
        }
      }
      recyclerView.setAdapter(new ProgramListAdapter(R.layout.program_item, programs));
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
      DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
      dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, getContext().getTheme()));
      recyclerView.addItemDecoration(dividerItemDecoration);
      recyclerView.setLayoutManager(linearLayoutManager);
      // A negative index leaves the list at its top; any other index scrolls the list to that row.
      int currentProgram = programs.getCurrentProgram(this.startDate);
      if (currentProgram >= 0) {
        this.recyclerView.scrollToPosition(currentProgram);
      }
    }
    return v;
  }

}
