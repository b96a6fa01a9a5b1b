/*
 * Shows the user's favourite live channels and movies in two swipeable tabs. On creation it posts
 * the stored credentials to the favourites service, parses the reply's live and movie arrays into
 * the static favlivelist and favmovielist, and only then attaches a pager holding the two
 * favourite fragments and titles the tabs. The lists are public static fields that code outside
 * this class can read. When the RemovefromFavCallback fires, callfav clears both lists and repeats
 * the whole request.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradatia.bradatia.JavaFiles.Fragment.FavouriteLiveChannelFragment;
import com.bradatia.bradatia.JavaFiles.Fragment.FavouriteMoviesFragment;
import com.bradatia.bradatia.JavaFiles.Interface.RemovefromFavCallback;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.IJSONParseListener;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.JSONRequestResponse;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouritesActivity extends AppCompatActivity implements IJSONParseListener, RemovefromFavCallback {
    /**
     * SuccessResponse parses a reply only when its request code equals this value.
     */
    final int GET_FAVOURITE_CHANNELS=152;
    ProgressDialog pDialog;
    TabLayout tabsfavouritepage;
    ViewPager viewpagerfavouritepage;
    SharedPreferences logindetails;
    /**
     * Each entry maps ID, Name, KeyPicture and stream_ext to strings from the reply; InitView
     * replaces both lists with new ones and callfav clears them.
     */
    public static ArrayList<HashMap> favlivelist;
    public static ArrayList<HashMap> favmovielist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.favourites);

        InitView();
    }

    /**
     * The request starts before the views are looked up; this works because the reply comes back
     * later on a callback, by which time tabsfavouritepage and viewpagerfavouritepage are
     * assigned.
     */
    void InitView(){
        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);
        favlivelist=new ArrayList<>();
        favmovielist=new ArrayList<>();
        GetFavouritesChannels();
        tabsfavouritepage=(TabLayout) findViewById(R.id.tabsfavouritepage);
        viewpagerfavouritepage=(ViewPager) findViewById(R.id.viewpagerfavouritepage);
    }

    /**
     * Must run after setupWithViewPager, which creates one tab per pager page; getTabAt returns
     * null for a missing position, so fewer than two pages would make this throw.
     */
    private void setupTabTitles() {

        tabsfavouritepage.getTabAt(0).setText("Live");
        tabsfavouritepage.getTabAt(1).setText("Movie");
    }

    /**
     * A new adapter with new fragment instances is built on every successful reply, so a refresh
     * through callfav rebuilds both tabs from the refilled lists.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FavouriteLiveChannelFragment(), "newsfeed");
        adapter.addFragment(new FavouriteMoviesFragment(), "calender");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in parallel lists; a page position indexes both, so addFragment
     * must always add to the two together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves tabs made by setupWithViewPager without text; their labels
            // come from setupTabTitles instead of the titles passed to addFragment.
            return null;
        }
    }

    /**
     * Runs when a favourite is removed: both lists are emptied first because the parser only
     * appends, then the full favourites list is fetched again.
     */
    @Override
    public void callfav() {
        favlivelist.clear();
        favmovielist.clear();
        GetFavouritesChannels();
    }

    void GetFavouritesChannels(){

        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();

        // This service takes the name under the key user_name, unlike the username key sent by the
        // login and catalogue requests.
        parms.putString("user_name", logindetails.getString("username",""));
        parms.putString("password", logindetails.getString("password",""));

        MyVolley.init(FavouritesActivity.this);
        // The dialog is shown before the request is posted, so every callback below has a dialog
        // to dismiss.
        ShowProgressDilog(FavouritesActivity.this);
        mResponse.getResponse(Request.Method.POST, "http://tv.provider.example/xtreamcodes/webService/index.php?task=getFavoriteChannelsForUser", GET_FAVOURITE_CHANNELS, this, parms,false);
    }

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

    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        DismissProgress(FavouritesActivity.this);
        Utility.ShowErrorAlert(FavouritesActivity.this, "Some Error occured!!!Please try after some time");
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {
        DismissProgress(FavouritesActivity.this);

        if(requestCode==GET_FAVOURITE_CHANNELS){
            System.out.println("Response for Submit GET_FAVOURITE_CHANNELS::"+response);

            try{
                JSONObject res=response.getJSONObject("response");

                // Any status other than success, compared ignoring case, shows the server's
                // error_message and skips the pager setup, leaving the tabs empty.
                if (res.getString("status").equalsIgnoreCase("success")){
                    JSONArray livechannels=res.getJSONArray("live");

                    for (int a=0;a<livechannels.length();a++){
                        HashMap eachchannel=new HashMap<>();
                        JSONObject objchannel=livechannels.getJSONObject(a);
                        // Every field, stream_id included, is read as a string; a missing key
                        // throws into the catch below.
                        eachchannel.put("ID",objchannel.getString("stream_id"));
                        eachchannel.put("Name",objchannel.getString("stream_display"));
                        eachchannel.put("KeyPicture",objchannel.getString("stream_icon"));
                        eachchannel.put("stream_ext",objchannel.getString("stream_ext"));
                        favlivelist.add(eachchannel);
                    }
                    JSONArray movies=res.getJSONArray("movie");

                    for (int a=0;a<movies.length();a++){
                        HashMap eachchannel=new HashMap<>();
                        JSONObject objchannel=movies.getJSONObject(a);
                        eachchannel.put("ID",objchannel.getString("stream_id"));
                        eachchannel.put("Name",objchannel.getString("stream_display"));
                        eachchannel.put("KeyPicture",objchannel.getString("stream_icon"));
                        eachchannel.put("stream_ext",objchannel.getString("stream_ext"));
                        favmovielist.add(eachchannel);
                    }

                    // The pager is attached only after both lists are filled, so the fragments it
                    // creates see complete data.
                    setupViewPager(viewpagerfavouritepage);
                    tabsfavouritepage.setupWithViewPager(viewpagerfavouritepage);
                    setupTabTitles();
                }else {
                    String error_message=res.getString("error_message");
                    Utility.ShowErrorAlert(FavouritesActivity.this, error_message);
                }
            }catch (Exception e){
                // A failure partway through keeps the entries already added but skips the pager
                // setup.
                e.printStackTrace();
                Utility.ShowErrorAlert(FavouritesActivity.this, "Some Error occured!!!Please try after some time");
            }
        }
    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {
        // Array and raw replies are not parsed for this screen and only close the dialog.
        DismissProgress(FavouritesActivity.this);
    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {
        DismissProgress(FavouritesActivity.this);
    }
}
