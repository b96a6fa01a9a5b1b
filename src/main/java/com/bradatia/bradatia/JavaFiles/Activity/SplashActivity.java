/*
 * Entry screen that routes on network state and saved login. Without a connection it shows a toast
 * and closes. With a connection, an empty saved username leads to LoginActivity after a
 * three-second delay on a background thread, while a saved username goes straight to
 * AppNavigationActivity.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

public class SplashActivity extends Activity {
    final int LOGIN_WITH_MAC = 101;
    SharedPreferences logindetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);

        if (Utility.isNetworkAvailable(this) == true) {


            // A stored username is taken as the sign of a saved login; SettingsActivity's logout
            // clears it.
            if(logindetails.getString("username","").equalsIgnoreCase(""))
            {

                // Sleeping on a separate thread keeps the splash layout visible without blocking
                // the UI thread.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {

                            // Placed in finally so navigation still happens if the sleep is
                            // interrupted; startActivity and finish run on this worker thread.
                            Intent i = new Intent(SplashActivity.this,LoginActivity.class);
                            startActivity(i);
                            finish();

                        }

                    }

                };

                t.start();
            }else {
                Intent i = new Intent(SplashActivity.this, AppNavigationActivity.class);
                startActivity(i);
                // finish() removes the splash screen from the back stack, so pressing Back does
                // not return to it.
                finish();
            }

        } else {
            Toast.makeText(SplashActivity.this,
                    "No network connection available!!!Please turn on internet", Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }
}
