/*
 * Stand-in for ExoMedia's callback from the default video controls; the stand-in view shows no controls.
 */
package com.devbrackets.android.exomedia.listener;

public interface EMVideoViewControlsCallback {
    boolean onPlayPauseClicked();

    boolean onPreviousClicked();

    boolean onNextClicked();

    boolean onControlsShown();

    boolean onControlsHidden();
}
