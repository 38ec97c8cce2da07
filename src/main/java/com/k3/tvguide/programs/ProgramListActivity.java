/*
 * A program list screen built from hook methods for the layout, the item layout, the title and the
 * data. By default these show the programs matching the "program_name" extra, with that name as
 * title. onCreate calls the hooks once, so a subclass such as AlarmsActivity only overrides them.
 * While started, the activity is registered with AppRepository, which calls onFavoritesChanged so
 * the list redraws.
 */
package com.k3.tvguide.programs;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import app.adapters.ProgramAdapter;

import app.programs.ShowProgramFragment;
import app.programs.ProgramItemClickListener;

import com.k3.tvguide.BaseActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Program;

import app.data.AppRepository;

import java.util.List;

public class ProgramListActivity extends BaseActivity implements ShowProgramFragment.FavoritesChangeListener {
    public static final int DEFAULT_INDEX = 0;
    public ProgramAdapter adapter;
    public String programName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLayoutId runs before programName is read, so an override of it must not depend on
        // that field.
        setContentView(getLayoutId());

        if (getIntent().getExtras() != null)
            programName = getIntent().getExtras().getString("program_name", null);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is set after programName is read, because the default getTitleText returns it;
        // with no extra the title is null.
        actionBar.setTitle(getTitleText());

        ListView lvProgs = findViewById(R.id.programs);
        // getPrograms is called only once here. Later updates appear only through
        // notifyDataSetChanged on that same list.
        adapter = new ProgramAdapter(this, getItemLayoutId(), getPrograms());
        lvProgs.setAdapter(adapter);
        lvProgs.setOnItemClickListener(new ProgramItemClickListener(this, 1));
    }

    @Override
    public void onFavoritesChanged() {
        // The adapter redraws from the list it was given in onCreate; no new list is fetched.
        adapter.notifyDataSetChanged();
    }

    public int getItemLayoutId() {
        return R.layout.program_list_item;
    }

    public int getLayoutId() {
        return R.layout.alarms;
    }

    public String getTitleText() {
        return programName;
    }

    public List<Program> getPrograms() {
        return AppRepository.getInstance(this).getPrograms(programName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up simply finishes, with no transition.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart pairs with removal in onStop, so each visible period adds exactly
        // one listener registration.
        AppRepository.getInstance(this).addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching on stop keeps onFavoritesChanged from reaching an activity that is no longer
        // visible.
        AppRepository.getInstance(this).removeListener(this);
    }
}
