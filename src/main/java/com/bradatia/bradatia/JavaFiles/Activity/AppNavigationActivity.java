/*
 * Shows a full-screen menu whose four text entries each open another screen, and on creation
 * fetches the account's category and stream catalogue using the stored login. The reply fills the
 * static category lists in Constant in two passes: first the live and movie categories, then each
 * available stream is appended to the channel list of every category whose id matches.
 * VideoPlayActivity's static fields are set before the live or movie screen is started, so the
 * next screen gets the stream type without Intent extras. A non-cancelable progress dialog covers
 * the screen from the request until one of the listener callbacks closes it.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradatia.bradatia.JavaFiles.GetterSetter.ItemChannelCategorywithChannels;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.IJSONParseListener;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.JSONRequestResponse;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.bradatia.bradatia.JavaFiles.Utils.Constant;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppNavigationActivity extends Activity implements IJSONParseListener {

    /**
     * SuccessResponse only parses a reply whose request code equals this value; replies with any
     * other code just close the dialog.
     */
    final int GET_CHANNEL_DATA = 102;
    /**
     * Static reference to the latest instance, assigned in onCreate and replaced each time the
     * screen is created again.
     */
    public static Activity appnavigationactivity;
    TextView tvappnavigationlive, tvappnavigationmovies, tvappnavigationfavourites, tvappnavigationsettings;
    SharedPreferences logindetails;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appnavigation);

        appnavigationactivity=AppNavigationActivity.this;

        // Same preference file LoginActivity fills after a successful login; the catalogue request
        // reads username and password from it.
        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);
        tvappnavigationlive=findViewById(R.id.tvappnavigationlive);
        tvappnavigationmovies=findViewById(R.id.tvappnavigationmovies);
        tvappnavigationfavourites=findViewById(R.id.tvappnavigationfavourites);
        tvappnavigationsettings=findViewById(R.id.tvappnavigationsettings);

        tvappnavigationmovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stream type travels through a static field rather than an Intent extra, so
                // it must be assigned before startActivity.
                VideoPlayActivity.stream_type="movie";
                startActivity(new Intent(AppNavigationActivity.this,MovieDetailsActivity.class));
            }
        });

        tvappnavigationlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.stream_type="live";
                // The favourite flag is static and keeps its last value, so it is reset here so an
                // earlier launch does not carry over to this live launch.
                VideoPlayActivity.isfavourite=false;
                startActivity(new Intent(AppNavigationActivity.this,VideoPlayActivity.class));
            }
        });

        tvappnavigationfavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppNavigationActivity.this,FavouritesActivity.class));
            }
        });

        tvappnavigationsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppNavigationActivity.this,SettingsActivity.class));
            }
        });

        // SuccessResponse only appends to these shared lists, so they are emptied before each
        // request; without this, recreating the screen would duplicate every category.
        Constant.categorylist.clear();
        Constant.moviecategorylist.clear();
        GetChannelData();


    }

    /**
     * Builds the credential parameters, shows the progress dialog and posts the request; the reply
     * arrives later through one of the IJSONParseListener callbacks below, tagged with
     * GET_CHANNEL_DATA.
     */
    void GetChannelData(){

        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();

        // Missing preference values fall back to empty strings, so the request is still sent even
        // if nothing was stored.
        parms.putString("username", logindetails.getString("username",""));
        parms.putString("password", logindetails.getString("password",""));

        ShowProgressDilog(AppNavigationActivity.this);

        MyVolley.init(AppNavigationActivity.this);
        mResponse.getResponse(Request.Method.POST, "http://tv.provider.example:25461/panel_api.php", GET_CHANNEL_DATA, this, parms,false);
    }

    /**
     * Each call creates a new dialog and points pDialog at it; setContentView is called after
     * show() so the custom layout replaces the one the dialog installs when first shown, and the
     * transparent background leaves only that layout visible.
     */
    void ShowProgressDilog(Context c) {
        pDialog = new ProgressDialog(c);
        pDialog.show();
        // Not cancelable, so the back key cannot hide it; it stays until a callback calls
        // DismissProgress.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    /**
     * Dismisses only when a dialog exists and is showing, so calling it before any request, or
     * twice, does nothing.
     */
    void DismissProgress(Context c) {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * On a network or server failure the category lists stay empty, because they were cleared in
     * onCreate before the request.
     */
    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        DismissProgress(AppNavigationActivity.this);
        Utility.ShowErrorAlert(AppNavigationActivity.this, "Some Error occured!!!Please try after some time");
    }

    /**
     * This screen expects an object reply; an array reply is not parsed and only closes the
     * dialog.
     */
    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {
        DismissProgress(AppNavigationActivity.this);
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {
        DismissProgress(AppNavigationActivity.this);
        if(requestCode==GET_CHANNEL_DATA){
            System.out.println("Response for Submit GET_CHANNEL_DATA::"+response);
            try{
                // The reply must hold a categories object with live and movie arrays and an
                // available_channels object keyed by stream; a missing key or wrong type throws
                // into the catch below.
                JSONObject categories=response.getJSONObject("categories");
                JSONArray liveobj=categories.getJSONArray("live");
                for (int a=0;a<liveobj.length();a++){
                    JSONObject objchannelcatgory=liveobj.getJSONObject(a);
                    ItemChannelCategorywithChannels eachlivecategory=new ItemChannelCategorywithChannels();
                    eachlivecategory.setCatid(objchannelcatgory.getString("category_id"));
                    eachlivecategory.setCatname(objchannelcatgory.getString("category_name"));
                    // Each category starts with an empty channel list so the matching loop below
                    // can append to it directly.
                    eachlivecategory.setChannels(new ArrayList<HashMap>());
                    Constant.categorylist.add(eachlivecategory);
                }

                JSONArray movieobj=categories.getJSONArray("movie");
                for (int a=0;a<movieobj.length();a++){
                    JSONObject objchannelcatgory=movieobj.getJSONObject(a);
                    ItemChannelCategorywithChannels eachmoviecategory=new ItemChannelCategorywithChannels();
                    eachmoviecategory.setCatid(objchannelcatgory.getString("category_id"));
                    eachmoviecategory.setCatname(objchannelcatgory.getString("category_name"));
                    eachmoviecategory.setChannels(new ArrayList<HashMap>());
                    Constant.moviecategorylist.add(eachmoviecategory);
                }

                // Streams are filed under the categories built above, so both category arrays must
                // be parsed before this loop runs.
                JSONObject available_channels=response.getJSONObject("available_channels");

                Iterator<String> keys= available_channels.keys();
                while (keys.hasNext()){
                    String uniquekey=keys.next();

                    JSONObject objchannels=available_channels.getJSONObject(uniquekey);

                    // Streams whose type is neither live nor movie match neither branch and are
                    // skipped.
                    if (objchannels.getString("stream_type").equals("live")){
                        // A JSON null read with getString comes back as the text "null", so this
                        // string test drops streams without a category.
                        if (!objchannels.getString("category_id").equals("null")){
                            HashMap<String,Object> eachchannels=new HashMap<>();
                            eachchannels.put("Name",objchannels.getString("name"));
                            // The id is stored as an Integer here, while FavouritesActivity stores
                            // stream_id as a String.
                            eachchannels.put("ID",objchannels.getInt("stream_id"));
                            eachchannels.put("KeyPicture",objchannels.getString("stream_icon"));
                            String cat_id=objchannels.getString("category_id");
                            // Linear scan over every category with a case-insensitive id match;
                            // each matching category gets the same map, and e.g. 30 categories and
                            // 2000 streams cost 60000 comparisons.
                            for (int a=0;a<Constant.categorylist.size();a++){
                                if (cat_id.equalsIgnoreCase(Constant.categorylist.get(a).getCatid())){
                                    if (Constant.categorylist.get(a).getChannels()==null){
                                        ArrayList<HashMap> arr=new ArrayList<>();
                                        Constant.categorylist.get(a).setChannels(arr);
                                    }
                                    Constant.categorylist.get(a).getChannels().add(eachchannels);
                                }
                            }
                        }
                    }else if (objchannels.getString("stream_type").equals("movie")){
                        if (!objchannels.getString("category_id").equals("null")){
                            HashMap<String,Object> eachchannels=new HashMap<>();
                            eachchannels.put("Name",objchannels.getString("name"));
                            eachchannels.put("ID",objchannels.getInt("stream_id"));
                            eachchannels.put("KeyPicture",objchannels.getString("stream_icon"));
                            // Only movies record the file extension; optString returns null when
                            // the key is absent, so the map can hold a null value.
                            eachchannels.put("container_extension",objchannels.optString("container_extension",null));
                            String cat_id=objchannels.getString("category_id");
                            for (int a=0;a<Constant.moviecategorylist.size();a++){
                                if (cat_id.equalsIgnoreCase(Constant.moviecategorylist.get(a).getCatid())){
                                    if (Constant.moviecategorylist.get(a).getChannels()==null){
                                        ArrayList<HashMap> arr=new ArrayList<>();
                                        Constant.moviecategorylist.get(a).setChannels(arr);
                                    }
                                    Constant.moviecategorylist.get(a).getChannels().add(eachchannels);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // A failure partway through leaves whatever categories and streams were already
                // added in the shared lists.
                e.printStackTrace();
                Utility.ShowErrorAlert(AppNavigationActivity.this, "Some Error occured!!!Please try after some time");
            }
        }
    }

    /**
     * Raw string replies are not parsed here; they only close the dialog.
     */
    @Override
    public void SuccessResponseRaw(String response, int requestCode) {

        DismissProgress(AppNavigationActivity.this);
    }
}
