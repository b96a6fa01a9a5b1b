/*
 * Tests the main menu after a demo login. It covers the category lists that login loads into
 * Constant, live TV playback and stepping through categories, the channel overlay's timing, the
 * movie grid and its player URLs, and how both players handle a failing stream. Stream URLs are
 * checked as LIVE or MOVIE followed by the stream id and extension.
 */
package com.bradatia.bradatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatia.bradatia.JavaFiles.Activity.AppNavigationActivity;
import com.bradatia.bradatia.JavaFiles.Activity.MovieDetailsActivity;
import com.bradatia.bradatia.JavaFiles.Activity.MoviePlayActivity;
import com.bradatia.bradatia.JavaFiles.Activity.VideoPlayActivity;
import com.bradatia.bradatia.JavaFiles.GetterSetter.ItemChannelCategorywithChannels;
import com.bradatia.bradatia.JavaFiles.Utils.Constant;
import com.devbrackets.android.exomedia.EMVideoView;
import com.devbrackets.android.exomedia.listener.ExoPlayerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHarness {

    /**
     * This is the demo account's stream prefix, as built by the app. A test appends an id and
     * extension, for example "101.ts" for the first News channel.
     */
    static final String LIVE = "http://stream.example:25461/live/demo/demo123/";
    static final String MOVIE = "http://media.provider.example:25461/movie/demo/demo123/";
    AppNavigationActivity menu;

    @Before
    public void logInAsDemo() throws Exception {
        menu = logIn("demo", "demo123");
    }

    /**
     * A key is read only from maps, so category lists pass null. A list that mixes both kinds is
     * handled item by item.
     */
    static String names(List<?> items, String key) {
        List<Object> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof HashMap ? ((HashMap) item).get(key) : ((ItemChannelCategorywithChannels) item).getCatname());
        }
        return names.toString();
    }

    @Test
    public void theMenuFilesEachChannelAndMovieUnderItsCategory() {
        assertEquals("[News, Sports, Kids]", names(Constant.categorylist, null));
        assertEquals("[World News, Business Today]", names(Constant.categorylist.get(0).getChannels(), "Name"));
        assertEquals("[Football One, Tennis Live, Motor Racing]", names(Constant.categorylist.get(1).getChannels(), "Name"));
        assertEquals("[Action, Comedy]", names(Constant.moviecategorylist, null));
        assertEquals("[Fast Roads, Night Chase, Old Reel]", names(Constant.moviecategorylist.get(0).getChannels(), "Name"));
        assertEquals("[Laugh Out Loud]", names(Constant.moviecategorylist.get(1).getChannels(), "Name"));
    }

    @Test
    public void liveTvPlaysAndStepsThroughCategories() throws Exception {
        menu.findViewById(R.id.tvappnavigationlive).performClick();
        VideoPlayActivity live = next(menu, VideoPlayActivity.class);
        EMVideoView video = live.findViewById(R.id.video_view);
        TextView category = live.findViewById(R.id.tvcategoryname);
        ListView channels = live.findViewById(R.id.lvchannellist);
        assertEquals("News", category.getText().toString());
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals(LIVE + "101.ts", video.getVideoUri().toString());
        // The channel image loads asynchronously, so the test waits for it instead of asserting at
        // once.
        waitFor(() -> ((ImageView) live.findViewById(R.id.ivchannelrunningimage)).getDrawable() != null);

        live.findViewById(R.id.ivleftarrow).performClick();
        assertEquals("Kids", category.getText().toString());
        live.findViewById(R.id.ivrightarow).performClick();
        live.findViewById(R.id.ivrightarow).performClick();
        assertEquals("Sports", category.getText().toString());
        assertEquals(3, channels.getAdapter().getCount());
        // Item 2 is Motor Racing, the third Sports channel, which plays stream 203.
        shadowOf(channels).performItemClick(2);
        assertEquals(LIVE + "203.ts", video.getVideoUri().toString());
        live.findViewById(R.id.ivrightarow).performClick();
        live.findViewById(R.id.ivrightarow).performClick();
        assertEquals("News", category.getText().toString());
    }

    @Test
    public void theChannelOverlayHidesWhenReadyAndTogglesOnATap() throws Exception {
        menu.findViewById(R.id.tvappnavigationlive).performClick();
        VideoPlayActivity live = next(menu, VideoPlayActivity.class);
        View overlay = live.findViewById(R.id.llchannelnavigation);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // idleFor moves the looper clock five seconds so the delayed hide runs. After that, each
        // tap on the video toggles the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, overlay.getVisibility());
        live.findViewById(R.id.video_view).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        live.findViewById(R.id.video_view).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void moviesAreListedByCategoryAndPlayedWithTheirExtension() throws Exception {
        menu.findViewById(R.id.tvappnavigationmovies).performClick();
        MovieDetailsActivity movies = next(menu, MovieDetailsActivity.class);
        GridView grid = movies.findViewById(R.id.gvmoviedetailsmovielist);
        // The grid opens on Action's three movies. Item 2, Old Reel, plays as 1003.mp4, so each
        // movie keeps its own extension.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals(MOVIE + "1003.mp4", playing(next(movies, MoviePlayActivity.class)));
        ListView categories = movies.findViewById(R.id.lvmoviedetailscategory);
        // The category row is built through the adapter, which checks that MovieCategoryAdapter
        // shows the name rather than toString.
        assertEquals("Comedy", ((TextView) categories.getAdapter().getView(1, null, categories)).getText().toString());
        shadowOf(categories).performItemClick(1);
        // Comedy holds only Laugh Out Loud, which plays as 1101.avi.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(MOVIE + "1101.avi", playing(next(movies, MoviePlayActivity.class)));
    }

    static String playing(MoviePlayActivity player) {
        return ((EMVideoView) player.findViewById(R.id.movie_video_view)).getVideoUri().toString();
    }

    /** Has the player report what it does when its stream stops loading: buffering, then an error. */
    static void streamFails(EMVideoView video) {
        // Playback is stopped first. Then each listener that the view holds, read through
        // reflection from its listeners field, is called directly. Buffering must show a dialog,
        // and the error must close it.
        video.stopPlayback();
        List<ExoPlayerListener> listeners = ReflectionHelpers.getField(video, "listeners");
        listeners.forEach(listener -> listener.onStateChanged(true, EMVideoView.STATE_BUFFERING));
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        listeners.forEach(listener -> listener.onError(new IOException("stream offline")));
        assertFalse(buffering.isShowing());
    }

    @Test
    public void aStreamThatFailsClosesTheBufferingDialogAndSaysSo() throws Exception {
        menu.findViewById(R.id.tvappnavigationlive).performClick();
        VideoPlayActivity live = next(menu, VideoPlayActivity.class);
        // The delayed overlay steps run first, as in the overlay test, before the failure is
        // simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        streamFails(live.findViewById(R.id.video_view));
        assertEquals("Some Error occured!!!Please try after some time", alert());
        menu.findViewById(R.id.tvappnavigationmovies).performClick();
        MovieDetailsActivity movies = next(menu, MovieDetailsActivity.class);
        ((GridView) movies.findViewById(R.id.gvmoviedetailsmovielist)).performItemClick(null, 0, 0);
        // The movie player, reached from the same menu, must handle a failing stream the same way.
        streamFails(next(movies, MoviePlayActivity.class).findViewById(R.id.movie_video_view));
        assertEquals("Some Error occured!!!Please try after some time", alert());
    }
}
