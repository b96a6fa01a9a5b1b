/*
 * Collects a user name and password, posts them to the player API and, for an active account,
 * stores the returned account and server details in the logindetails preferences before opening
 * AppNavigationActivity. Blank fields are rejected locally, so no request is made for them. Two
 * text links open web pages in the browser. Every reply callback closes the progress dialog, but
 * only the JSON object reply is interpreted.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.IJSONParseListener;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.JSONRequestResponse;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements IJSONParseListener {

    /**
     * SuccessResponse handles a reply only when its request code equals this value.
     */
    final int LOGIN=101;
    SharedPreferences logindetails;
    EditText etloginusername,etloginpassword;
    Button btnactivationcodesubmit;
    TextView tvlogintrial,tvlogincontactus;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);
        // The same preference file is later read by AppNavigationActivity and FavouritesActivity
        // for their requests.
        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);
        etloginusername=findViewById(R.id.etloginusername);
        etloginpassword=findViewById(R.id.etloginpassword);
        btnactivationcodesubmit=findViewById(R.id.btnactivationcodesubmit);
        tvlogintrial=findViewById(R.id.tvlogintrial);
        tvlogincontactus=findViewById(R.id.tvlogincontactus);


        tvlogintrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/free-trial/"));
                startActivity(browserIntent);
            }
        });

        tvlogincontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example/contact/"));
                startActivity(browserIntent);
            }
        });


        btnactivationcodesubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so a value of only spaces counts as blank; the user
                // name is checked first, so at most one alert shows per tap.
                String userid=etloginusername.getText().toString().trim();
                String password=etloginpassword.getText().toString().trim();

                if (userid.equalsIgnoreCase("")){
                    Utility.ShowErrorAlert(LoginActivity.this,"UserName can not be blank");
                }else if (password.equalsIgnoreCase("")){
                    Utility.ShowErrorAlert(LoginActivity.this,"Password can not be blank");
                }else {
                    Login(userid, password);
                }

            }
        });
    }

    /**
     * Sends the credentials as POST parameters username and password; the reply reaches
     * SuccessResponse or ErrorResponse tagged with LOGIN.
     */
    void Login(String username,String pass){

        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();

        parms.putString("username", username);
        parms.putString("password", pass);

        MyVolley.init(LoginActivity.this);
        ShowProgressDilog(LoginActivity.this);
        mResponse.getResponse(Request.Method.POST, "http://tv.provider.example:25461/player_api.php", LOGIN, this, parms,false);
    }

    /**
     * Each call makes a new non-cancelable dialog; the custom layout is set after show() so it
     * replaces the dialog's own content.
     */
    void ShowProgressDilog(Context c) {
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    void DismissProgress(Context c) {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * On a network or server error the alert is shown and the login screen finishes at once.
     */
    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        DismissProgress(LoginActivity.this);
        Utility.ShowErrorAlert(LoginActivity.this, "Some Error occured!!!Please try after some time");
        finish();
    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {
        DismissProgress(LoginActivity.this);
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {
        DismissProgress(LoginActivity.this);
        if(requestCode==LOGIN){
            // The response carries the user's password, so its body is not logged
            System.out.println("Response for Submit LOGIN received");
            try{
                // An auth of 0 rejects the credentials; any other value goes on to the account
                // status check.
                JSONObject res=response.getJSONObject("user_info");
                int auth=res.getInt("auth");
                if (auth==0){
                    Utility.ShowErrorAlert(LoginActivity.this, "Please enter correct usernames and password");
                }else {
                    String status=res.getString("status");
                    // Only an Active status, compared ignoring case, completes login; any other
                    // status text is shown as the alert.
                    if (status.equalsIgnoreCase("Active")){
                        // Username and password are taken from the reply, not the typed fields, so
                        // the stored values are whatever the server returned.
                        String username=res.getString("username");
                        String password=res.getString("password");
                        String message=res.getString("message");
                        String exp_date=res.getString("exp_date");
                        String is_trial=res.getString("is_trial");
                        String active_cons=res.getString("active_cons");
                        String created_at=res.getString("created_at");
                        // max_connections is read as a number and stored as text, e.g. 2 becomes
                        // "2", since every value in this file is a string.
                        String max_connections=String.valueOf(res.getInt("max_connections"));

                        // server_info is read before the editor is opened, so a missing url or
                        // port throws into the catch and nothing is stored.
                        JSONObject server_info=response.getJSONObject("server_info");
                        String url=server_info.getString("url");
                        String port=server_info.getString("port");




                        SharedPreferences.Editor rem = logindetails.edit();
                        rem.putString("username", username);
                        rem.putString("password", password);
                        rem.putString("message", message);
                        // auth is stored as the string form of the value checked above.
                        rem.putString("auth", res.getString("auth"));
                        rem.putString("status", status);
                        rem.putString("exp_date", exp_date);
                        rem.putString("is_trial", is_trial);
                        rem.putString("active_cons", active_cons);
                        rem.putString("created_at", created_at);
                        rem.putString("max_connections", max_connections);

                        rem.putString("url",url);

                        rem.putString("port", port);
                        // commit writes synchronously, and the next screen reads username and
                        // password from this file as soon as it is created.
                        rem.commit();

                        Intent i = new Intent(LoginActivity.this, AppNavigationActivity.class);
                        startActivity(i);
                        // Finishing removes the login screen, so going back from the navigation
                        // screen does not return here.
                        finish();
                    }else {
                        Utility.ShowErrorAlert(LoginActivity.this, status);
                    }

                }
            }catch (Exception e){
                // A missing or mistyped field in user_info lands here with the generic alert; no
                // preferences are written.
                e.printStackTrace();
                Utility.ShowErrorAlert(LoginActivity.this, "Some Error occured!!!Please try after some time");
            }

        }

    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {
        // Raw string replies are not parsed here; they only close the dialog.
        DismissProgress(LoginActivity.this);
    }
}
