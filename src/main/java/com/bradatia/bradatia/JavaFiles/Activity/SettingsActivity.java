/*
 * Settings screen with two tabs, user details and about, each built by inflating a layout and
 * swapping it into llsettingsvalues. The user tab reads the saved login details from the
 * logindetails preferences, formats the expiry and creation times, and offers a logout that clears
 * those preferences and closes both this screen and the navigation activity. The selected tab is
 * marked by swapping the foreground and background colours of the two tab labels.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradatia.bradatia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SettingsActivity extends Activity {

    TextView tvsettingsuser,tvsettingsaboutus;
    LinearLayout llsettingsvalues;
    SharedPreferences logindetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);
        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);
        // The views must be bound before the listeners and the first ShowUserDeatils call below
        // use them.
        initview();

        tvsettingsuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowUserDeatils();
            }
        });

        tvsettingsaboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAboutUS();
            }
        });

        // The user tab is the one shown when the screen opens.
        ShowUserDeatils();

    }

    void initview()
    {
        tvsettingsuser = findViewById(R.id.tvsettingsuser);
        tvsettingsaboutus = findViewById(R.id.tvsettingsaboutus);
        llsettingsvalues = findViewById(R.id.llsettingsvalues);
    }

    void ShowUserDeatils()
    {
        LinearLayout viewGroup = findViewById(R.id.llusersettingsvalue);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View userview = layoutInflater.inflate(R.layout.user_settings_value, viewGroup);
        TextView tvusersettingsvalueusername = userview.findViewById(R.id.tvusersettingsvalueusername);

        tvusersettingsvalueusername.setText(logindetails.getString("username",""));

        TextView tvusersettingsvalueexpdate = userview.findViewById(R.id.tvusersettingsvalueexpdate);
        // An expiry saved as the string "null" means there is none; any other value is parsed as
        // Unix seconds, so an empty or non-numeric value throws NumberFormatException.
        if(logindetails.getString("exp_date","").equalsIgnoreCase("null"))
        {
            tvusersettingsvalueexpdate.setText("No Expiry Date Avalable");
        }
        else {
            String exp_date = logindetails.getString("exp_date","");
            // The stored seconds are multiplied by 1000 before formatting; for example, 1,000
            // seconds becomes 1,000,000 ms.
            tvusersettingsvalueexpdate.setText(getUnixDateMyporfile(exp_date) + " (GMT)");
        }
        TextView tvusersettingsvaluemaxconnetin = userview.findViewById(R.id.tvusersettingsvaluemaxconnetin);
        tvusersettingsvaluemaxconnetin.setText(logindetails.getString("max_connections",""));

        TextView tvusersettingsvalueacccreatedate = userview.findViewById(R.id.tvusersettingsvalueacccreatedate);
        // created_at is passed on as epoch milliseconds with no scaling, unlike exp_date, and is
        // formatted in the device's default time zone.
        tvusersettingsvalueacccreatedate.setText(getDate(Long.parseLong(logindetails.getString("created_at","")), "dd/MM/yyyy hh:mm:ss.SSS"));

        TextView tvusersettingsvaluelogout = userview.findViewById(R.id.tvusersettingsvaluelogout);

        tvusersettingsvaluelogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the cleared login is stored before the screens
                // close, and the splash check then finds an empty username.
                SharedPreferences.Editor rem = logindetails.edit();
                rem.clear();
                rem.commit();
                // The navigation screen is closed through its static reference as well as this
                // one.
                AppNavigationActivity.appnavigationactivity.finish();
                finish();
            }
        });

        // Clearing the container first keeps only one tab's content in it.
        llsettingsvalues.removeAllViews();
        llsettingsvalues.addView(userview);
        // The selected tab gets a fourground background with background-coloured text; ShowAboutUS
        // applies the mirror image.
        tvsettingsuser.setBackgroundColor(getResources().getColor(R.color.fourground));
        tvsettingsaboutus.setBackgroundColor(getResources().getColor(R.color.background));
        tvsettingsuser.setTextColor(getResources().getColor(R.color.background));
        tvsettingsaboutus.setTextColor(getResources().getColor(R.color.fourground));
    }

    void ShowAboutUS()
    {
        LinearLayout viewGroup = findViewById(R.id.llaboutussettings);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View aboutusview = layoutInflater.inflate(R.layout.aboutus_settings_value, viewGroup);

        llsettingsvalues.removeAllViews();
        llsettingsvalues.addView(aboutusview);

        tvsettingsuser.setBackgroundColor(getResources().getColor(R.color.background));
        tvsettingsaboutus.setBackgroundColor(getResources().getColor(R.color.fourground));

        tvsettingsuser.setTextColor(getResources().getColor(R.color.fourground));
        tvsettingsaboutus.setTextColor(getResources().getColor(R.color.background));
    }

    /**
     * Formats epoch milliseconds with the given pattern in the default time zone; with the pattern
     * used above, hh gives 12-hour hours and no AM/PM marker.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Converts Unix seconds to a dd-MM-yyyy HH:mm string fixed to GMT, which matches the " (GMT)"
     * suffix the caller adds; non-numeric input throws NumberFormatException.
     */
    String getUnixDateMyporfile(String rdatetime){


        Date date = new Date(Long.parseLong(rdatetime)*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm"); // the format of your date
        sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // give a timezone reference for formatting
        String formattedDate = sdf.format(date);
        return formattedDate;
    }
}
