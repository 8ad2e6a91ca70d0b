/*
 * Checks replying to a comment with an inserted face on the comment screen. One comment is seeded
 * by request, an empty submit is refused, and a reply made by tapping that comment is sent. The
 * stored text, author and reply target are then read back from topic/topic_detail.
 */
package evrofen.com.carcool.posts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.TestSupport;
import evrofen.com.carcool.activity.CommentActivity;

/** Comments and replies with faces. */
@RunWith(AppTestRunner.class)
public class CommentTest {

    @Test
    public void replyWithAFaceReachesTheServer() throws Exception {
        String author = Steps.user("g1author");
        String topic = Steps.hong(author, Steps.channel(author, "g1"), "0");
        String first = Steps.user("g1first");
        // This seeded comment gives the list one row to tap, and its author becomes the reply
        // target.
        Steps.data(TestSupport.post("topic/add_comment", "topic_id", topic, "user_id", first, "content", "nice car"));
        String replier = Steps.user("g1replier");

        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("intent_data", topic)).setup().get();
        ListView list = screen.findViewById(R.id.commentlist);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, "comments");
        EditText input = screen.findViewById(R.id.et_commentcontent);
        screen.findViewById(R.id.btn_submit_comment).performClick();
        assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());

        // Tapping the comment row sets its author as the target of the next reply.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        input.setText("thanks ");
        // The cursor is moved to the end so the face is added after "thanks " rather than at
        // position 0.
        input.setSelection(input.length());
        screen.findViewById(R.id.face).performClick();
        ViewPager pages = screen.findViewById(R.id.vPager);
        TestSupport.waitFor(() -> pages.getChildCount() > 0, "face panel");
        GridView faces = (GridView) pages.getChildAt(0);
        // The first face of the first page is inserted as the token "[001.png]", as the stored
        // content shows.
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        screen.findViewById(R.id.btn_submit_comment).performClick();
        // The count shows 2 right after submitting, before the server has stored the reply.
        assertEquals("2", ((TextView) screen.findViewById(R.id.comments_cnt)).getText().toString());

        TestSupport.waitFor(() -> comments(topic).length() == 2, "comment stored");
        // The newest comment comes first, so index 0 is the reply.
        JSONObject reply = comments(topic).getJSONObject(0);
        assertEquals("thanks [001.png]", reply.getString("content"));
        assertEquals(replier, reply.getJSONObject("user").getString("user_id"));
        assertEquals(first, reply.getJSONObject("to_user").getString("user_id"));
    }

    private static org.json.JSONArray comments(String topic) throws Exception {
        return Steps.data(TestSupport.post("topic/topic_detail", "topic_id", topic)).getJSONArray("comments");
    }
}
