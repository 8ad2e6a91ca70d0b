/*
 * Exercises private chat end to end. MyService holds the app's static WebSocket, and Peer, a
 * separate Java-WebSocket client logged in as another user, sends and receives JSON frames through
 * the same server. The helpers here are shared with the other chat tests: freshSocket replaces the
 * static connection, topApp sets which process is reported on top, say builds a text frame, and
 * openMainWithService opens MainActivity and runs the service it requests. The main test sends
 * text with a face code, gets a reply, uploads and relays an image, and then reopens the chat to
 * count three stored messages.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.TestSupport.newUser;
import static evrofen.com.carcool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.tavendo.autobahn.WebSocketConnection;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.activity.ChatActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.service.MyService;
import evrofen.com.carcool.util.GlobalConsts;

/** M1: private chat through MyService's socket and the stand-in's relay; the other user is a plain socket client. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    /** The other user: a Java-WebSocket client speaking the chat protocol. */
    static class Peer extends WebSocketClient {
        /**
         * Holds the first entry of each inbound frame's "message" array. The socket's thread fills
         * it and next() drains it on the test thread.
         */
        final LinkedBlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();

        Peer(String userId) throws Exception {
            super(new URI(GlobalConsts.WebSocket_Url));
            // Blocks up to five seconds for the handshake and fails the test if it does not open,
            // so the login frame is only sent on an open connection.
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
            send("{\"cmd\":\"login\",\"user_id\":\"" + userId + "\"}");
        }

        @Override public void onOpen(ServerHandshake h) { }
        @Override public void onMessage(String m) {
            // onMessage cannot throw checked exceptions, so a parse failure is rethrown unchecked.
            // That frame is then not queued, and next() times out.
            try { got.add(new JSONObject(m).getJSONArray("message").getJSONObject(0)); } catch (Exception e) { throw new RuntimeException(e); }
        }
        @Override public void onClose(int c, String r, boolean remote) { }
        @Override public void onError(Exception e) { }

        JSONObject next() throws InterruptedException {
            // Waits at most ten seconds; a null result fails with "peer got nothing".
            JSONObject o = got.poll(10, TimeUnit.SECONDS);
            assertTrue("peer got nothing", o != null);
            return o;
        }
    }

    /** The socket is static: drop the one still logged in as the last test's user, so this test's start makes its own. */
    static void freshSocket() {
        // The new connection is unconnected until a service started afterwards connects it.
        MyService.mWebSocket = new WebSocketConnection();
    }

    static String say(String from, String to, String text) {
        // message_type "0" marks text; the image frame later in this file arrives with "1".
        return "{\"cmd\":\"message\",\"from\":\"" + from + "\",\"to\":\"" + to + "\",\"message\":\"" + text + "\",\"message_type\":\"0\"}";
    }

    /** Says which app the system reports on top (MyService checks it to broadcast or notify). */
    static void topApp(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        // A single process is reported under the app's own package name, and only its importance
        // says whether the app is on top.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        // The app's own package gives IMPORTANCE_FOREGROUND, and any other package gives
        // IMPORTANCE_CACHED.
        p.importance = pkg.equals(app.getPackageName()) ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** Opens the Messages host as the user does and starts the service it asks for; waits until the socket is up. */
    static MainActivity openMainWithService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services without running them. The intent MainActivity
        // requested is therefore checked and then used to run MyService by hand.
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), svc.getComponent().getClassName());
        // create then startCommand runs the service's start once.
        Robolectric.buildService(MyService.class, svc).create().startCommand(0, 0);
        waitFor(() -> MyService.mWebSocket.isConnected(), "chat socket");
        return main;
    }

    @Test
    public void chatsTextFacesAndImagesWithAnotherUserAndKeepsHistory() throws Exception {
        freshSocket();
        String bob = newUser("Bob");
        String amy = newUser("Amy");
        topApp(RuntimeEnvironment.getApplication().getPackageName());
        Peer peer = new Peer(bob);
        // No MainActivity is opened here, so the service is started without an intent.
        Robolectric.buildService(MyService.class).create().startCommand(0, 0);
        waitFor(() -> MyService.mWebSocket.isConnected(), "chat socket");

        Activity profile = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("intent_data", bob)).setup().get();
        // The profile loads asynchronously, and waiting for Bob's nick makes the chat button act
        // on loaded data.
        waitFor(() -> "Bob".equals(((TextView) profile.findViewById(R.id.nick)).getText().toString()), "profile of Bob");
        profile.findViewById(R.id.chat).performClick();
        // The chat button's intent is kept and used twice: once to open the chat, and once later
        // to reopen it for history.
        Intent open = shadowOf(profile).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView lv = chat.findViewById(R.id.chat_lv);

        chat.findViewById(R.id.chat_face).performClick();
        EditText et = chat.findViewById(R.id.chat_et);
        et.setText("hi ");
        // The caret goes after "hi ", so the face inserted from the grid lands at the end.
        et.setSelection(3);
        ((GridView) chat.findViewById(R.id.chat_faces)).performItemClick(null, 0, 0);
        chat.findViewById(R.id.chat_send).performClick();
        JSONObject m = peer.next();
        assertEquals(amy, m.getString("from"));
        assertEquals("hi [001.png]", m.getString("message"));
        assertEquals("0", m.getString("message_type"));

        peer.send(say(bob, amy, "hello"));
        // Bob's own frame comes back to him too. Draining it here leaves the queue empty for the
        // image frame, and Amy's list then holds her message and the reply.
        assertEquals("hello", peer.next().getString("message"));
        waitFor(() -> lv.getAdapter().getCount() == 2, "Bob's reply on screen");

        // A 40×40 PNG written to a temp file serves as the picked photo.
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.chat_pic).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(f.getPath()));
        // The picker is answered directly with the file's path under "SELECTED_PHOTOS", as the
        // chat screen reads it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // Waits without taking the frame; next() then removes it.
        waitFor(() -> !peer.got.isEmpty(), "image relayed");
        m = peer.next();
        assertEquals("1", m.getString("message_type"));
        // For an image the "message" field is a URL, and a 200 response shows the upload is
        // served.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(m.getString("message")).openConnection()).getResponseCode());

        // A new ChatActivity from the same intent reads the stored history: the face message, the
        // reply and the image make 3.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView lv2 = again.findViewById(R.id.chat_lv);
        assertEquals(3, lv2.getAdapter().getCount());
        peer.close();
    }
}
