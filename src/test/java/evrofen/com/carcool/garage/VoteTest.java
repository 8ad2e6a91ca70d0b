/*
 * Drives the vote-channel screens under Robolectric against a live server reached through
 * post(...). Channels, users and sometimes vote topics are seeded by direct requests, then the
 * screens are tapped and the outcome is checked both on screen and through topic/votelist. When a
 * screen is started for a result, the test captures the started intent and hands the child
 * activity's result back to the parent itself with receiveResult. The helpers voteChannel, topics,
 * row and channelScreen are shared by all three tests.
 */
package evrofen.com.carcool.garage;

import static evrofen.com.carcool.TestSupport.*;
import static evrofen.com.carcool.garage.GarageSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CreateVoteActivity;
import evrofen.com.carcool.activity.VoteChannelActivity;
import evrofen.com.carcool.activity.VoteUsersActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPickerActivity;

/** A vote channel, creating text and image votes, voting and the voters' list. */
@RunWith(AppTestRunner.class)
public class VoteTest {

    /**
     * Creates a channel of type "2" owned by ownerId and returns data.channel_id. The name gets
     * System.nanoTime appended so repeated calls never reuse a channel name.
     */
    static String voteChannel(String ownerId) throws Exception {
        return post("channel/create", "user_id", ownerId, "name", "votes" + System.nanoTime(), "type", "2")
                .getJSONObject("data").getString("channel_id");
    }

    /**
     * Fetches page 1 of the channel's vote topics. Each test puts a single vote in its own fresh
     * channel, so index 0 is always that vote.
     */
    static JSONArray topics(String channelId) throws Exception {
        return post("topic/votelist", "channel_id", channelId, "page", "1").getJSONObject("data").getJSONArray("topic");
    }

