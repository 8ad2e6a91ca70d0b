/*
 * Tests the search screen's two tabs against data made through the API. The channel tab loads hot
 * car types and hot channels; following a hot channel must reach the user's favorites on the
 * server. A car-type tag must fill the search box, and typing a keyword must list a newly created
 * channel that opens TextChannelActivity with its id. The user tab finds a new account by nickname
 * and opens UserActivity with its id.
 */
package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.SearchActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.fragment.SearchChannelFragment;
import evrofen.com.carcool.fragment.SearchUserFragment;

@RunWith(AppTestRunner.class)
public class SearchTest {

    static SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops intents MainActivity started during setup, so the next started activity read below
        // is the one the zoom button starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.zoom_iv).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        // The search screen is built from the exact intent the main screen started.
        return Robolectric.buildActivity(SearchActivity.class, i).setup().get();
    }

    @Test
    public void searchChannelsByHotCarTypeAndKeywordAndFollowHotChannel() throws Exception {
        String owner = Steps.user("owner");
        // The full nanoTime makes the channel name unique, so the keyword search finds only this
        // run's channel.
        String name = "srch" + System.nanoTime();
        String cid = post("channel/create", "user_id", owner, "name", name, "type", "3", "car_type", "3").getJSONObject("data").getString("channel_id");
        // Made last, so the searcher is logged in and owns the follows checked below.
        String me = Steps.user("searcher");
        SearchActivity search = openSearch();
        View tab = Steps.find(search.getSupportFragmentManager(), SearchChannelFragment.class).getView();
        RecyclerView hot = tab.findViewById(R.id.default_rcv);
        // tag_view is checked for null before casting, because it is looked up again on each poll
        // until it exists and has children.
        waitFor(() -> tab.findViewById(R.id.tag_view) != null
                && ((ViewGroup) tab.findViewById(R.id.tag_view)).getChildCount() > 0, "hot car types");
        ViewGroup tags = tab.findViewById(R.id.tag_view);
        // Waiting for more than two items ensures child index 2 exists to be read below.
        waitFor(() -> hot.getAdapter().getItemCount() > 2, "hot channels");

        // follow the first hot channel
        View row = hot.getChildAt(2);
        String hotName = ((TextView) row.findViewById(R.id.theme_tv)).getText().toString();
        row.findViewById(R.id.concern).performClick();
        // The favorites array is matched as text, looking for the channel's name in quotes.
        waitFor(() -> favorites(me).contains("\"" + hotName + "\""), "followed hot channel");

        // a hot car type fills the box and finds its channels
        TextView car = (TextView) tags.getChildAt(0);
        car.performClick();
        EditText box = tab.findViewById(R.id.search_et);
        assertEquals(car.getText().toString(), box.getText().toString());
        RecyclerView results = tab.findViewById(R.id.result_rcv);
        waitFor(() -> results.getAdapter().getItemCount() > 0, "channels of the car type");

        // Setting the text alone starts the keyword search, with no button clicked; results are
        // polled until the new channel appears.
        box.setText(name);
        waitFor(() -> Steps.row(results, R.id.theme_tv, name) != null, "keyword result");
        Steps.row(results, R.id.theme_tv, name).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(TextChannelActivity.class.getName(), open.getComponent().getClassName());
        // The opened channel must be the one created above, passed by its channel_id under
        // "intent_data".
        assertEquals(cid, open.getStringExtra("intent_data"));
    }

    static String favorites(String uid) throws Exception {
        // Returns the favorite array from channel/index as text, so callers can match substrings.
        return post("channel/index", "user_id", uid).getJSONObject("data").getJSONArray("favorite").toString();
    }

    @Test
    public void searchUsersByNickname() throws Exception {
        // Takes up to six digits of nanoTime so the nick is unlikely to clash with accounts from
        // earlier runs.
        String nick = "u" + (System.nanoTime() % 1000000);
        String found = Steps.user(nick);
        // Made after the target account, so the searcher is logged in while the target is only
        // looked up.
        Steps.user("searcher");
        // Built directly rather than through openSearch, since this test starts on the screen
        // itself.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) search.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        View tab = Steps.find(search.getSupportFragmentManager(), SearchUserFragment.class).getView();
        RecyclerView hot = tab.findViewById(R.id.default_rcv);
        waitFor(() -> hot.getAdapter().getItemCount() > 0, "hot users");
        ((EditText) tab.findViewById(R.id.search_et)).setText(nick);
        RecyclerView results = tab.findViewById(R.id.result_rcv);
        waitFor(() -> Steps.row(results, R.id.nick, nick) != null, "user result");
        Steps.row(results, R.id.nick, nick).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());
        // The user screen receives the found account's user id under "intent_data".
        assertEquals(found, open.getStringExtra("intent_data"));
    }
}
