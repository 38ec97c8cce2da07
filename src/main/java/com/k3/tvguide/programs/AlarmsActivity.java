/*
 * Lists the programs stored as alarms, sorted by start time. It reuses the ProgramListActivity
 * screen and overrides only the hooks for data, layouts and title.
 */
package com.k3.tvguide.programs;

import android.os.Bundle;

import com.k3.tvguide.R;
import com.k3.tvguide.models.Program;

import app.guide.ui.ProgramComparator;

import app.data.AppRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmsActivity extends ProgramListActivity {
    public static final int INITIAL_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<Program> getPrograms() {
        // The repository's own alarms list is sorted in place, so its order changes for every
        // other holder of that list too.
        ArrayList<Program> programs = AppRepository.getInstance(this).alarms;
        Collections.sort(programs, ProgramComparator.BY_START);
        return programs;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.alarm_item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarms;
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.action_alarm_edit);
    }
}
