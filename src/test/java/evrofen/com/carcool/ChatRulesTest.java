/*
 * Checks two chat rules without the Messages tab. First, ChatActivity sends nothing for blank
 * text. When the socket is down it shows a network-error toast, keeps the typed text and adds no
 * row. Second, a message sent to a user who is not yet logged in is delivered and stored once
 * MyService starts and logs in.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import evrofen.com.carcool.activity.ChatActivity;
import evrofen.com.carcool.service.MyService;
import evrofen.com.carcool.util.ChatDataManager;

/** Rules the chat rests on: what is not sent, and messages kept while offline. */
@RunWith(AppTestRunner.class)
public class ChatRulesTest {

    /**
     * Starts ChatActivity directly with a three-item "intent_data" array: the nick, the user id
     * and an empty third entry.
     */
    static ChatActivity chatWith(String nick, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("intent_data", new String[] {nick, id, ""});
        return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
    }

    @Test
    public void blankTextIsNotSentAndTextWaitsWhileTheSocketIsDown() throws Exception {
        // No service is started in this test, so after freshSocket the socket stays unconnected.
        ChatTest.freshSocket();
        String bob = TestSupport.newUser("Bob");
        TestSupport.newUser("Amy");
        ChatActivity chat = chatWith("Bob", bob);
        EditText et = chat.findViewById(R.id.chat_et);
        et.setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        // Whitespace-only text raises no toast at all, unlike the offline case below.
        assertNull(ShadowToast.getTextOfLatestToast());
        et.setText("hi");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("网络异常，消息未发送", ShadowToast.getTextOfLatestToast());
        // The typed text stays in the box and no message row is added.
        assertEquals("hi", et.getText().toString());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter().getCount());
    }

    @Test
    public void messagesSentWhileOfflineArriveWhenTheServiceLogsIn() throws Exception {
        ChatTest.freshSocket();
        String bob = TestSupport.newUser("Bob");
        String amy = TestSupport.newUser("Amy");
        ChatTest.Peer peer = new ChatTest.Peer(bob);
        // Amy has no socket yet when Bob sends, so the relay has to keep the message until she
        // logs in.
        peer.send(ChatTest.say(bob, amy, "while you were out"));
        peer.next();
        ChatTest.topApp(RuntimeEnvironment.getApplication().getPackageName());
        // The service is started without an intent. It connects and logs in, and only then is the
        // held message fetched.
        Robolectric.buildService(MyService.class).create().startCommand(0, 0);
        // Delivery is asynchronous, so the test polls the local store until the message appears.
        waitFor(() -> ChatDataManager.getInstance(RuntimeEnvironment.getApplication()).getChatList(bob, 0, 20).size() == 1, "old message");
        assertEquals("while you were out", ChatDataManager.getInstance(RuntimeEnvironment.getApplication()).getChatList(bob, 0, 20).get(0).message);
        peer.close();
    }
}
