/*
 * Tests the login screen against the panel replacement. Blank fields, wrong credentials, an
 * expired account and an unreachable panel each end in an alert. A good login saves the account to
 * the logindetails preferences and opens the menu. The free-trial and contact links open view
 * intents.
 */
package com.bradatia.bradatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.bradatia.bradatia.JavaFiles.Activity.AppNavigationActivity;
import com.bradatia.bradatia.JavaFiles.Activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * alert() clears the dialog it read, so each call in a test sees only the alert from its own
     * submit.
     */
    String alertAfter(String username, String password) throws InterruptedException {
        submit(login, username, password);
        return alert();
    }

    @Test
    public void blankFieldsAreRefusedBeforeAnyRequest() throws Exception {
        // A lone space counts as blank, so the username is trimmed before it is checked.
        assertEquals("UserName can not be blank", alertAfter(" ", "demo123"));
        assertEquals("Password can not be blank", alertAfter("demo", ""));
    }

    @Test
    public void thePanelsRefusalsAreShown() throws Exception {
        // A wrong password and an expired account get different messages, and neither opens the
        // menu.
        assertEquals("Please enter correct usernames and password", alertAfter("demo", "wrong"));
        assertEquals("Expired", alertAfter("olduser", "old123"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // With the panel stopped, the request fails on the network and the app shows its generic
        // error message.
        panel.stop();
        assertEquals("Some Error occured!!!Please try after some time", alertAfter("demo", "demo123"));
    }

    @Test
    public void anActiveAccountIsSavedAndTheMenuOpens() throws Exception {
        submit(login, "demo", "demo123");
        next(login, AppNavigationActivity.class);
        // Apart from username and password, none of these values is typed in, so they come from
        // the login reply.
        SharedPreferences saved = login.getSharedPreferences("logindetails", 0);
        assertEquals("demo", saved.getString("username", ""));
        assertEquals("demo123", saved.getString("password", ""));
        assertEquals("Active", saved.getString("status", ""));
        assertEquals("1893456000", saved.getString("exp_date", ""));
        assertEquals("2", saved.getString("max_connections", ""));
        assertEquals("tv.provider.example", saved.getString("url", ""));
        assertEquals("25461", saved.getString("port", ""));
    }

    @Test
    public void freeTrialAndContactUsOpenTheBrowser() {
        // Robolectric records started intents instead of opening a browser, and
        // getNextStartedActivity returns them in order.
        login.findViewById(R.id.tvlogintrial).performClick();
        Intent trial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trial.getAction());
        assertEquals("https://www.provider.example/free-trial/", trial.getDataString());
        login.findViewById(R.id.tvlogincontactus).performClick();
        assertEquals("https://www.provider.example/contact/", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
