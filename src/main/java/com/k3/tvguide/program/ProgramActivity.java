/*
 * Shows one program's details by placing a ShowProgramFragment in the main frame, and uses back
 * presses to decide when to ask for a Play in-app review. onCreate takes the "program" extra and
 * passes it to the fragment in its argument Bundle. onBackPressed first finishes the activity,
 * then updates counters in the "RatePrefs" preferences. It may then start a review request and
 * record when it did so. Up navigation finishes without running this counting.
 */
package com.k3.tvguide.program;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.k3.tvguide.BaseActivity;
import com.k3.tvguide.R;
import com.k3.tvguide.models.Program;

import rating.RateReviewListener;

import app.programs.ShowProgramFragment;

public class ProgramActivity extends BaseActivity {
    public Program program;

    @Override
    public void onBackPressed() {
        // On Lollipop and later the shared-element return transition plays; older versions get the
        // slide-down exit animation instead. Either way the rating logic below still runs after
        // finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition();
        else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.slide_down);
        }

        final SharedPreferences rate_prefs = getSharedPreferences("RatePrefs", MODE_PRIVATE);
        String current_rate_version = rate_prefs.getString("RateVersion", "");
        try {
            // When the stored "RateVersion" equals the installed version name, counting stops
            // here. If the package lookup fails, the catch falls through and counting goes on.
            final String current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (current_rate_version.equals(current_version)) {
                return;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        long now = System.currentTimeMillis();
        long first_time = rate_prefs.getLong("FirstTime", 0);
        // Zero means no first-use time was ever stored, so the current time is saved once and kept
        // on later calls.
        if (first_time == 0) {
            rate_prefs.edit().putLong("FirstTime", now).apply();
        }

        // Request an in-app review after five uses, at most once every three days
        int rateCount = 1 + rate_prefs.getInt("RateCount", 0);
        // Clamping the stored value at MAX_VALUE - 1 keeps the "1 +" above from overflowing: the
        // largest possible rateCount is exactly Integer.MAX_VALUE.
        rate_prefs.edit().putInt("RateCount", Math.min(rateCount, Integer.MAX_VALUE - 1)).apply();
        if (rateCount >= 5) {
            long last_dlg_open = rate_prefs.getLong("LastDlgOpen", 0);
            // Milliseconds are turned into seconds and compared with 259200 (three days). For
            // example, a prompt four days ago gives 345600 seconds, so a new request is made. With
            // no earlier prompt, the first-use time is the reference.
            if (((now - (last_dlg_open != 0 ? last_dlg_open : first_time)) / 1000) > 3 * 86400) {

                // The application context is used when present, with the activity as the fallback.
                Context context = getApplicationContext();
                if (context == null) {
                    context = this;
                }
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(new RateReviewListener(reviewManager, this, current_rate_version));
                // The prompt time is written as soon as the request is started, not when it
                // completes. A failed or unanswered flow still waits three days before the next
                // attempt.
                getSharedPreferences("RatePrefs", MODE_PRIVATE).edit().putLong("LastDlgOpen", now).apply();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Without extras, program stays null and the fragment receives a null "program" argument.
        if (getIntent().getExtras() != null)
            program = (Program) getIntent().getExtras().get("program");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ShowProgramFragment fragment = new ShowProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        fragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in main_frame before adding this one.
        ft.replace(R.id.main_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The Up button finishes directly without calling onBackPressed, so it neither counts
            // a use nor triggers a review.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
