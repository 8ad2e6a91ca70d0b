/*
 * Tests the remix chain. Steps.hong creates each post, and its last argument is the hong it
 * remixes, or "0" for a new origin, so chains are built by requests before any screen opens. Taps
 * on the channel screen and on the follow feed open the chain grid or its intent. The comment
 * screen opens a picture pager that sends a like, and the post detail refuses a remix the author's
 * authority setting forbids. Next started activities are taken through Steps.next and
 * Steps.nextIntent.
 */
package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.ChooseModelActivity;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.activity.SerialListActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.fragment.DiscoverConcernFragment;

import static org.robolectric.Shadows.shadowOf;

/** The remix chain grid and pager, and the refusal of a remix the author does not allow. */
@RunWith(AppTestRunner.class)
public class ChainTest {

    @Test
    public void chainGridListsEveryRemixAndOpensOne() throws Exception {
        String author = Steps.user("f4author");
        String channel = Steps.channel(author, "f4");
        // This builds a three-post chain (origin, first, and a remix of first) plus a separate
        // origin, which gives the channel four posts.
        String origin = Steps.hong(author, channel, "0");
        String first = Steps.hong(author, channel, origin);
        Steps.hong(author, channel, first);
        Steps.hong(author, channel, "0");
        String viewer = Steps.user("f4viewer");

        TextChannelActivity page = Robolectric.buildActivity(TextChannelActivity.class, new Intent().putExtra("intent_data", channel)).setup().get();
        tapRemixTileOfThirdRow(page.findViewById(R.id.recycler));
        SerialListActivity grid = Steps.next(SerialListActivity.class);
        RecyclerView cells = grid.findViewById(R.id.recycler);
        // The grid shows the whole chain of three, in chain order starting at the origin, so cell
        // 1 is `first`.
        TestSupport.waitFor(() -> cells.getChildCount() == 3, "chain grid");
        cells.getChildAt(1).findViewById(R.id.photo_iv).performClick();
        assertEquals(first, Steps.nextIntent(InputDetialsActivity.class).getStringExtra("intent_data"));

        // Following the author is what puts the same four posts into the viewer's follow feed.
        TestSupport.post("user/add_follow", "user_id", viewer, "follow_id", author);
        DiscoverConcernFragment feed = new DiscoverConcernFragment();
        // The fragment is hosted in a bare FragmentActivity. commitNow makes getView available
        // right away instead of after a later pass of the main looper.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, feed).commitNow();
        // The fragment is marked visible, as a pager would do, before its rows are awaited.
        feed.setUserVisibleHint(true);
        tapRemixTileOfThirdRow(feed.getView().findViewById(R.id.recycler));
        // From the feed, the tile only yields the grid intent, which carries the origin's id.
        assertEquals(origin, Steps.nextIntent(SerialListActivity.class).getStringExtra("intent_data"));
    }

    /** Taps the "N 转发" tile of the third of four rows: the first remix, whose chain holds two pictures. */
    private static void tapRemixTileOfThirdRow(RecyclerView rows) {
        // All four rows must be bound first; the 100,000 px height lays out every one of them, so
        // findViewByPosition(2) is not null.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 4, "four rows");
        rows.measure(1080, 100_000);
        rows.layout(0, 0, 1080, 100_000);
        ViewGroup tiles = rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.channel_item_container);
        // The remix tile is the last child of the row's tile container.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
    }

    @Test
    public void chainPagerFromTheCommentScreenPraisesTheShownPicture() throws Exception {
        String author = Steps.user("f4pager");
        String channel = Steps.channel(author, "f4p");
        String origin = Steps.hong(author, channel, "0");
        String remix = Steps.hong(author, channel, origin);
        String fan = Steps.user("f4fan");

        // The comment screen is opened for the remix, so its thumbnails show the chain the remix
        // belongs to.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("intent_data", remix)).setup().get();
        ViewGroup thumbs = comments.findViewById(R.id.channel_item_container);
        TestSupport.waitFor(() -> thumbs.getChildCount() > 0, "chain thumbnails");
        // The first thumbnail is the origin, which is why the like is checked against the origin
        // below.
        thumbs.getChildAt(0).findViewById(R.id.pic).performClick();
        ChooseModelActivity pager = Steps.next(ChooseModelActivity.class);
        // The pager's like button gets its listener only once the pager has its data; tapping
        // earlier would do nothing.
        TestSupport.waitFor(() -> pager.findViewById(R.id.choose_zan_iv).hasOnClickListeners(), "pager");
        pager.findViewById(R.id.choose_zan_iv).performClick();
        // The like is sent asynchronously, so the server is polled until the fan appears among the
        // origin's likers.
        TestSupport.waitFor(() -> Steps.data(TestSupport.post("topic/praise_user", "topic_id", origin, "user_id", fan))
                .getJSONArray("users").length() == 1, "praise of the origin");
    }

    @Test
    public void remixIsRefusedWhenTheAuthorKeepsThePostToHimself() throws Exception {
        String author = Steps.user("f2owner");
        // The post is released by request with authority "2", which the test relies on to forbid
        // remixes; the request returns its hong_id.
        String topic = Steps.data(TestSupport.post("hong/release", "user_id", author, "channel_id", Steps.channel(author, "f2p"),
                "base_pic", "upload/p.jpg", "authority", "2")).getString("hong_id");
        Steps.user("f2other");

        InputDetialsActivity detail = Robolectric.buildActivity(InputDetialsActivity.class,
                new Intent().putExtra("intent_data", topic)).setup().get();
        // The detail screen is ready when its loading dialog has closed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "post detail");
        detail.findViewById(R.id.input_details_hong).performClick();
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        // After the refusal no screen is started; the editor is not opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
