/*
 * Shows movie categories in a list beside a grid of the selected category's movies, both drawn
 * from the shared Constant.moviecategorylist, and lets the user play or favourite a movie.
 * Clicking a category stores its index in currentposition and swaps the grid's adapter, and every
 * grid handler then resolves items through that index. A tap builds a stream URL from the saved
 * login credentials, puts it in MoviePlayActivity's static movieurl field and only then starts
 * that activity. A long press posts the movie to a favourites web service through
 * JSONRequestResponse, and the reply comes back through the IJSONParseListener callbacks.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradatia.bradatia.JavaFiles.Adapter.MovieCategoryAdapter;
import com.bradatia.bradatia.JavaFiles.Adapter.MovieListAdapter;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.IJSONParseListener;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.JSONRequestResponse;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.bradatia.bradatia.JavaFiles.Utils.Constant;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieDetailsActivity extends Activity implements IJSONParseListener {

    ListView lvmoviedetailscategory;
    GridView gvmoviedetailsmovielist;
    /**
     * Request code sent with the favourite request and handed back to the response callbacks.
     */
    final int ADD_TO_FAVOURITE = 141;
    /**
     * Index into Constant.moviecategorylist of the category the grid currently shows; grid
     * positions mean something only when paired with it.
     */
    int currentposition = 0;
    /**
     * Holds the saved username and password, which go into both stream URLs and favourite
     * requests; a missing key reads as an empty string.
     */
    SharedPreferences logindetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.movie_details);
        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);
        lvmoviedetailscategory = findViewById(R.id.lvmoviedetailscategory);
        gvmoviedetailsmovielist = findViewById(R.id.gvmoviedetailsmovielist);

        // Runs after both views are found and before the listeners are attached; it reads entry 0,
        // so the category list must not be empty.
        PopulateMovieData();

        lvmoviedetailscategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Recorded so the grid's click handlers look up items in the same category this
                // adapter is built from.
                currentposition = position;
                gvmoviedetailsmovielist.setAdapter(new MovieListAdapter(MovieDetailsActivity.this, R.layout.layout_row_movie_grid, Constant.moviecategorylist.get(position).getChannels()));
            }
        });

        gvmoviedetailsmovielist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Without a container extension the stream is requested as .mp4
                if(Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("container_extension") == null ) {
                    // Example: an item with ID 42 and no extension gives a path ending in
                    // /username/password/42.mp4.
                    MoviePlayActivity.movieurl = "http://media.provider.example:25461/movie/"+logindetails.getString("username","")+"/"+logindetails.getString("password","")+"/"+Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("ID").toString() + ".mp4";
                }else{
                    // Otherwise the stored extension is appended as it is, so ID 42 with "mkv"
                    // ends in /42.mkv.
                    MoviePlayActivity.movieurl = "http://media.provider.example:25461/movie/"+logindetails.getString("username","")+"/"+logindetails.getString("password","")+"/"+Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("ID").toString() + "."+Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("container_extension").toString();

                }

                // The URL travels through a static field, so it has to be set before this start;
                // MoviePlayActivity reads it in its onCreate.
                startActivity(new Intent(MovieDetailsActivity.this, MoviePlayActivity.class));

            }
        });

        gvmoviedetailsmovielist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Read separately so that a missing extension falls back to mp4, the same default
                // the tap handler uses.
                Object extension = Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("container_extension");
                // ID, Name and KeyPicture are converted with toString() without a null check, so
                // each must be present in the item map.
                AddtoFavourite(Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("ID").toString(),
                                    Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("Name").toString(),
                                    Constant.moviecategorylist.get(currentposition).getChannels().get(position).get("KeyPicture").toString(),
                                    extension == null ? "mp4" : extension.toString()
                            );
                // Returning true consumes the long press, so the normal item click does not also
                // fire and start playback.
                return true;
            }
        });

    }

    /**
     * Resets the screen to the first category: currentposition is set to zero so it matches the
     * grid built from entry 0.
     */
    void PopulateMovieData() {
        currentposition = 0;
        lvmoviedetailscategory.setAdapter(new MovieCategoryAdapter(MovieDetailsActivity.this, R.layout.layout_row_movie_category, Constant.moviecategorylist));
        gvmoviedetailsmovielist.setAdapter(new MovieListAdapter(MovieDetailsActivity.this, R.layout.layout_row_movie_grid, Constant.moviecategorylist.get(0).getChannels()));
    }

    /**
     * Posts the stream's details together with the saved credentials; the result arrives later in
     * SuccessResponse or ErrorResponse, tagged with ADD_TO_FAVOURITE.
     */
    void AddtoFavourite(String stream_id,String name,String icon,String ext )
    {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        parms.putString("stream_category", "movie");
        parms.putString("user_name", logindetails.getString("username",""));
        parms.putString("password", logindetails.getString("password",""));
        parms.putString("stream_id",stream_id);
        parms.putString("stream_display", name);
        parms.putString("stream_ext", ext);
        parms.putString("stream_icon", icon);
        MyVolley.init(MovieDetailsActivity.this);
        mResponse.getResponse(Request.Method.POST, "http://media.provider.example/xtreamcodes/webService/index.php?task=addChannelsToFavorite", ADD_TO_FAVOURITE, MovieDetailsActivity.this, parms,false);
    }


    @Override
    public void ErrorResponse(VolleyError mVolleyError, int requestCode) {
        // Any network failure shows the same fixed message, whatever the request code.
        Utility.ShowErrorAlert(MovieDetailsActivity.this, "Some Error occured!!!Please try after some time");
    }

    @Override
    public void SuccessResponse(JSONObject mJsonObject, int requestCode) {
        try {
            // Expects a reply shaped as {"response": {"status": ...}}; a status other than success
            // shows the server's error_message, and a missing key drops into the catch below.
            JSONObject res = mJsonObject.getJSONObject("response");
            if (res.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(MovieDetailsActivity.this,"Added to Favourite",Toast.LENGTH_LONG).show();
            } else {
                Utility.ShowErrorAlert(MovieDetailsActivity.this, res.getString("error_message"));
            }
        } catch (Exception e) {
            Utility.ShowErrorAlert(MovieDetailsActivity.this, "Some Error occured!!!Please try after some time");
        }
    }

    /**
     * This activity acts only on object replies; array and raw replies are ignored.
     */
    @Override
    public void SuccessResponseArray(JSONArray mJsonArray, int requestCode) {

    }

    @Override
    public void SuccessResponseRaw(String mResponse, int requestCode) {

    }
}
