/*
 * Plays the movie whose address was left in the static movieurl field, full screen with the screen
 * kept on, using an ExoMedia EMVideoView with its default controls. A player listener shows a
 * non-cancellable progress dialog while the player buffers and dismisses it when the player is
 * ready or an error occurs; errors are also reported with an alert. Playback is one-shot: onPause
 * stops and releases the player and finishes the activity, so watching again means launching it
 * anew.
 */
package com.bradatia.bradatia.JavaFiles.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.devbrackets.android.exomedia.EMVideoView;
import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.bradatia.bradatia.JavaFiles.Utils.Utility;
import com.bradatia.bradatia.R;

public class MoviePlayActivity extends Activity {

    EMVideoView movie_video_view;
    /**
     * Static input written by the movie screen before it starts this activity; it is read once, in
     * onCreate.
     */
    public static String movieurl = "";
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.movie_play);

        movie_video_view  = findViewById(R.id.movie_video_view);
        // A single dialog instance is reused for every buffering spell; it is only shown and
        // dismissed, never recreated.
        pDialog = new ProgressDialog(MoviePlayActivity.this);

        movie_video_view.setDefaultControlsEnabled(true);
        movie_video_view.setFastForwardButtonEnabled(true);

        movie_video_view.addExoPlayerListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                System.out.println("onStateChanged"+playbackState);
                // 4: ready, 3: buffering
                if(playbackState == 4) {
                    DismissProgress(MoviePlayActivity.this);
                }else if(playbackState == 3){
                    ShowProgressDilog(MoviePlayActivity.this);
                }
            }

            @Override
            public void onError(Exception exception) {
                DismissProgress(MoviePlayActivity.this);
                Utility.ShowErrorAlert(MoviePlayActivity.this, "Some Error occured!!!Please try after some time");
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });

        // The listener is registered before the URI is set, so it receives the state changes from
        // this load.
        movie_video_view.setVideoURI(Uri.parse(movieurl));
        movie_video_view.start();
    }

    /**
     * Shows the shared dialog with a transparent background and a custom layout; setContentView
     * comes after show() so it replaces the content ProgressDialog builds when first shown.
     */
    void ShowProgressDilog(Context mContext)
    {
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the video view, so its
        // controls stay usable while buffering.
        pDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    void DismissProgress(Context mContext)
    {
        // The guard makes repeated ready states, or a pause that comes without any buffering, a
        // no-op.
        if(pDialog!=null&&pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        // Releasing the player here and then finishing means it never resumes; a new launch
        // reloads whatever movieurl holds at that time.
        movie_video_view.stopPlayback();
        movie_video_view.release();
        DismissProgress(MoviePlayActivity.this);
        super.onPause();
        finish();
    }
}
