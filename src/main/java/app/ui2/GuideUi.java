/*
 * Static helpers that drive the guide's screens from outside any single fragment. Two navigation
 * methods put their inputs into a Bundle and swap a new fragment into main_frame on the back
 * stack, so Back returns to the previous screen with the reverse slide animation. Two methods read
 * the "PrefsTvGuide" preferences to choose a locale and a night mode. bindProgramView fills one
 * program row from the Program, the repository's favorite and alarm lookups, and the current
 * Helsinki time from TvTimeUtils.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.k3.tvguide.R;
import com.k3.tvguide.models.Program;

import app.guide.ui.ChannelPagerFragment;

import app.programs.ShowProgramFragment;

import app.data.AppRepository;

import tasks.WaitIndicatorTask;

import java.util.Date;
import java.util.Locale;

public class GuideUi {



    /**
     * ChannelPagerFragment must read these arguments back under the same fixed keys. The date is
     * stored as epoch milliseconds, so a null date throws before any transaction starts.
     */
    public static void showProgramGrid(
            FragmentActivity activity, String channelName,
            int pageIndex, Date date, boolean daysMode
    ) {
        Bundle args = new Bundle();
        args.putString("channel_name", channelName);
        args.putLong("date_time", date.getTime());
        args.putInt("page_index", pageIndex);
        args.putBoolean("days_mode", daysMode);
        Fragment fragment = new ChannelPagerFragment();
        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit: the new screen slides up
        // when it opens and slides down when popped, while the old one holds still.
        ft.setCustomAnimations(R.anim.slide_up, R.anim.hold, R.anim.hold, R.anim.slide_down);
        ft.replace(R.id.main_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
    public static void showToast(Context ctx, int resId) {
        Resources res = ctx.getResources();
        Toast.makeText(ctx, res.getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Only the stored values "fi" and "en" map to fixed locales. A missing key reads as "default",
     * and that or any other value falls back to the device locale.
     */
    public static Locale getAppLocale(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PrefsTvGuide", Context.MODE_PRIVATE);
        String pref = settings.getString("Language", "default");
        if (pref.equals("fi"))
            return new Locale("fi", "FI");
        else if (pref.equals("en"))
            return new Locale("en", "US");
        else
            return Locale.getDefault();
    }



    /**
     * An absent or unknown night_mode value maps to following the system setting.
     * setDefaultNightMode applies app-wide.
     */
    public static void applyNightMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PrefsTvGuide", Context.MODE_PRIVATE);
        String mode = settings.getString("night_mode", "");
        int system_mode;
        if (mode.equals("AUTO"))
            system_mode = AppCompatDelegate.MODE_NIGHT_AUTO_TIME;
        else if (mode.equals("DAY"))
            system_mode = AppCompatDelegate.MODE_NIGHT_NO;
        else if (mode.equals("NIGHT"))
            system_mode = AppCompatDelegate.MODE_NIGHT_YES;
        else
            system_mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        AppCompatDelegate.setDefaultNightMode(system_mode);
    }


    /**
     * Fills a reused row view. The background and the bar visibility are set on every branch, so
     * those settings from a previously bound program do not carry over.
     */
    public static void bindProgramView(Context context, View convertView, Program program, boolean wholeRow) {
        // The transition names include the program id, so shared-element transitions can match
        // this row and its title to the same program on another screen.
        ViewCompat.setTransitionName(convertView, "program:" + program.id);
        AppRepository repo = AppRepository.getInstance(context);

        TextView timeView = convertView.findViewById(R.id.time);
        TextView titleView = convertView.findViewById(R.id.title);

        timeView.setText(TvTimeUtils.formatTime(context, program.start));
        // Index 0 holds the title text and index 1 holds the tags text.
        CharSequence[] name_tags = program.getSpannableName(context);
        titleView.setText(name_tags[0]);
        ViewCompat.setTransitionName(titleView, "title:" + program.id);

        TextView tagsView = convertView.findViewById(R.id.tags);
        tagsView.setText(name_tags[1]);

        // Favorites are looked up by the filtered name rather than the id, so the bold style
        // follows the name.
        int style = repo.isFavorite(program.getFilteredName()) ?
                Typeface.BOLD : Typeface.NORMAL;
        titleView.setTypeface(null, style);
        float bar_filled = program.timeLeft(TvTimeUtils.currentHelsinkiTime());
        int resId = R.drawable.program_bg;
        // Only a value of exactly 0 switches to the passed background; any other value keeps the
        // normal one.
        if (bar_filled == 0)
            resId = R.drawable.program_passed_bg;
        // When wholeRow is true the whole row is recolored; otherwise only the title is.
        if (wholeRow)
            convertView.setBackgroundResource(resId);
        else
            titleView.setBackgroundResource(resId);

        LinearLayout bar = convertView.findViewById(R.id.bar);
        // The bar and alarm views may be absent from a row layout, hence the null checks.
        if (bar != null) {
            // The bar shows only for values strictly between 0 and 1. The bar_gone spacer takes
            // the remaining weight, so 0.25 gives it a weight of 0.75.
            if (bar_filled > 0 && bar_filled < 1.0f) {
                bar.setVisibility(View.VISIBLE);
                View space = bar.findViewById(R.id.bar_gone);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
                params.weight = 1.0f - bar_filled;
                space.setLayoutParams(params);
            }
            else bar.setVisibility(View.GONE);
        }

        View alarmView = convertView.findViewById(R.id.alarm);
        if (alarmView != null) {
            // The alarm icon shows only when the repository returns a non-null alarm for this
            // program id.
            Object alarm = repo.getAlarm(program.id);
            int alarmVisibility = (alarm == null) ? View.GONE : View.VISIBLE;
            alarmView.setVisibility(alarmVisibility);
        }

    }


    public static void showProgramDetails(FragmentActivity activity, Program program, boolean upcoming) {
        Fragment fragment = new ShowProgramFragment();
        Bundle args = new Bundle();
        // The Program is stored as a Serializable, so it must remain serializable for this screen
        // to open.
        args.putSerializable("program", program);
        args.putBoolean("upcoming", upcoming);
        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.hold, R.anim.hold, R.anim.slide_down);
        ft.replace(R.id.main_frame, fragment)
                .addToBackStack(null)
                .commit();
    }



    /**
     * post queues the task on the wait view's UI-thread message queue instead of running it
     * immediately. This throws if the current layout has no wait view.
     */
    public static void setWaitVisible(Activity activity, boolean busy) {
        View wait = activity.findViewById(R.id.wait);
        wait.post(new WaitIndicatorTask(wait, busy, 1));
    }
}
