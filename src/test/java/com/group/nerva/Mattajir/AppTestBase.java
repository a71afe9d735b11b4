package com.group.nerva.Mattajir;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and gives the tests a way to wait for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void resetUser() {
        Globals.logged = false;
        Globals.userIsVerified = false;
        Globals.loginMode = "";
        Globals.accountId = "";
        Globals.userName = "";
        Globals.accountUserName = "";
        Globals.globalTabPosition = 0;
        Globals.SubMenuOpened_position = 100;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Starts the app and waits until the home sections have arrived. */
    protected static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = home.findViewById(R.id.progress_bar);
        waitFor("the home sections", () -> progress.getVisibility() != View.VISIBLE);
        return home;
    }

    /** Runs the main looper until the latest toast shows the text. */
    protected static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the activity's text view. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity that the given one started last. */
    protected static Intent startedBy(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