    /**
     * Robolectric gives the RecyclerView no real layout pass, so it is measured and laid out by
     * hand at 1080x4000 first; without this findViewByPosition returns null. The height only has
     * to cover the rows the tests read.
     */
    static View row(RecyclerView rv, int pos) {
        rv.measure(1080, 4000);
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /**
     * The channel id travels in the "intent_data" extra; setup() runs create, start and resume, so
     * the screen starts its loading at once.
     */
    static VoteChannelActivity channelScreen(String id) {
        return Robolectric.buildActivity(VoteChannelActivity.class, new Intent().putExtra("intent_data", id)).setup().get();
    }

    @Test
    public void memberCreatesTextVoteFromChannelAndSeesIt() throws Exception {
        String id = voteChannel(newUser("host"));
        // The returned id is not needed; the test only needs this second user created after the
        // host.
        newUser("member");
        VoteChannelActivity ch = channelScreen(id);
        RecyclerView rv = ch.findViewById(R.id.vote_recycler);
        // Waiting for the online count keeps the taps from running before the channel screen has
        // finished its first load.
        waitFor(() -> "1".equals(((TextView) ch.findViewById(R.id.tv_online_cnt)).getText().toString()), "online count");
        ch.findViewById(R.id.ll_gotocreate).performClick();
        // The intent is kept so the same one can be passed back with the child's result further
        // down.
        Intent create = shadowOf(ch).getNextStartedActivityForResult().intent;
        CreateVoteActivity v = Robolectric.buildActivity(CreateVoteActivity.class, create).setup().get();
        ((ViewPager) v.findViewById(R.id.container)).setCurrentItem(1);
        ((EditText) v.findViewById(R.id.lmet_vote_word_theme)).setText("Manual or automatic?");
        ((EditText) v.findViewById(R.id.et_word_a)).setText("Manual");
        // Only option A is filled, so publishing is refused with the missing-option toast; a text
        // vote needs both options.
        v.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入选项", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.et_word_b)).setText("Automatic");
        v.findViewById(R.id.tv_publish).performClick();
        // Publishing is asynchronous, and the create screen finishes only once it succeeds.
        waitFor(v::isFinishing, "vote published");
        // Handing the create screen's result to the channel screen is what makes the channel list
        // reload and show the new vote.
        shadowOf(ch).receiveResult(create, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, "new vote in the channel");
        View r = row(rv, 0);
        // Option A is shown in the vote_choose_yes view and option B in vote_choose_no.
        assertEquals("Manual", ((TextView) r.findViewById(R.id.vote_choose_yes)).getText().toString());
        assertEquals("Automatic", ((TextView) r.findViewById(R.id.vote_choose_no)).getText().toString());
        assertEquals("Manual or automatic?", topics(id).getJSONObject(0).getString("text"));
    }

    @Test
    public void imageVotePublishesBothUploadedPictures() throws Exception {
        String id = voteChannel(newUser("pics"));
        // The create screen is opened directly with the channel id, skipping the channel screen.
        CreateVoteActivity v = Robolectric.buildActivity(CreateVoteActivity.class, new Intent().putExtra("intent_data", id)).setup().get();
        // it opens on the picture page, whose 发布 is shown
        assertFalse(v.findViewById(R.id.tv_publish).isShown());
        assertTrue(v.findViewById(R.id.tv_img_publish).isShown());
        ((EditText) v.findViewById(R.id.lmet_vote_image_theme)).setText("Which colour?");
        // Tapping the right picture before the left one is refused with a toast, so the left side
        // must be picked first.
        v.findViewById(R.id.iv_image_b).performClick();
        assertEquals("请选择左边图片", ShadowToast.getTextOfLatestToast());
        // The left side is picked first, then the right. Each side gets a file named after its
        // view id, so the two uploads are different files.
        for (int side : new int[]{R.id.iv_image_a, R.id.iv_image_b}) {
            v.findViewById(side).performClick();
            Intent pick = shadowOf(v).getNextStartedActivityForResult().intent;
            assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
            ArrayList<String> one = new ArrayList<>();
            one.add(image("side" + side + ".jpg").getPath());
            // The picker returns its choice as a one-element string list under "SELECTED_PHOTOS".
            shadowOf(v).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", one));
        }
        v.findViewById(R.id.tv_img_publish).performClick();
        waitFor(v::isFinishing, "image vote published");
        JSONArray contents = topics(id).getJSONObject(0).getJSONArray("contents");
        assertEquals(2, contents.length());
        // Distinct pic values show that each side kept its own upload and neither was published
        // twice.
        assertFalse(contents.getJSONObject(0).getString("pic").equals(contents.getJSONObject(1).getString("pic")));
    }

    @Test
    public void votingCountsOnceAndListsTheVoter() throws Exception {
        String hostId = newUser("asker");
        String id = voteChannel(hostId);
        // The vote is seeded by request with two options; "Red" becomes contents[0] and "Blue"
        // contents[1].
        post("topic/publish_vote", "user_id", hostId, "channel_id", id, "text", "Red or blue?", "type", "2", "option", "[\"Red\",\"Blue\"]");
        newUser("voter");
        VoteChannelActivity ch = channelScreen(id);
        RecyclerView rv = ch.findViewById(R.id.vote_recycler);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, "vote topic");
        // Tapping ll_choose_no votes for the second option, "Blue". It only opens a confirmation
        // dialog, and the vote is sent when sure is tapped.
        row(rv, 0).findViewById(R.id.ll_choose_no).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.sure).performClick();
        waitFor(() -> "投票成功!".equals(ShadowToast.getTextOfLatestToast()), "vote confirmed");
        JSONArray contents = topics(id).getJSONObject(0).getJSONArray("contents");
        assertEquals("0", contents.getJSONObject(0).getString("vote_cnt"));
        assertEquals("1", contents.getJSONObject(1).getString("vote_cnt"));
        // The refusal toast comes back without waiting, so the row itself knows the user has
        // already voted.
        row(rv, 0).findViewById(R.id.ll_choose_yes).performClick();
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());

        row(rv, 0).findViewById(R.id.ll_vote_users).performClick();
        VoteUsersActivity users = open(ch, VoteUsersActivity.class);
        GridView blue = users.findViewById(R.id.vote_item2_gv);
        // vote_item2_gv lists the voters of the second option; the nickname matches the name given
        // to newUser for the voter.
        waitFor(() -> blue.getAdapter() != null && blue.getAdapter().getCount() == 1, "voters of Blue");
        assertEquals("voter", ((TextView) blue.getAdapter().getView(0, null, blue).findViewById(R.id.nick)).getText().toString());
        assertEquals(0, ((GridView) users.findViewById(R.id.vote_item1_gv)).getAdapter().getCount());
    }
}
