/*
 * Live program search: on each change of the query text it collects the distinct matching program
 * names over every channel in the repository, sorts them and swaps in a new list adapter, and
 * tapping a result opens the program list screen for that name. The search view is expanded and
 * focused as soon as the view is built, with a focus listener that raises the keyboard.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.adapter.ProgramSearchAdapter;
import app.data.AppRepository;
import app.data.ProgramNameComparator;

import com.k3.tvguide.R;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.programs.ProgramListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {
    public ListView resultsList;
    public SearchView searchView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search, container, false);
        resultsList = view.findViewById(R.id.programs);
        searchView = view.findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                AppRepository repository = AppRepository.getInstance(SearchFragment.this.getActivity());
                ArrayList<String> programs = new ArrayList<>();
                // An empty or null query skips the scan, so the list is replaced by an empty one.
                if (newText != null && newText.length() != 0) {
                    // Collect distinct matching program names over all channels
                    for (Channel channel : repository.channels) {
                        List<String> names = channel.searchProgramsNames(newText);
                        if (names != null) {
                            for (String name : names) {
                                // The contains check keeps each name once, so a program found on
                                // several channels appears a single time.
                                if (!programs.contains(name)) {
                                    programs.add(name);
                                }
                            }
                        }
                    }
                    // Sorting uses a ProgramNameComparator built on the repository, after
                    // duplicates have been dropped.
                    Collections.sort(programs, new ProgramNameComparator(repository));
                }
                // A new adapter and click listener are set on every text change rather than
                // updating the old list.
                ProgramSearchAdapter adapter = new ProgramSearchAdapter(SearchFragment.this.getActivity(), R.layout.favorite_item, programs, false);
                resultsList.setAdapter(adapter);
                resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ComponentActivity activity = SearchFragment.this.getActivity();
                        String itemName = (String) parent.getItemAtPosition(position);
                        Intent t = new Intent(activity, ProgramListActivity.class);
                        // The result screen receives the name under the key program_name.
                        t.putExtra("program_name", itemName);
                        activity.startActivityForResult(t, 0);
                    }
                });
                // Returning false leaves the search view's own default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        AppCompatActivity act = (AppCompatActivity) getActivity();
        act.getSupportActionBar().setTitle(R.string.hint_search);
        // The field starts expanded and asks for focus as soon as the view exists.
        searchView.setIconified(false);
        searchView.requestFocus();
        searchView.setOnFocusChangeListener(new SearchFocusListener(this));
        return view;
    }
}
