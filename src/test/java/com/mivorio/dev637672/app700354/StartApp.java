/*
 * A JUnit test class that also serves as a command-line entry point. main runs this class's own
 * tests through JUnitCore under Robolectric and turns the result into an exit status.
 * startLauncher is shared with the other tests and opens whichever activity the manifest marks as
 * launcher. The start test opens that activity and prints its title and the text of each row laid
 * out in the list.
 */
package com.mivorio.dev637672.app700354;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would, under Robolectric: the manifest's launcher activity, then
 * prints what its screen shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // The exit status is 0 only if every test in StartApp passed and 1 otherwise, so a shell
        // can tell a failed run.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the activity that the manifest declares as the launcher. */
    static Activity startLauncher() throws Exception {
        // setPackage limits the lookup to this app, so launcher activities from other packages are
        // never chosen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match. If the manifest declares several launcher activities, the package
        // manager's order decides which one starts; if it declares none, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // setup() creates, starts, resumes and shows the activity, so its views are laid out when
        // the caller receives it.
        return Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = startLauncher();

        System.out.println("Screen: " + activity.getTitle());
        RecyclerView items = activity.findViewById(R.id.recycler);
        // Prints only the rows that are laid out as children, not every adapter item.
        for (int i = 0; i < items.getChildCount(); i++) {
            System.out.println("  item: " + ((TextView) items.getChildAt(i).findViewById(android.R.id.text1)).getText());
        }
    }
}
