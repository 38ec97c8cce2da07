/*
 * Shows one program's details and lets the user toggle its favorite and alarm state. onCreateView
 * reads the Program from the arguments and looks up its channel in AppRepository. It then fills
 * the header views, wires both buttons and, if asked, lists later airings of the same program.
 * updateButtons draws both buttons from repository state. Each toggle changes the repository,
 * redraws the buttons and notifies a host activity that implements FavoritesChangeListener, and
 * onStop saves the repository.
 */
package app.programs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.adapters.ProgramAdapter;
import app.data.AppRepository;
import app.ui.BaseAdFragment;
import app.ui.ClickHandler;
import app.ui2.GuideUi;
import app.ui2.TvTimeUtils;

import com.google.android.gms.ads.AdSize;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for showing single program
 */
public class ShowProgramFragment extends BaseAdFragment {

    /**
     * Matches the type value 0 that ProgramItemClickListener reads as a ShowProgramFragment host.
     */
    public static final int SOURCE_LIST = 0;

    public Program program;
    public Channel channel;
    public ImageView favoriteButton;
    public ImageView alarmButton;
    private static final String PROGRAM = "program";
    private static final String UPCOMING = "upcoming";

    public ShowProgramFragment() {

    }


    /**
     * The host activity gets this callback after either toggle, but only when it implements the
     * interface.
     */
    public interface FavoritesChangeListener {
        void onFavoritesChanged();
    }


    @Override
    public String getAdUnitId() {
        return getString(R.string.AdmobLargeKey);
    }

    @Override
    public AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the repository, including any changes the toggles made while the fragment was
        // shown.
        AppRepository.getInstance(getActivity()).save(getActivity());
    }

    public void toggleAlarm() {

        // The last argument is true exactly when no alarm is stored for this program's id;
        // updateButtons then redraws from whatever state the repository holds afterwards.
        AppRepository.getInstance(getActivity()).setAlarm(
                getActivity(),
                program,
                AppRepository.getInstance(getActivity()).getAlarm(program.id) == null);

        updateButtons();

        if (getActivity() instanceof FavoritesChangeListener) {
            ((FavoritesChangeListener) getActivity()).onFavoritesChanged();
        }
    }

    public void toggleFavorite() {
        String favName = program.getFilteredName();
        AppRepository repository = AppRepository.getInstance(getActivity());
        // The name is removed either way and added back only when it was not a favorite before, so
        // each call flips the state before dirty is set on the repository.
        boolean add = !AppRepository.getInstance(getActivity()).isFavorite(favName);
        repository.favorites.remove(favName);
        if (add) {
            repository.favorites.add(favName);
        }
        repository.dirty = true;
        updateButtons();
        if (getActivity() instanceof FavoritesChangeListener) {
            ((FavoritesChangeListener) getActivity()).onFavoritesChanged();
        }
    }

    public final void updateButtons() {
        AppRepository repository = AppRepository.getInstance(getActivity());
        boolean inFavorite = repository.isFavorite(program.getFilteredName());
        favoriteButton.setImageResource(inFavorite
                ? R.drawable.ic_action_favorite_on
                : R.drawable.ic_action_favorite
        );

        boolean hasAlarm = repository.getAlarm(program.id) != null;
        alarmButton.setImageResource(hasAlarm
                ? R.drawable.ic_action_alarm_on
                : R.drawable.ic_action_alarm_off
        );

        // Once the program has started by Helsinki time the alarm button is hidden; nothing in
        // this method makes it visible again.
        if (program.start.compareTo(TvTimeUtils.currentHelsinkiTime()) < 0) {
            alarmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs only when onCreateView returned a view, so program is set here; with
        // no description the wait indicator is shown instead.
        if (program.description != null) {
            TextView desc = getView().findViewById(R.id.desc);
            desc.setText(program.description);
        } else {
            GuideUi.setWaitVisible( getActivity(), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The favorite and alarm items still fall through to the superclass after toggling; only
        // home returns true itself, after popping the back stack.
        switch (item.getItemId()) {
            case R.id.action_program_favorite:
                toggleFavorite();
                break;
            case R.id.action_program_alarm:
                toggleAlarm();
                break;
            case android.R.id.home:
                getFragmentManager().popBackStack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.program, container, false);

        // A missing program or an unknown channel makes the method return null, so no view is
        // shown and onViewCreated is skipped.
        program = (Program) getArguments().get(PROGRAM);

        if (program == null) {
            return null;
        }

        channel = AppRepository.getInstance(getActivity()).getChannelByName(program.channelName);
        if(channel == null) {
            return null;
        }

        // Casts the host to AppCompatActivity, so any other kind of host throws here.
        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.getSupportActionBar().setTitle("");
        getActivity().invalidateOptionsMenu();

        ListView list = view.findViewById(R.id.list);
        // Add header
        list.addHeaderView(inflater.inflate(R.layout.program_content, null));

        TextView title = view.findViewById(R.id.title);
        CharSequence[] name = program.getSpannableName(getContext());
        title.setText(name[0]);
        TextView tags = view.findViewById(R.id.tags);
        tags.setText(name[1]);
        // Transition names carry the program id, e.g. id 42 gives title:42 and program:42.
        ViewCompat.setTransitionName(title, "title:" + program.id);
        ViewCompat.setTransitionName(view, "program:" + program.id);
        ImageView logo = view.findViewById(R.id.channel_logo);
        logo.setImageDrawable(channel.getLogo(getActivity()));
        TextView time = view.findViewById(R.id.time);
        time.setText(TvTimeUtils.formatRange(getActivity(), program.start, program.end));

        // Buttons
        favoriteButton = view.findViewById(R.id.favorite);
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        alarmButton = view.findViewById(R.id.alarm);
        alarmButton.setOnClickListener(new ClickHandler(this, 3));

        List<Program> upcomingList = new ArrayList<>();
        boolean isUpcoming = getArguments().getBoolean(UPCOMING);
        if (isUpcoming) {
            // Later airings of the same filtered name are fetched, and leading entries that do not
            // start after this program are dropped. For a 20:00 program, [19:00, 20:00, 21:00]
            // becomes [21:00], and trimming stops at the first later entry. Without the upcoming
            // flag the list stays empty.
            upcomingList = AppRepository.getInstance(getContext()).getUpcomingPrograms(program.getFilteredName());
            // Drop programs that do not start after this one
            while (upcomingList.size() > 0 && !upcomingList.get(0).start.after(program.start)) {
                upcomingList.remove(0);
            }
        }
        list.setAdapter(new ProgramAdapter(
                getContext(),
                R.layout.program_list_item,
                upcomingList));

        // The upcoming heading and row clicks are set up only when some later airing remains.
        if (upcomingList.size() > 0) {
            view.findViewById(R.id.upcoming_title).setVisibility(View.VISIBLE);
            list.setOnItemClickListener(new ProgramItemClickListener(this, 0));
        }

        // Drawn last, after both button fields are assigned, because updateButtons dereferences
        // them.
        updateButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
