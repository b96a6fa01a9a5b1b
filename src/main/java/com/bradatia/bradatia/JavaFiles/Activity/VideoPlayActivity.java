/*
 * Full-screen player that streams one channel at a time and overlays a category and channel picker
 * on the video. onCreate reads the stored login, builds the views, then starts the first channel
 * of the first category, or a saved category and channel when isfavourite is set. InitView must
 * run before either populate method, because it picks the category list they index, live or movie,
 * from stream_type. Picker actions rebuild a stream URL from the stored username, password and
 * channel ID, and player state changes drive a spinner and a timer that hides the picker. A long
 * press posts the channel to a favourites web service, whose reply comes back through the
 * IJSONParseListener callbacks.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.devbrackets.android.exomedia.EMVideoView;
import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;
import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.bradatia.bradatia.JavaFiles.Adapter.ChannelListAdapter;
import com.bradatia.bradatia.JavaFiles.GetterSetter.ItemChannelCategorywithChannels;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.IJSONParseListener;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.JSONRequestResponse;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.bradatia.bradatia.JavaFiles.Utils.Constant;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayActivity extends Activity implements IJSONParseListener {

    EMVideoView emVideoView;
    /**
     * Compared case-insensitively against "movie" in InitView; any other value selects the live
     * category list and turns off the player's default controls.
     */
    public static String stream_type = "live";
    ImageView ivleftarrow, ivrightarow, ivchannelrunningimage;
    TextView tvcategoryname;
    ListView lvchannellist;
    LinearLayout llchannelnavigation, llchannelcategorylist;
    SharedPreferences logindetails;
    /**
     * Set in InitView to one of the shared Constant lists, and every lookup by category position
     * goes through it, so it must not be empty when onCreate populates the screen.
     */
    ArrayList<ItemChannelCategorywithChannels> list;
    /**
     * Request code passed with the favourites POST and handed back as requestCode; the callbacks
     * below ignore it because no other request is issued here.
     */
    final int ADD_TO_FAVOURITE = 141;
    ProgressDialog pDialog;
    CountDownTimer hidenavigationtimer;
    /**
     * Static and only read in this class: when isfavourite is true, onCreate opens list[catpos]
     * and plays channel channelpos of it instead of the first channel.
     */
    public static Boolean isfavourite = false;
    public static int catpos = 0, channelpos = 0;

    /**
     * Index into list of the category whose channels fill lvchannellist; the arrow buttons move it
     * with wrap-around.
     */
    int currentcategoryposition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title request and
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_play);
        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);
        // InitView assigns list, which both populate methods read, so it has to run before the
        // branch below.
        InitView();
        InitViewAction();

        if (isfavourite) {
            PopulateChanneldataFavourite();
        } else {
            PopulateChanneldataFirstTime();
        }
    }

    void InitView() {
        pDialog = new ProgressDialog(this);
        emVideoView = findViewById(R.id.video_view);

        ivleftarrow = findViewById(R.id.ivleftarrow);
        ivrightarow = findViewById(R.id.ivrightarow);
        tvcategoryname = findViewById(R.id.tvcategoryname);
        lvchannellist = findViewById(R.id.lvchannellist);
        llchannelnavigation = findViewById(R.id.llchannelnavigation);
        llchannelcategorylist = findViewById(R.id.llchannelcategorylist);
        ivchannelrunningimage = findViewById(R.id.ivchannelrunningimage);

        emVideoView.addExoPlayerListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {

                System.out.println("onStateChanged" + playbackState);
                // State 4 ends buffering: the spinner is dismissed and a fresh 4 second countdown,
                // replacing any pending one, hides the picker and returns focus to the video.
                // State 3 shows the spinner, but only while the picker is hidden.
                if (playbackState == 4) {
                    DismissProgress(VideoPlayActivity.this);
                    if (hidenavigationtimer != null) {
                        hidenavigationtimer.cancel();
                    }
                    // onTick does nothing, so the 1000 ms interval has no effect; only onFinish
                    // after 4000 ms matters.
                    hidenavigationtimer = new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            llchannelnavigation.setVisibility(View.GONE);
                            isNavigationVisible = false;
                            emVideoView.requestFocus();
                        }
                    }.start();
                } else if (playbackState == 3) {
                    if (!isNavigationVisible) {
                        ShowProgressDilog(VideoPlayActivity.this);
                    }
                }
            }


            @Override
            public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            public void onError(Exception e) {
                DismissProgress(VideoPlayActivity.this);
                // Any player error clears the spinner first so the alert is not covered by it.
                Utility.ShowErrorAlert(VideoPlayActivity.this, "Some Error occured!!!Please try after some time");
            }
        });
        if (stream_type.equalsIgnoreCase("movie")) {
            list = Constant.moviecategorylist;
            emVideoView.setDefaultControlsEnabled(true);
            emVideoView.setFastForwardButtonEnabled(true);
            // In movie mode a touch release toggles the picker. Returning true on ACTION_UP
            // consumes the release, while other actions return false and reach the player's own
            // handling.
            emVideoView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isNavigationVisible) {
                            llchannelnavigation.setVisibility(View.GONE);
                            isNavigationVisible = false;
                            emVideoView.requestFocus();
                        } else {
                            llchannelnavigation.setVisibility(View.VISIBLE);
                            isNavigationVisible = true;
                            ivleftarrow.requestFocus();
                            try {
                                // Position 0 is never restored here, and the initial -1 means
                                // nothing has been played yet; the catch keeps a bad selection
                                // from closing the screen.
                                if (previousselectedpos > 0) {
                                    lvchannellist.setSelection(previousselectedpos);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            emVideoView.setVideoViewControlsCallback(new EMVideoViewControlsCallback() {
                @Override
                public boolean onPlayPauseClicked() {
                    return false;
                }

                @Override
                public boolean onPreviousClicked() {
                    return false;
                }

                @Override
                public boolean onNextClicked() {
                    return false;
                }

                // Showing the default movie controls also opens the picker and moves focus to the
                // left arrow; returning false leaves the controls to behave normally.
                @Override
                public boolean onControlsShown() {
                    llchannelnavigation.setVisibility(View.VISIBLE);
                    isNavigationVisible = true;
                    ivleftarrow.requestFocus();
                    try {
                        if (previousselectedpos > 0) {
                            lvchannellist.setSelection(previousselectedpos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onControlsHidden() {
                    return false;
                }
            });


        } else {
            // Live streams use the shared category list and rely on the picker alone, with no
            // built-in transport controls.
            list = Constant.categorylist;
            emVideoView.setDefaultControlsEnabled(false);
        }

    }

    void InitViewAction() {
        ivleftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one category, wrapping from the first to the last: with 5 categories,
                // position 0 becomes 4.
                if (currentcategoryposition == 0) {
                    currentcategoryposition = list.size() - 1;
                    ChangeChannelCategory();
                } else {
                    currentcategoryposition = currentcategoryposition - 1;
                    ChangeChannelCategory();
                }
            }
        });

        ivrightarow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one category, wrapping from the last to the first: with 5
                // categories, position 4 becomes 0.
                if (currentcategoryposition == list.size() - 1) {
                    currentcategoryposition = 0;
                    ChangeChannelCategory();
                } else {
                    currentcategoryposition = currentcategoryposition + 1;
                    ChangeChannelCategory();
                }
            }
        });

        lvchannellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Playback stops before the new URI is set. The URL is built from the stored
                // credentials and the channel's ID under the current category: user "u", password
                // "p", ID "12" gives .../live/u/p/12.ts, whatever stream_type is.
                emVideoView.stopPlayback();
                String liveplayurl = "http://stream.example:25461/live/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + list.get(currentcategoryposition).getChannels().get(pos).get("ID").toString() + ".ts";
                emVideoView.setVideoURI(Uri.parse(liveplayurl));
                emVideoView.start();
                previousselectedpos = pos;
                try {
                    // Logo loading failures, such as a missing KeyPicture, are swallowed so they
                    // cannot stop the channel switch.
                    Picasso.with(VideoPlayActivity.this).load(list.get(currentcategoryposition).getChannels().get(pos).get("KeyPicture").toString()).into(ivchannelrunningimage);
                } catch (Exception e) {
                }
            }
        });
        lvchannellist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Reads ID, Name and KeyPicture from the pressed channel of the current category;
                // returning true keeps the long press from also firing the item click.
                AddtoFavourite(list.get(currentcategoryposition).getChannels().get(pos).get("ID").toString(),
                        list.get(currentcategoryposition).getChannels().get(pos).get("Name").toString(),
                        list.get(currentcategoryposition).getChannels().get(pos).get("KeyPicture").toString());
                return true;
            }
        });

        // Toggles the picker on a tap. Showing it focuses the left arrow and reselects the last
        // played row, and hiding it gives focus back to the video.
        emVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNavigationVisible) {
                    llchannelnavigation.setVisibility(View.GONE);
                    isNavigationVisible = false;
                    emVideoView.requestFocus();
                } else {
                    llchannelnavigation.setVisibility(View.VISIBLE);
                    isNavigationVisible = true;
                    ivleftarrow.requestFocus();
                    try {
                        if (previousselectedpos > 0) {
                            lvchannellist.setSelection(previousselectedpos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        llchannelcategorylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    void PopulateChanneldataFirstTime() {
        currentcategoryposition = 0;
        // Always opens category 0 and plays its channel 0, so the first category needs at least
        // one channel.
        tvcategoryname.setText(list.get(0).getCatname());
        lvchannellist.setAdapter(new ChannelListAdapter(this, R.layout.layout_row_channel_name_list, list.get(0).getChannels()));
        String liveplayurl = "http://stream.example:25461/live/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + list.get(0).getChannels().get(0).get("ID").toString() + ".ts";
        emVideoView.setVideoURI(Uri.parse(liveplayurl));
        emVideoView.start();
        previousselectedpos = 0;
        try {
            Picasso.with(VideoPlayActivity.this).load(list.get(0).getChannels().get(0).get("KeyPicture").toString()).into(ivchannelrunningimage);
        } catch (Exception e) {
        }
    }

    void PopulateChanneldataFavourite() {
        // catpos and channelpos must be valid indexes into list and into that category's channels,
        // or the get calls throw.
        currentcategoryposition = catpos;
        tvcategoryname.setText(list.get(catpos).getCatname());
        lvchannellist.setAdapter(new ChannelListAdapter(this, R.layout.layout_row_channel_name_list, list.get(catpos).getChannels()));
        String liveplayurl = "http://stream.example:25461/live/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + list.get(catpos).getChannels().get(channelpos).get("ID").toString() + ".ts";
        emVideoView.setVideoURI(Uri.parse(liveplayurl));
        emVideoView.start();
        // Recording channelpos lets a later picker opening reselect that row, but only when it is
        // above 0.
        previousselectedpos = channelpos;
        try {
            Picasso.with(VideoPlayActivity.this).load(list.get(catpos).getChannels().get(channelpos).get("KeyPicture").toString()).into(ivchannelrunningimage);
        } catch (Exception e) {
        }
    }


    void ChangeChannelCategory() {
        // Shows a category without starting playback; the current stream keeps running until a row
        // is clicked.
        tvcategoryname.setText(list.get(currentcategoryposition).getCatname());
        lvchannellist.setAdapter(new ChannelListAdapter(this, R.layout.layout_row_channel_name_list, list.get(currentcategoryposition).getChannels()));
    }

    void ShowProgressDilog(Context c) {
        // The spinner is set up only when it is not already showing, so repeated buffering states
        // do not stack it.
        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setCancelable(true);
                pDialog.setIndeterminate(true);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pDialog.setContentView(R.layout.layout_progress_dilog);
                // FLAG_NOT_TOUCH_MODAL lets touches outside the spinner reach the activity, so the
                // picker stays usable while buffering.
                pDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }
    }

    void DismissProgress(Context c) {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }


    /**
     * Starts true because the picker is visible when the layout first appears, so the first tap
     * hides it.
     */
    Boolean isNavigationVisible = true;
    /**
     * -1 until a channel starts; every play path sets it to the played row index.
     */
    int previousselectedpos = -1;

    @Override
    protected void onPause() {
        // Playback is stopped and the player released before the activity finishes, and the hide
        // timer is cancelled so its onFinish cannot touch views of a finished screen.
        emVideoView.stopPlayback();
        emVideoView.release();
        DismissProgress(VideoPlayActivity.this);
        if (hidenavigationtimer != null) {
            hidenavigationtimer.cancel();
        }
        super.onPause();
        // The screen finishes whenever it pauses, so returning to it means launching it again and
        // running onCreate anew.
        finish();

    }

    void AddtoFavourite(String stream_id, String stream_name, String stream_icon) {
        // Sends the stored credentials plus the channel's ID, name and icon as POST form fields;
        // the reply arrives in SuccessResponse or ErrorResponse.
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        parms.putString("user_name", logindetails.getString("username", ""));
        parms.putString("password", logindetails.getString("password", ""));
        // Category "live" and extension "ts" are fixed, so favourites are sent as live channels
        // even in movie mode.
        parms.putString("stream_category", "live");
        parms.putString("stream_id", stream_id);
        parms.putString("stream_display", stream_name);
        parms.putString("stream_ext", "ts");
        parms.putString("stream_icon", stream_icon);
        MyVolley.init(VideoPlayActivity.this);
        mResponse.getResponse(Request.Method.POST, "http://stream.example/xtreamcodes/webService/index.php?task=addChannelsToFavorite", ADD_TO_FAVOURITE, this, parms, false);
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {
        try {
            // Expects a "response" object whose "status" is "success"; any other status shows its
            // "error_message", and a missing key throws into the generic alert.
            JSONObject res = response.getJSONObject("response");
            if (res.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(VideoPlayActivity.this, "Added to Favourite", Toast.LENGTH_LONG).show();
            } else {
                Utility.ShowErrorAlert(VideoPlayActivity.this, res.getString("error_message"));
            }
        } catch (Exception e) {
            Utility.ShowErrorAlert(VideoPlayActivity.this, "Some Error occured!!!Please try after some time");
        }
    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {

    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {

    }

    @Override
    public void ErrorResponse(VolleyError volleyError, int requestCode) {
        // Network failures of the favourites request show one generic alert, with no detail from
        // the error.
        Utility.ShowErrorAlert(VideoPlayActivity.this, "Some Error occured!!!Please try after some time");
    }
}
