/*
 * Shows the user's favourite movies in a grid backed by FavouritesActivity.favmovielist. A tap
 * builds a playback URL from the stored username, password, movie ID and extension, stores it in
 * MoviePlayActivity.movieurl and then starts that activity. A long press posts the same delete
 * task as the live channel fragment under its own request code and shows a progress dialog that
 * every listener callback dismisses. On a "success" status it calls the host's
 * RemovefromFavCallback, so the host activity must implement that interface.
 */
package com.bradatia.bradatia.JavaFiles.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradatia.bradatia.JavaFiles.Activity.FavouritesActivity;
import com.bradatia.bradatia.JavaFiles.Activity.MoviePlayActivity;
import com.bradatia.bradatia.JavaFiles.Adapter.FavouritesAdapter;
import com.bradatia.bradatia.JavaFiles.Interface.RemovefromFavCallback;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.IJSONParseListener;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.JSONRequestResponse;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteMoviesFragment extends Fragment implements IJSONParseListener {

    GridView gvfavourites ;
    SharedPreferences logindetails ;
    ProgressDialog pDialog ;
    /**
     * 162 tells this fragment's removal apart from the live fragment's 161, even though the
     * constant name and the server task are the same.
     */
    final int REMOVE_FAVOURITE_CHANNELS = 162;
    RemovefromFavCallback removecallback  ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logindetails = getActivity().getSharedPreferences("logindetails",Context.MODE_PRIVATE);
        // Throws ClassCastException if the host activity does not implement RemovefromFavCallback.
        removecallback =(RemovefromFavCallback) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fargment_favourites,null);
        gvfavourites  = view.findViewById(R.id.gvfavourites);
        // The adapter reads the static favmovielist directly, so the grid reflects that list's
        // contents at draw time.
        gvfavourites.setAdapter(new FavouritesAdapter(getActivity(), R.layout.layout_row_grid_favourites,FavouritesActivity.favmovielist));

        gvfavourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a stored extension the movie is played as .mp4
                if(FavouritesActivity.favmovielist.get(position).get("stream_ext") == null) {
                    // The path is username/password/ID.extension. For example, ID 42 with no
                    // "stream_ext" ends in "/42.mp4", and with "stream_ext" set to "mkv" it ends
                    // in "/42.mkv". Missing credentials become empty path segments.
                    MoviePlayActivity.movieurl =  "http://portal.example:25461/movie/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + FavouritesActivity.favmovielist.get(position).get("ID").toString() + ".mp4";
                }else{
                    MoviePlayActivity.movieurl =  "http://portal.example:25461/movie/" + logindetails.getString("username", "") + "/" + logindetails.getString("password", "") + "/" + FavouritesActivity.favmovielist.get(position).get("ID").toString() + "." + FavouritesActivity.favmovielist.get(position).get("stream_ext").toString();
                }
                // The URL travels through a static field, not an Intent extra, so it must be
                // assigned before startActivity.
                startActivity(new Intent(getActivity(),MoviePlayActivity.class));
            }
        });

        gvfavourites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                RemoveFromFavourites(FavouritesActivity.favmovielist.get(position).get("ID").toString()) ;
                // Returning true consumes the long press, so playback is not also started.
                return true;
            }
        });


        return view ;
    }

    /**
     * Sends the stored credentials, with empty strings if they are absent, plus the movie ID; the
     * reply is routed back to this fragment's listener methods with request code 162.
     */
    void RemoveFromFavourites(String streamid)
    {
        JSONRequestResponse  mResponse = new JSONRequestResponse(getActivity());
        Bundle parms = new Bundle();
        parms.putString("user_name",logindetails.getString("username",""));
        parms.putString("password",logindetails.getString("password",""));
        parms.putString("stream_id",streamid);
        MyVolley.init(getActivity());
        ShowProgressDilog(getActivity());
        mResponse.getResponse(Request.Method.POST,
                "http://portal.example/xtreamcodes/webService/index.php?task=deleteFavoriteChannelsForUser",REMOVE_FAVOURITE_CHANNELS,this, parms, false);
    }

    void ShowProgressDilog(Context c)
    {
        // Not cancelable, so it stays until one of the listener callbacks below calls
        // DismissProgress.
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);

    }
    void DismissProgress(Context c)
    {
        // Skips the dismiss when no dialog was created or it has already closed.
        if(pDialog != null && pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }
    @Override
    public void ErrorResponse(VolleyError error, int requestCode)
    {
        DismissProgress(getActivity());
        Utility.ShowErrorAlert(getActivity(), "Some Error occured!!!Please try after some time");

    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {

        DismissProgress(getActivity());
        // Only the removal request is handled; other request codes just close the dialog.
        if(requestCode == REMOVE_FAVOURITE_CHANNELS)
        {
            System.out.println("Response for Submit REMOVE_FAVOURITE_CHANNELS::"+response);
            try {
                JSONObject res = response.getJSONObject("response");
                // A "response" object whose "status" is not "success" shows its "error_message";
                // missing keys or an unparsable body fall through to the generic alert in the
                // catch.
                if(res.getString("status").equalsIgnoreCase("success"))
                {
                    Toast.makeText(getActivity(),"Removed from favourite",Toast.LENGTH_LONG).show();

                   // Notifies the host activity; favmovielist itself is left unchanged by this
                   // fragment.
                   removecallback.callfav();
                }
                else
                {
                    String 	error_message   = res.getString("error_message");
                    Utility.ShowErrorAlert(getActivity(), error_message);
                }
            }catch(Exception e)
            {
                e.printStackTrace();
                Utility.ShowErrorAlert(getActivity(), "Some Error occured!!!Please try after some time");
            }

        }
    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {
        DismissProgress(getActivity());
    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode)
    {
        DismissProgress(getActivity());
    }

}
