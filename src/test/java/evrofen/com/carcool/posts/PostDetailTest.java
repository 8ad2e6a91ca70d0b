/*
 * Covers the post detail screen: showing a post, likes and unlikes, deleting, hiding, hiding only
 * for one viewer, and reporting. open waits for the detail's loading dialog, and menu taps a
 * button of the dialog opened from a menu icon. Every outcome is also checked against the server,
 * through topic/praise_user, topic/topiclist and topic/topic_detail. The buttons of the "…" menu
 * depend on who is looking: for the channel owner button 0 hides the post, while for another user
 * button 0 reports it and button 1 only hides it for that user.
 */
package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.activity.TextChannelActivity;

/** Post detail, likes, removing posts and reports: all from the post detail screen. */
@RunWith(AppTestRunner.class)
public class PostDetailTest {

    /**
     * The detail screen is ready once its loading dialog is no longer showing.
     */
    private static InputDetialsActivity open(String topic) {
        InputDetialsActivity detail = Robolectric.buildActivity(InputDetialsActivity.class,
                new Intent().putExtra("intent_data", topic)).setup().get();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "post detail");
        return detail;
    }

    private static String text(InputDetialsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the n-th button of the "…" menu, then the confirming button of the dialog it opens. */
    private static void menu(InputDetialsActivity detail, int id, int button) {
        detail.findViewById(id).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sv_buttons)).getChildAt(button).performClick();
    }

    @Test
    public void detailShowsThePostAndOpensItsComments() throws Exception {
        String author = Steps.user("f3author");
        String topic = Steps.hong(author, Steps.channel(author, "f3"), "0");
        Steps.user("f3viewer");

        InputDetialsActivity detail = open(topic);
        // The expected text is the one Steps.hong gives each post, and the nickname is the name
        // given to Steps.user.
        assertEquals("hong by " + author, text(detail, R.id.topic_content));
        assertEquals("f3author", text(detail, R.id.nick));
        assertEquals("0", text(detail, R.id.praise_cnt));
        detail.findViewById(R.id.input_details_comment).performClick();
        assertEquals(topic, Steps.nextIntent(CommentActivity.class).getStringExtra("intent_data"));
    }

    @Test
    public void likeShowsInLikersAndUnlikeTakesItBack() throws Exception {
        String author = Steps.user("f5author");
        String topic = Steps.hong(author, Steps.channel(author, "f5"), "0");
        String fan = Steps.user("f5fan");

        InputDetialsActivity detail = open(topic);
        detail.findViewById(R.id.input_detials_zan_iv).performClick();
        // The count changes at once on the tap, while the server is polled separately until it has
        // stored the like.
        assertEquals("1", text(detail, R.id.praise_cnt));
        TestSupport.waitFor(() -> likes(topic, fan) == 1, "praise stored");

        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("intent_data", topic)).setup().get();
        ((ViewPager) comments.findViewById(R.id.container)).setCurrentItem(1);
        ListView likers = comments.findViewById(R.id.lv_zambia_userinfo);
        TestSupport.waitFor(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1, "likers");
        assertTrue(Steps.shows(likers.getAdapter().getView(0, null, likers), "f5fan"));

        detail.findViewById(R.id.input_detials_zan_iv).performClick();
        assertEquals("0", text(detail, R.id.praise_cnt));
        TestSupport.waitFor(() -> likes(topic, fan) == 0, "praise removed");
    }

    private static int likes(String topic, String user) throws Exception {
        // Filtered by user_id, the likers list has length 1 if that user liked the post and 0
        // otherwise.
        return Steps.data(TestSupport.post("topic/praise_user", "topic_id", topic, "user_id", user)).getJSONArray("users").length();
    }

    @Test
    public void authorDeletesOwnPost() throws Exception {
        String author = Steps.user("f6author");
        String topic = Steps.hong(author, Steps.channel(author, "f6"), "0");

        InputDetialsActivity detail = open(topic);
        menu(detail, R.id.delete_iv, 0);
        // sv_right is the confirm button of the second dialog, which opens after the menu choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        TestSupport.waitFor(detail::isFinishing, "delete");
        // Once the post is deleted, topic_detail answers with status "fail".
        assertEquals("fail", TestSupport.post("topic/topic_detail", "topic_id", topic).getString("status"));
    }

    @Test
    public void channelOwnerHidesAndOthersOnlyStopSeeingAPost() throws Exception {
        String owner = Steps.user("f6owner");
        String channel = Steps.channel(owner, "f6own");
        String poster = Steps.user("f6poster");
        String hidden = Steps.hong(poster, channel, "0");
        String other = Steps.hong(poster, channel, "0");
        String third = Steps.hong(poster, channel, "0");

        // The owner is logged in by mobile, read from user_name, so the menu offers the owner's
        // options.
        TestSupport.logIn(mobile(owner), "secret1");
        TextChannelActivity page = Robolectric.buildActivity(TextChannelActivity.class, new Intent().putExtra("intent_data", channel)).setup().get();
        RecyclerView rows = page.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0, "channel rows");
        // The first row is the newest post, `third`, which is why `third` is the one expected to
        // vanish.
        rows.getChildAt(0).findViewById(R.id.comment_more).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sv_buttons)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        // An empty viewer id lists the channel as everyone sees it.
        TestSupport.waitFor(() -> !listed(channel, "", third) && rows.getAdapter().getItemCount() == 2, "row hidden on the channel screen");
        // The same hiding is done again from the detail screen of another post, and the open
        // channel screen drops to one row.
        menu(open(hidden), R.id.comment_more, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        TestSupport.waitFor(() -> !listed(channel, "", hidden) && rows.getAdapter().getItemCount() == 1, "hidden from the channel");

        String viewer = Steps.user("f6viewer");
        // As a non-owner, the viewer's button 1 hides the post only for this viewer.
        menu(open(other), R.id.comment_more, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sv_right).performClick();
        TestSupport.waitFor(() -> !listed(channel, viewer, other), "not shown to the viewer");
        // Other users still see the post, and the viewer cannot hide it channel-wide through
        // topic/hidden.
        assertTrue(listed(channel, "", other));
        assertEquals("fail", TestSupport.post("topic/hidden", "topic_id", other, "user_id", viewer).getString("status"));
    }

    private static String mobile(String uid) throws Exception {
        return Steps.data(TestSupport.post("user/detail", "user_id", uid, "viewer_id", uid)).getString("user_name");
    }

    /**
     * The post is looked up by searching for its id as a quoted string in the serialized list,
     * which matches only an exact topic_id value.
     */
    private static boolean listed(String channel, String viewer, String topic) throws Exception {
        return Steps.data(TestSupport.post("topic/topiclist", "channel_id", channel, "user_id", viewer)).toString()
                .contains("\"topic_id\":\"" + topic + "\"");
    }

    @Test
    public void reportNeedsAReasonOfFifteenCharsForOther() throws Exception {
        String author = Steps.user("f7author");
        String topic = Steps.hong(author, Steps.channel(author, "f7"), "0");
        Steps.user("f7reporter");

        InputDetialsActivity detail = open(topic);
        // For a user who does not own the post, button 0 opens the report dialog.
        menu(detail, R.id.comment_more, 0);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.send).performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        // ck4 needs a written reason. "too short" is 9 characters, which is under the 15 required,
        // so the dialog stays open.
        report.findViewById(R.id.ck4).performClick();
        ((EditText) report.findViewById(R.id.report_et)).setText("too short");
        report.findViewById(R.id.send).performClick();
        assertEquals("理由不能少于15字", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((EditText) report.findViewById(R.id.report_et)).setText("this picture copies my own work");
        report.findViewById(R.id.send).performClick();
        // A reason of 31 characters is accepted, the dialog closes, and the report is sent
        // asynchronously.
        assertFalse(report.isShowing());
        TestSupport.waitFor(() -> "您的举报已提交".equals(ShadowToast.getTextOfLatestToast()), "report sent");
    }
}
