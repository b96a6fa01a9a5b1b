package com.bradatia.bradatia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bradatia.bradatia.JavaFiles.Activity.AppNavigationActivity;
import com.bradatia.bradatia.JavaFiles.Activity.LoginActivity;
import com.bradatia.bradatia.JavaFiles.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import panel.PanelServer;

/** Starts the panel replacement for each test, points the JVM's proxy at it, and follows the app's screens. */
public abstract class AppHarness {

    protected PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start(0).asHttpProxy();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** Runs the main looper, where the panel's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for an alert other than a progress dialog, and returns its message. */
    protected static String alert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    /** Fills in the login screen and presses its button. */
    protected static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.etloginusername)).setText(username);
        ((EditText) login.findViewById(R.id.etloginpassword)).setText(password);
        login.findViewById(R.id.btnactivationcodesubmit).performClick();
    }

    /** Logs in through the login screen and returns the main menu once it has loaded the panel's channels. */
    protected static AppNavigationActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, username, password);
        AppNavigationActivity menu = next(login, AppNavigationActivity.class);
        waitFor(() -> !Constant.moviecategorylist.isEmpty());
        return menu;
    }

    /** Waits for the activity to start its next screen, and opens it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
