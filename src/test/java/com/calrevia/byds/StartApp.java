/*
 * Prints the Application's class and label, then builds AppActivity through setup and prints its
 * class and whether it is finishing; nothing is asserted, so the run fails only if startup throws.
 */
package com.calrevia.byds;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric and prints what started (README: "Start the app"). The default
 * test run leaves it out: its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + application.getClass().getName()
                + " \"" + application.getApplicationInfo().loadLabel(application.getPackageManager()) + "\"");
        // setup runs create, start and resume, so a finishing flag of true means the activity
        // closed itself during startup.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("Activity started and resumed: " + activity.getClass().getName()
                + " (finishing: " + activity.isFinishing() + ")");
    }
}
