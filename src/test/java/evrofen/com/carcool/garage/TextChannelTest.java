/*
 * Tests reading a picture channel. The test seeds six posts and opens TextChannelActivity. It
 * checks the first page of five, scrolls to load the sixth, then follows the channel from the
 * header, opens the details and leaves. online() reads online_total from channel/details to see
 * the entry and the exit on the server.
 */
package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.garage.GarageSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChannelDetailsActivity;
import evrofen.com.carcool.activity.TextChannelActivity;

/** Reading a picture channel page by page, following it from its header, entering and leaving. */
@RunWith(AppTestRunner.class)
public class TextChannelTest {

    static int online(String id) throws Exception {
        return post("channel/details", "channel_id", id).getJSONObject("data").getInt("online_total");
    }

    @Test
    public void readerPagesThroughChannelFollowsItAndLeaves() throws Exception {
        String ownerId = newUser("poster");
        String id = post("channel/create", "user_id", ownerId, "name", "pics" + System.nanoTime(), "type", "3")
                .getJSONObject("data").getString("channel_id");
        // Six posts: five fill the first page and one is left for the second.
        for (int i = 1; i <= 6; i++)
            post("hong/release", "add_user", ownerId, "channel_id", id, "base_pic", "upload/hong" + i + ".jpg", "text", "hong " + i);
        String readerId = newUser("reader");
        TextChannelActivity a = Robolectric.buildActivity(TextChannelActivity.class, new Intent().putExtra("intent_data", id)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler);
        waitFor(() -> rv.getAdapter().getItemCount() == 5, "first page of five");
        // Only the reader opened the channel screen, so one user is online.
        assertEquals(1, online(id));
        assertTrue(((TextView) a.findViewById(R.id.title)).getText().toString().startsWith("pics"));
        // The list is laid out 800 high and then scrolled far beyond its end, which makes the
        // screen load the next page.
        rv.measure(1080, 800);
        rv.layout(0, 0, 1080, 800);
        rv.scrollBy(0, 100_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 6, "second page");

        a.findViewById(R.id.concern_iv).performClick();
        waitFor(() -> ChannelTest.fav(id, readerId).equals("1"), "follow stored");
        // The count view in the header opens the channel details screen.
        a.findViewById(R.id.count).performClick();
        assertEquals(ChannelDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Going back tells the server the user left, so the online count falls to 0 and the screen
        // finishes.
        a.findViewById(R.id.back_btn).performClick();
        waitFor(() -> online(id) == 0, "leave reported");
        assertTrue(a.isFinishing());
    }
}
