/*
 * Keeps a chat WebSocket connection open in the background, stores incoming chat messages, and
 * then either broadcasts them to the running app or posts a notification. onStartCommand opens a
 * connection when none exists or the current one is down, and starts a repeating check timer if
 * none is running. The connection and the timer both live in static fields, so sendMessage can be
 * called from anywhere and a later start reuses them. On open, a logged-in user's login and oldmsg
 * commands are sent. onDestroy cancels the timer and disconnects.
 */
package evrofen.com.carcool.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.chat.ChatBean;
import evrofen.com.carcool.util.ChatDataManager;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {
    private static final String TAG = "MyService";
    private NotificationManager mNotificationManager;
    private WebSocketOptions websocketoption;

    public static WebSocketConnection mWebSocket;

    @Override
    public IBinder onBind(Intent intent) {
        ContentUtil.makeLog(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContentUtil.makeLog(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ContentUtil.makeLog(TAG, "onStartCommand");
        // A disconnected socket is not reused; initWebSocket replaces it with a new connection
        // object.
        if (mWebSocket == null)
            initWebSocket(mWebSocket);
        else if (!mWebSocket.isConnected()) {
            initWebSocket(mWebSocket);
        }
        // The timer is created once and kept across starts. Its interval begins at
        // MyApplication.timeReconnection seconds.
        if (checkConnectionTimer == null)
            checkConnectionTimer = getTimer(MyApplication.timeReconnection);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the static timer lets the next onStartCommand start a fresh one. The static
        // connection object is kept, and because it is disconnected, the next start opens a new
        // one.
        if (checkConnectionTimer != null){
            checkConnectionTimer.cancel();
            checkConnectionTimer = null;
        }
        if (mWebSocket != null && mWebSocket.isConnected()) {
            mWebSocket.disconnect();
        }
    }

    private void initWebSocket(WebSocketConnection ws) {
        // The argument is overwritten at once, so each call builds a new connection object and
        // stores it in the static field before connecting.
        mWebSocket = ws;
        mWebSocket = new WebSocketConnection();
        try {
            mWebSocket.connect(GlobalConsts.WebSocket_Url, new WebSocket.ConnectionHandler() {

                @Override
                public void onOpen() {
                    ContentUtil.makeLog(TAG, "onOpen:");
                    // The same bean is reused for both commands. Each command is serialized before
                    // cmd changes, so login is sent first and oldmsg second, both with the same
                    // user id.
                    if (MyApplication.isLogin) {
                        ChatBean bean = new ChatBean();
                        bean.cmd = "login";
                        bean.user_id = MyApplication.bean.user_id;
                        Gson gson = new Gson();
                        sendMessage(gson.toJson(bean));

                        bean.cmd = "oldmsg";
                        bean.user_id = MyApplication.bean.user_id;
                        sendMessage(gson.toJson(bean));
                    }

                }

                @Override
                public void onClose(int code, String reason) {
                    ContentUtil.makeLog(TAG, "onClose:");
                }

                @Override
                public void onTextMessage(String payload) {
                    ContentUtil.makeLog(TAG, "onTextMessage:" + payload);
                    // bean ends up holding the last message parsed. It stays null when the
                    // payload's cmd is not message, when the array is empty, or when parsing fails
                    // before the first item. In those cases neither a broadcast nor a notification
                    // follows.
                    ChatBean bean = null;

                    try {
                        JSONObject jo = new JSONObject(payload);
                        String cmd = jo.getString("cmd");
                        if ("message".equals(cmd)) {
                            JSONArray ja = jo.getJSONArray("message");
                            if (ja.length() > 0) {
                                ja = jo.getJSONArray("message");
                                for (int i = 0; i < ja.length(); i++) {
                                    jo = ja.getJSONObject(i);
                                    Gson gson = new Gson();
                                    bean = gson.fromJson(jo.toString(), ChatBean.class);
                                    String mkey = "";
                                    // The conversation key puts the smaller numeric id first, so
                                    // both directions share one key: from 12 to 7 and from 7 to 12
                                    // both give |7|12|.
                                    if (Integer.parseInt(bean.to) > Integer.parseInt(bean.from)) {
                                        mkey = "|" + bean.from + "|" + bean.to + "|";
                                    } else {
                                        mkey = "|" + bean.to + "|" + bean.from + "|";
                                    }
                                    ContentUtil.makeLog("lzz", "Service:" + gson.toJson(bean));
                                    // Messages whose sender is the logged-in user are not stored.
                                    if (!MyApplication.bean.user_id.equals(bean.from)) {
                                        ChatDataManager.getInstance(getApplicationContext()).inster(bean.to, mkey,
                                                bean.from, bean.message_type, String.valueOf(bean.create),
                                                gson.toJson(bean));
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ContentUtil.makeLog(TAG, "推送：" + MyApplication.isReceverChatMsg + "/" + isRunningForeground(getApplicationContext()));
                    // While this app's process is in the foreground, the raw payload is broadcast
                    // only within this package. Otherwise a notification that opens MainActivity
                    // shows the last message's text.
                    if (isRunningForeground(getApplicationContext()) && bean != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.mycarcool.action.receiveMessage");
                        intent.setPackage(getPackageName());
                        intent.putExtra("message", payload);
                        getApplicationContext().sendBroadcast(intent);
                    } else if (bean != null) {

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                        int icon = R.drawable.icon;

                        notifyHead(icon, "咖库:" + bean,
                                intent, "咖库", bean.message);
                    }

                }

                @Override
                public void onRawTextMessage(byte[] payload) {

                }

                @Override
                public void onBinaryMessage(byte[] payload) {

                }
            });
        } catch (WebSocketException e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends only when connected; otherwise the message is dropped without any error.
     */
    public static void sendMessage(String content) {
        if (mWebSocket != null && mWebSocket.isConnected()) {
            mWebSocket.sendTextMessage(content);
            ContentUtil.makeLog("lzz", "send Msg...:" + content);
        }
    }

    /**
     * 重连
     */
    private static Timer checkConnectionTimer;

    /**
     * The first delay and the period are both given in seconds and converted to milliseconds. For
     * example, 10 gives a first check after 10000 ms and then one every 10000 ms.
     */
    public Timer getTimer(int second) {
        Timer timer = new Timer();
        timer.schedule(new checkConnectionAction(), second * 1000, second * 1000);// 设置任务
        return timer;
    }

    class checkConnectionAction extends TimerTask {
        private SharedPreferences pref;
        private String session;

        @Override
        public void run() {

            // Runs on the Timer thread. When the socket is down, reconnect returns true and no
            // user is logged in, the interval is reset through MyApplication. In every other down
            // case this timer is cancelled and replaced by one 10 seconds slower, so 10 becomes
            // 20, then 30.
            if (!mWebSocket.isConnected()) {

                if (mWebSocket.reconnect() && !MyApplication.isLogin) {
                    MyApplication.reSetTimeReconnection();
                } else {
                    checkConnectionTimer.cancel();
                    MyApplication.timeReconnection += 10;
                    checkConnectionTimer = getTimer(MyApplication.timeReconnection);

                }
            }
        }
    }

    /**
     * Returns true only when a running process has this package's name and foreground importance.
     * A null process list counts as background.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks whether this app's process is currently marked as foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && !TextUtils.isEmpty(info.processName) && info.processName.equals(getPackageName())) {
                return true;
            }
        }

        return false;
    }


    private void notifyHead(int icon, String tickerText, Intent intent, String title, String content) {
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Earlier notifications from this app are cleared so that only the newest message shows,
        // and it is always posted with id 0.
        mNotificationManager.cancelAll();

        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());

        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and updates its Intent
        // each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification.Builder(this).setSmallIcon(icon).setTicker(tickerText).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();

        // Sound and vibration defaults are added to the built notification before it is posted.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        mNotificationManager.notify(0, notification);
    }
}
