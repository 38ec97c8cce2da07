/*
 * Lists the repository's favorites through ProgramSearchAdapter in the favorite_item row layout,
 * reusing the programs list of the alarms layout; taps go to FavoritesItemClickListener.
 */
package com.k3.tvguide.programs;

import android.os.Bundle;
import android.widget.ListView;

import app.adapter.ProgramSearchAdapter;
import app.data.AppRepository;
import app.guide.ui.FavoritesItemClickListener;

import com.k3.tvguide.BaseActivity;
import com.k3.tvguide.R;

/**
 * The favorite program names; a tap lists the programs of that name.
 */
public class FavoritesActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_favorites_edit);

        ListView list = findViewById(R.id.programs);
        // The adapter is built once; later changes show only through the refresh in onResume.
        list.setAdapter(new ProgramSearchAdapter(this, R.layout.favorite_item, AppRepository.getInstance(this).favorites, true));
        list.setOnItemClickListener(new FavoritesItemClickListener(this));
    }

    /** The list shows the repository's favorites, which the program screens may have changed. */
    @Override
    protected void onResume() {
        // onResume runs both on first show and on return from the screen a tap opened, so the list
        // is redrawn on each return.
        super.onResume();
        ((ProgramSearchAdapter) ((ListView) findViewById(R.id.programs)).getAdapter()).notifyDataSetChanged();
    }
}
