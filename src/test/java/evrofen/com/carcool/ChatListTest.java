/*
 * Drives the Messages tab of MainActivity under Robolectric while a ChatTest.Peer socket client,
 * logged in as another user, sends messages through MyService's socket. The first test follows one
 * conversation through its life. The row's unread badge counts up, and tapping the row starts
 * ChatActivity. A message that arrives while another app is on top raises a notification. A swipe
 * then reveals a delete button that removes the conversation from the list and from
 * ChatDataManager. The second test checks that the conversation with the newest message is listed
 * first. Each test resets the static socket before it marks the app foreground and opens main with
 * the service.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.activity.ChatActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.fragment.ChatFragment;
import evrofen.com.carcool.fragment.ChatMsgFragment;
import evrofen.com.carcool.util.ChatDataManager;

/** M2: the Messages tab's conversation list, its unread counts and swipe delete, and the notification in the background. */
@RunWith(AppTestRunner.class)
public class ChatListTest {

    /**
     * Walks the top-level fragments to ChatFragment, then its child fragments to ChatMsgFragment,
     * and returns that fragment's swipe list. The child fragment's view must already exist, so
     * call this after the Messages tab has been clicked.
     */
    static ListView conversations(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof ChatMsgFragment) return c.getView().findViewById(R.id.swipe_lv);
                }
            }
        }
        // Reached when either fragment is absent, so the test fails with a clear message rather
        // than a null pointer.
        throw new AssertionError("no Messages list");
    }

    /**
     * Sends one synthetic touch straight to the view, with the down time equal to the event time.
     * MotionEvent.obtain takes the event from a pool, so it is recycled after dispatch.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void listsConversationsWithUnreadCountsNotifiesInBackgroundAndSwipeDeletes() throws Exception {
        ChatTest.freshSocket();
        String bob = TestSupport.newUser("Bob");
        String amy = TestSupport.newUser("Amy");
        Context app = RuntimeEnvironment.getApplication();
        ChatTest.topApp(app.getPackageName());
        ChatTest.Peer peer = new ChatTest.Peer(bob);
        MainActivity main = ChatTest.openMainWithService();
        // rl2 shows the Messages tab, which creates the fragments that conversations() looks
        // through.
        main.findViewById(R.id.rl2).performClick();
        ListView lv = conversations(main);

        // Each pass sends one message and waits for the single Bob row's badge to read the loop
        // value, so the badge shows "1" after the first message and "2" after the second.
        for (String unread : new String[] {"1", "2"}) {
            peer.send(ChatTest.say(bob, amy, "hi " + unread));
            // The relay also returns a message to its sender, so next() confirms it went through
            // before the list is polled.
            peer.next();
            waitFor(() -> lv.getChildCount() == 1
                    && unread.equals(((TextView) lv.getChildAt(0).findViewById(R.id.item_chat_number)).getText().toString()), unread + " unread from Bob");
        }
        assertEquals("Bob", ((TextView) lv.getChildAt(0).findViewById(R.id.nick)).getText().toString());

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // Index 1 of the "intent_data" array is the other user's id, the same layout
        // ChatRulesTest.chatWith builds.
        assertEquals(bob, open.getStringArrayExtra("intent_data")[1]);

        // Any package other than the app's own marks its process as cached, which makes MyService
        // post a notification.
        ChatTest.topApp("com.android.launcher");
        peer.send(ChatTest.say(bob, amy, "are you there"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1, "notification");
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("are you there", shadowOf(n).getContentText().toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        View row = lv.getChildAt(0);
        // y is the row's vertical middle, and the drag starts 10 px in from the row's right edge.
        float y = row.getTop() + row.getHeight() / 2f, w = row.getWidth();
        // The down, two leftward moves (to 50 px, then 390 px from the start) and the up together
        // form a right-to-left drag, which opens the row.
        touch(lv, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(lv, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(lv, MotionEvent.ACTION_MOVE, w - 400, y);
        touch(lv, MotionEvent.ACTION_UP, w - 400, y);
        // Child 0 of the row is its front layer, shifted left when open. The first child of child
        // 1 is the delete button tapped next.
        assertTrue("row slid open", ((ViewGroup) row).getChildAt(0).getTranslationX() < 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // After the delete, both the adapter and the chat with Bob stored through ChatDataManager
        // must be empty.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, ChatDataManager.getInstance(app).getChatList(bob, 0, 20).size());
        peer.close();
    }

    @Test
    public void newestConversationIsListedFirst() throws Exception {
        ChatTest.freshSocket();
        String bob = TestSupport.newUser("Bob"), carl = TestSupport.newUser("Carl"), amy = TestSupport.newUser("Amy");
        ChatTest.topApp(RuntimeEnvironment.getApplication().getPackageName());
        ChatTest.Peer fromBob = new ChatTest.Peer(bob), fromCarl = new ChatTest.Peer(carl);
        MainActivity main = ChatTest.openMainWithService();
        main.findViewById(R.id.rl2).performClick();
        ListView lv = conversations(main);
        // Carl writes first, so Bob's later message must move Bob's row to the top.
        fromCarl.send(ChatTest.say(carl, amy, "hi"));
        waitFor(() -> lv.getChildCount() == 1, "Carl's message");
        Thread.sleep(1100); // the server stamps a message in whole seconds
        fromBob.send(ChatTest.say(bob, amy, "hello"));
        waitFor(() -> lv.getChildCount() == 2, "Bob's message");
        // Row 0 must be Bob, the conversation with the newer message.
        assertEquals("Bob", ((TextView) lv.getChildAt(0).findViewById(R.id.nick)).getText().toString());
        fromBob.close();
        fromCarl.close();
    }
}
