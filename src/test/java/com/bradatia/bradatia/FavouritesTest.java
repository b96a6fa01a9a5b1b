/*
 * Tests favourites end to end against the panel replacement. Each test logs in as demo and adds
 * channels or movies by long-pressing them on the live and movie screens. It then opens the
 * favourites screen and reads its Live and Movie tabs. A long press waits on the Volley queue's
 * count of finished requests, because its result comes back only after a round trip to the panel.
 * shown() builds each tab's rows through its adapter and joins their names into strings such as
 * "[Tennis Live]" for comparison.
 */
package com.bradatia.bradatia;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bradatia.bradatia.JavaFiles.Activity.AppNavigationActivity;
import com.bradatia.bradatia.JavaFiles.Activity.FavouritesActivity;
import com.bradatia.bradatia.JavaFiles.Activity.MovieDetailsActivity;
import com.bradatia.bradatia.JavaFiles.Activity.MoviePlayActivity;
import com.bradatia.bradatia.JavaFiles.Activity.VideoPlayActivity;
import com.bradatia.bradatia.JavaFiles.Fragment.FavouriteLiveChannelFragment;
import com.bradatia.bradatia.JavaFiles.Fragment.FavouriteMoviesFragment;
import com.bradatia.bradatia.JavaFiles.NetworkOperation.MyVolley;
import com.devbrackets.android.exomedia.EMVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppHarness {

    /**
     * This is the main menu reached by logging in before each test; every helper starts its
     * screens from here.
     */
    AppNavigationActivity menu;

    @Before
    public void logInAsDemo() throws Exception {
        menu = logIn("demo", "demo123");
    }

    /** Long-presses an item and waits until the panel has answered the request that it sent. */
    static void longPress(AdapterView<?> view, int position) throws InterruptedException {
        // The listener is added before the press, so a fast answer still counts. Any finished
        // request counts, so the press must be the only request in flight. The listener is removed
        // afterwards so that listeners do not pile up on the shared queue.
        RequestQueue queue = MyVolley.getRequestQueue();
        int[] finished = {0};
        RequestQueue.RequestFinishedListener<Object> listener = request -> finished[0]++;
        queue.addRequestFinishedListener(listener);
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        waitFor(() -> finished[0] > 0);
        queue.removeRequestFinishedListener(listener);
    }

    /**
     * categoriesRight steps right from the first live category before the channel at position is
     * pressed. For example, addLive(1, 1) goes from News to Sports and picks its second channel,
     * Tennis Live.
     */
    void addLive(int categoriesRight, int position) throws InterruptedException {
        menu.findViewById(R.id.tvappnavigationlive).performClick();
        VideoPlayActivity live = next(menu, VideoPlayActivity.class);
        for (int i = 0; i < categoriesRight; i++) {
            live.findViewById(R.id.ivrightarow).performClick();
        }
        longPress((ListView) live.findViewById(R.id.lvchannellist), position);
        assertEquals("Added to Favourite", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The movie screen opens on Action, so addMovie(1) adds Night Chase and addMovie(0) adds Fast
     * Roads.
     */
    void addMovie(int position) throws InterruptedException {
        menu.findViewById(R.id.tvappnavigationmovies).performClick();
        MovieDetailsActivity movies = next(menu, MovieDetailsActivity.class);
        longPress((GridView) movies.findViewById(R.id.gvmoviedetailsmovielist), position);
        assertEquals("Added to Favourite", ShadowToast.getTextOfLatestToast());
    }

    FavouritesActivity openFavourites() throws InterruptedException {
        menu.findViewById(R.id.tvappnavigationfavourites).performClick();
        FavouritesActivity favourites = next(menu, FavouritesActivity.class);
        // The pager gets its adapter asynchronously. Waiting for it ensures the tab fragments
        // exist before tab() searches for them.
        waitFor(() -> ((ViewPager) favourites.findViewById(R.id.viewpagerfavouritepage)).getAdapter() != null);
        return favourites;
    }

    /**
     * This returns the grid of the first attached fragment of that class whose view has been
     * created, and fails the test if there is none.
     */
    static GridView tab(FavouritesActivity favourites, Class<? extends Fragment> tab) {
        for (Fragment fragment : favourites.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.gvfavourites);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static String shown(FavouritesActivity favourites, Class<? extends Fragment> tab) {
        GridView grid = tab(favourites, tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no recycled row inflates a fresh row for each item, so names come from
            // the adapter's data even though no rows have been laid out. MovieListAdapter reuses
            // this thumbnail id.
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvfavouritethumbnail);
            names.add(name.getText().toString());
        }
        return names.toString();
    }

    @Test
    public void aLongPressedChannelIsListedInTheLiveTab() throws Exception {
        addLive(1, 1);
        FavouritesActivity favourites = openFavourites();
        TabLayout tabs = (TabLayout) favourites.findViewById(R.id.tabsfavouritepage);
        assertEquals("Live", tabs.getTabAt(0).getText());
        assertEquals("Movie", tabs.getTabAt(1).getText());
        // The empty Movie tab shows that live and movie favourites are kept apart.
        assertEquals("[Tennis Live]", shown(favourites, FavouriteLiveChannelFragment.class));
        assertEquals("[]", shown(favourites, FavouriteMoviesFragment.class));
    }

    @Test
    public void aLongPressedMovieIsListedInTheMovieTab() throws Exception {
        addMovie(1);
        FavouritesActivity favourites = openFavourites();
        assertEquals("[]", shown(favourites, FavouriteLiveChannelFragment.class));
        assertEquals("[Night Chase]", shown(favourites, FavouriteMoviesFragment.class));
    }

    @Test
    public void aFavouriteChannelOpensLiveTvOnItsCategoryAndPosition() throws Exception {
        addLive(1, 1);
        FavouritesActivity favourites = openFavourites();
        // The favourite remembers its category and position. Tennis Live opens live TV on Sports
        // and plays stream 202, which sits between the 203 that MenuTest plays for the third
        // Sports channel and the ones before it.
        tab(favourites, FavouriteLiveChannelFragment.class).performItemClick(null, 0, 0);
        VideoPlayActivity live = next(favourites, VideoPlayActivity.class);
        assertEquals("Sports", ((TextView) live.findViewById(R.id.tvcategoryname)).getText().toString());
        assertEquals(MenuTest.LIVE + "202.ts", ((EMVideoView) live.findViewById(R.id.video_view)).getVideoUri().toString());
    }

    @Test
    public void aFavouriteMovieOpensThePlayerWithItsExtension() throws Exception {
        addMovie(0);
        FavouritesActivity favourites = openFavourites();
        tab(favourites, FavouriteMoviesFragment.class).performItemClick(null, 0, 0);
        // Fast Roads plays as 1001, and its .mkv comes from the movie's own extension.
        assertEquals("http://portal.example:25461/movie/demo/demo123/1001.mkv",
                MenuTest.playing(next(favourites, MoviePlayActivity.class)));
    }

    @Test
    public void aLongPressRemovesAFavouriteAndTheTabsReload() throws Exception {
        addLive(0, 0);
        addMovie(1);
        FavouritesActivity favourites = openFavourites();
        longPress(tab(favourites, FavouriteLiveChannelFragment.class), 0);
        assertEquals("Removed from favourite", ShadowToast.getTextOfLatestToast());
        // Removing the live favourite reloads both tabs. Night Chase showing again in the movie
        // tab marks the end of the reload, so the live tab can then be checked as empty.
        waitFor(() -> shown(favourites, FavouriteMoviesFragment.class).equals("[Night Chase]"));
        assertEquals("[]", shown(favourites, FavouriteLiveChannelFragment.class));
        longPress(tab(favourites, FavouriteMoviesFragment.class), 0);
        waitFor(() -> shown(favourites, FavouriteMoviesFragment.class).equals("[]"));
    }

    @Test
    public void thePanelsRefusalsShowItsErrorMessage() throws Exception {
        addLive(0, 0);
        FavouritesActivity favourites = openFavourites();
        // After login the saved password is changed, so the panel refuses both the removal and,
        // after the screen is reopened from the menu, the favourites load. Each refusal shows as
        // an alert with the panel's message.
        menu.getSharedPreferences("logindetails", 0).edit().putString("password", "changed").commit();
        longPress(tab(favourites, FavouriteLiveChannelFragment.class), 0);
        assertEquals("Invalid user name or password", alert());
        menu.findViewById(R.id.tvappnavigationfavourites).performClick();
        next(menu, FavouritesActivity.class);
        assertEquals("Invalid user name or password", alert());
    }
}
