package com.bradatia.bradatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradatia.bradatia.JavaFiles.Activity.AppNavigationActivity;
import com.bradatia.bradatia.JavaFiles.Activity.LoginActivity;
import com.bradatia.bradatia.JavaFiles.Activity.SettingsActivity;
import com.bradatia.bradatia.JavaFiles.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHarness {

    AppNavigationActivity menu;

    SettingsActivity openSettings(String username, String password) throws InterruptedException {
        menu = logIn(username, password);
        menu.findViewById(R.id.tvappnavigationsettings).performClick();
        return next(menu, SettingsActivity.class);
    }

    static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** Asserts that the selected tab has the foreground colour behind it and the other the background. */
    static void selected(SettingsActivity settings, int tab, int other) {
        int fourground = settings.getResources().getColor(R.color.fourground);
        int background = settings.getResources().getColor(R.color.background);
        TextView selected = settings.findViewById(tab), unselected = settings.findViewById(other);
        assertEquals(fourground, ((ColorDrawable) selected.getBackground()).getColor());
        assertEquals(background, selected.getCurrentTextColor());
        assertEquals(background, ((ColorDrawable) unselected.getBackground()).getColor());
        assertEquals(fourground, unselected.getCurrentTextColor());
    }

    @Test
    public void theUserTabShowsTheAccountAndAboutUsSwapsTheTabs() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        SettingsActivity settings = openSettings("demo", "demo123");
        assertEquals("demo", text(settings, R.id.tvusersettingsvalueusername));
        assertEquals("01-01-2030 00:00 (GMT)", text(settings, R.id.tvusersettingsvalueexpdate));
        assertEquals("2", text(settings, R.id.tvusersettingsvaluemaxconnetin));
        assertEquals("01/01/2018 12:00:00.000", text(settings, R.id.tvusersettingsvalueacccreatedate));
        selected(settings, R.id.tvsettingsuser, R.id.tvsettingsaboutus);

        settings.findViewById(R.id.tvsettingsaboutus).performClick();
        ViewGroup values = settings.findViewById(R.id.llsettingsvalues);
        assertEquals(1, values.getChildCount());
        assertEquals(R.id.llaboutussettings, values.getChildAt(0).getId());
        selected(settings, R.id.tvsettingsaboutus, R.id.tvsettingsuser);
        settings.findViewById(R.id.tvsettingsuser).performClick();
        assertEquals(R.id.llusersettingsvalue, values.getChildAt(0).getId());
    }

    @Test
    public void anAccountWithoutExpiryDateSaysSo() throws Exception {
        SettingsActivity settings = openSettings("lifetime", "forever1");
        assertEquals("No Expiry Date Avalable", text(settings, R.id.tvusersettingsvalueexpdate));
    }

    @Test
    public void logOutClearsTheLoginAndTheNextStartAsksForIt() throws Exception {
        SettingsActivity settings = openSettings("demo", "demo123");
        settings.findViewById(R.id.tvusersettingsvaluelogout).performClick();
        assertTrue(settings.getSharedPreferences("logindetails", 0).getAll().isEmpty());
        assertTrue(menu.isFinishing());
        assertTrue(settings.isFinishing());
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }
}
