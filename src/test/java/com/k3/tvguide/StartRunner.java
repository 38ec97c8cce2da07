/*
 * Runs as a plain Java program: main hands the single test to JUnit, and the test launches
 * whichever activity the manifest marks as the launcher. It then keeps building each activity the
 * previous one starts until one shows a program row on its visible pager page. The channel rows
 * and programs found there are printed, and the whole window is drawn into a PNG, with native
 * graphics mode giving the drawing real pixels.
 */
package com.k3.tvguide;

import static com.k3.tvguide.AppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its host (mvn -q -B test-compile exec:exec@start): the listings stand-in comes
 * up, Robolectric launches the manifest's launcher activity and follows the screens it starts until
 * the main screen shows programs, whose channels and programs are printed and drawn into
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    public static void main(String[] args) {
        // Failures are printed with their traces and turned into exit code 1, so a calling build
        // fails.
        Result result = JUnitCore.runClasses(StartRunner.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The day list on screen: the pager page at the pager's scroll position. */
    private static ViewGroup shownChannels(Activity activity) {
        View pager = activity.findViewById(R.id.pager);
        if (pager == null)
            return null;
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            View page = ((ViewGroup) pager).getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen; with
            // pages 1080 wide and scrollX 2160, the third page is chosen.
            if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.channels) != null)
                return page.findViewById(R.id.channels);
        }
        return null;
    }

    private static boolean showsPrograms(Activity activity) {
        ViewGroup channels = shownChannels(activity);
        // Only the first channel row is checked, and one program in it is enough to count as
        // showing programs.
        return channels != null && channels.getChildCount() > 0
                && ((ViewGroup) channels.getChildAt(0).findViewById(R.id.programs)).getChildCount() > 0;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.startListings();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // If several activities answer the launcher intent, the first one found is started.
        ActivityInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(context, launcher.name);
        Activity[] shown = new Activity[1];
        // Each pass builds the activity the last intent names, and the loop ends when that
        // activity already shows programs or starts nothing further.
        while (intent != null && !showsPrograms(shown[0] = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get())) {
            Intent[] next = new Intent[1];
            // The wait's outcome is ignored: if it times out with nothing started, next[0] stays
            // null, which ends the loop and leaves the assertion below to report.
            idleUntil(() -> showsPrograms(shown[0]) || (next[0] = shadowOf(shown[0]).getNextStartedActivity()) != null);
            intent = next[0];
        }
        assertTrue("the main screen shows no programs", showsPrograms(shown[0]));

        ViewGroup channels = shownChannels(shown[0]);
        for (int i = 0; i < channels.getChildCount(); i++) {
            // Channel names are read from the activity's array by row index, so the shown screen
            // is cast to MainActivity and its rows are taken to be in array order.
            System.out.println(((MainActivity) shown[0]).channels[i].name);
            ViewGroup programs = channels.getChildAt(i).findViewById(R.id.programs);
            for (int j = 0; j < programs.getChildCount(); j++) {
                View item = programs.getChildAt(j);
                // Title and tags are joined with no separator.
                System.out.println("  " + text(item, R.id.time) + "  " + text(item, R.id.title) + text(item, R.id.tags));
            }
        }

        View decor = shown[0].getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the drawing covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
