/*
 * Stand-in for ExoMedia's EMVideoView, a video renderer that no served version of ExoMedia still has.
 * It draws nothing and fetches nothing: it keeps the URI that it is given and, on start(), tells its
 * ExoPlayerListeners what a player would (buffering, then ready), so that the app's own listeners run.
 */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;
import com.devbrackets.android.exomedia.listener.ExoPlayerListener;

import java.util.ArrayList;
import java.util.List;

public class EMVideoView extends FrameLayout {

    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;

    private final List<ExoPlayerListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri videoUri;

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addExoPlayerListener(ExoPlayerListener listener) {
        listeners.add(listener);
    }

    public void setDefaultControlsEnabled(boolean enabled) {
    }

    public void setFastForwardButtonEnabled(boolean enabled) {
    }

    public void setVideoViewControlsCallback(EMVideoViewControlsCallback callback) {
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
        handler.removeCallbacksAndMessages(null);
        for (final int state : new int[]{STATE_BUFFERING, STATE_READY}) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ExoPlayerListener listener : new ArrayList<>(listeners)) {
                        listener.onStateChanged(true, state);
                    }
                }
            });
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stopPlayback();
    }
}
