/*
 * Drives a one-to-one chat screen. onCreate reads the peer's nick, id and avatar from the intent
 * array, fills the list from the local store through loadHistory, and wires sending, the face grid
 * and the picture picker. send both writes to the socket and stores and appends the message; the
 * image path uploads first and then calls send with the returned URL. data is the single list
 * behind ChatAdapter, and each change goes through show to refresh and scroll. The receiver is
 * registered only between onResume and onPause, so messages arriving while paused are not appended
 * here.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ChatAdapter;
import evrofen.com.carcool.adapter.FaceGVAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.chat.ChatBean;
import evrofen.com.carcool.bean.chat.ToBean;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.service.MyService;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ChatDataManager;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private chat with the user in "intent_data" = {nick_name, user_id, snap}. Messages go out over
 * MyService's socket ("message" frames, type "0" text with [NNN.png] face tokens, "1" image URL)
 * and are stored in CHAT_ENTITY; incoming ones arrive through MyService's broadcast, already
 * stored. Pulling down loads older history.
 */
public class ChatActivity extends Activity {
    /**
     * History page size. loadHistory uses the number of messages already in data as its offset, so
     * each pull fetches the next 20 rows past them.
     */
    private static final int PAGE = 20;
    private static final int REQUEST_PIC = 1;
    /**
     * other[0] is the nick name, other[1] the user id and other[2] the avatar. onCreate reads the
     * array without a null check, so the extra is required.
     */
    private String[] other;
    /**
     * Ordered oldest first: loadHistory prepends to it, while send and the receiver append.
     */
    private ArrayList<ChatBean> data = new ArrayList<ChatBean>();
    private ChatAdapter adapter;
    private ListView lv;
    private EditText et;
    private SwipeRefreshLayout refresh;
    private final Gson gson = new Gson();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extra holds a JSON object whose "message" array can carry several messages
                // in one broadcast.
                JSONArray ja = new JSONObject(intent.getStringExtra("message")).getJSONArray("message");
                for (int i = 0; i < ja.length(); i++) {
                    ChatBean bean = gson.fromJson(ja.getJSONObject(i).toString(), ChatBean.class);
                    // Own messages come back as echoes; they were shown when sent.
                    if (other[1].equals(bean.from) && MyApplication.bean.user_id.equals(bean.to)) {
                        data.add(bean);
                    }
                }
                // Refreshes and scrolls to the end even when nothing in the batch belonged to this
                // conversation.
                show(data.size() - 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        BarTintManger.getBar(this);
        other = getIntent().getStringArrayExtra("intent_data");
        ((TextView) findViewById(R.id.title)).setText(other[0]);
        lv = (ListView) findViewById(R.id.chat_lv);
        et = (EditText) findViewById(R.id.chat_et);
        adapter = new ChatAdapter(this, data);
        lv.setAdapter(adapter);
        refresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });
        // On the first load data is empty, so loadHistory scrolls to the newest message.
        loadHistory();
        initFaces();
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et.getText().toString();
                // Whitespace-only text is not sent, and the field is cleared only if send
                // succeeded, so after a failed send the text stays for a retry.
                if (text.trim().length() > 0 && send("0", text)) {
                    et.setText("");
                }
            }
        });
        findViewById(R.id.chat_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(ChatActivity.this);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                startActivityForResult(intent, REQUEST_PIC);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFaces() {
        final GridView faces = (GridView) findViewById(R.id.chat_faces);
        ArrayList<String> names = new ArrayList<String>();
        try {
            // If the asset folder can't be listed, the grid is simply empty.
            names.addAll(Arrays.asList(getAssets().list("face/png")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This one file is kept out of the face grid.
        names.remove("emotion_del_normal.png");
        faces.setAdapter(new FaceGVAdapter(names, this));
        faces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                // The text that is sent is the token itself, e.g. "[001.png]" for a file named
                // 001.png; the ImageSpan only changes how it looks in the field.
                SpannableString token = new SpannableString("[" + name + "]");
                try {
                    token.setSpan(new ImageSpan(ChatActivity.this, ImageUtils.big(ImageUtils.face(ChatActivity.this, name), 1.0f)),
                            0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    // If the image can't be loaded, the token is still inserted as plain text.
                    e.printStackTrace();
                }
                et.getText().insert(et.getSelectionStart(), token);
            }
        });
        findViewById(R.id.chat_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faces.setVisibility(faces.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Prepends the next older page of stored messages (the store gives them newest first).
     */
    private void loadHistory() {
        // The offset is data.size(), so messages sent or received during this session also count
        // toward it, and the page is the next PAGE rows past them.
        ArrayList<ChatBean> older = ChatDataManager.getInstance(this).getChatList(other[1], data.size(), PAGE);
        // Reversed so the page runs oldest to newest, like data.
        Collections.reverse(older);
        boolean first = data.isEmpty();
        data.addAll(0, older);
        refresh.setRefreshing(false);
        // The first load scrolls to the last message. Later loads select older.size(), which is
        // the row that was on top before, so the view stays put. For example, with 20 rows shown
        // and 20 older ones added, selection 20 is the row that was at 0.
        show(first ? data.size() - 1 : older.size());
    }

    private void show(int position) {
        adapter.notifyDataSetChanged();
        // Guards the empty list, where size - 1 is -1.
        if (position >= 0) {
            lv.setSelection(position);
        }
    }

    /**
     * Sends one message and stores it under the conversation key "|smaller id|larger id|".
     * Returns false, with a toast, while the socket is down.
     */
    private boolean send(String type, String message) {
        // Checked before anything is built, so nothing is stored or shown for a message that was
        // not sent.
        if (MyService.mWebSocket == null || !MyService.mWebSocket.isConnected()) {
            ContentUtil.makeTestToast(this, "网络异常，消息未发送");
            return false;
        }
        String me = MyApplication.bean.user_id;
        ToBean to = new ToBean();
        to.cmd = "message";
        to.message = message;
        to.from = me;
        to.to = other[1];
        to.message_type = type;
        MyService.sendMessage(gson.toJson(to));

        ChatBean bean = new ChatBean();
        bean.message = message;
        bean.from = me;
        bean.to = other[1];
        bean.message_type = type;
        bean.create = System.currentTimeMillis() / 1000;
        bean.user_id = me;
        bean.from_snap = MyApplication.bean.snap;
        bean.from_nick = MyApplication.bean.nick_name;
        bean.to_snap = other[2];
        bean.to_nick = other[0];
        bean.car_flag = "1".equals(MyApplication.bean.car_flg) ? "1" : "0";
        // Both ids must parse as ints, or parseInt throws. The smaller id goes first, so me=12
        // with other=7 gives "|7|12|", the same key whichever side sent the message.
        String mkey = Integer.parseInt(other[1]) > Integer.parseInt(me) ? "|" + me + "|" + other[1] + "|" : "|" + other[1] + "|" + me + "|";
        ChatDataManager.getInstance(this).inster(bean.to, mkey, bean.from, type, String.valueOf(bean.create), gson.toJson(bean));
        // Appended directly instead of waiting for the broadcast, which only accepts messages from
        // the peer.
        data.add(bean);
        show(data.size() - 1);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data here is the result Intent, which shadows the message list field.
        if (requestCode == REQUEST_PIC && resultCode == RESULT_OK && data != null) {
            new UploadPicsControl().commit(this, data.getStringArrayListExtra("SELECTED_PHOTOS"), 1, new UploadPicsControl.UploadPicCallBack() {
                @Override
                public void isSuccess(ArrayList<String> uris, ArrayList<String> urls) {
                    // If the socket dropped during the upload, send shows its toast and the image
                    // URL is not sent.
                    send("1", urls.get(0));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so every register has exactly one
        // matching unregister.
        registerReceiver(receiver, new IntentFilter("com.mycarcool.action.receiveMessage"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
}
