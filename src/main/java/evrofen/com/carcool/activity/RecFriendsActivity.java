/*
 * Shows a list of users fetched from the server and lets the user either continue to MainActivity
 * through a confirmation dialog or open MailListFriendsActivity with the phone contacts as JSON.
 * onCreate starts the user request, and the views, the contact loading and the click listeners are
 * only set up once that request's callback delivers its list. Contacts are read on a background
 * thread into the shared `contact` string, which the "look" listener later puts into its Intent.
 * The back key is held back at the key-down stage.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.RecFriendsAdapter;
import evrofen.com.carcool.bean.Contact;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.DialogView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecFriendsActivity extends Activity {

    private ListView recyclerView;
    private RecFriendsAdapter adapter;
    private TextView next;
    private TextView look;

    private ArrayList<UserBean> users = new ArrayList<UserBean>();

    /**
     * Filled by the background thread in loadContacts: one entry per phone row that has a
     * non-empty number.
     */
    private List<evrofen.com.carcool.bean.Contact> contactBeans;
    /**
     * Gson JSON of contactBeans, sent as the "phone" extra. It stays the empty string until the
     * background query finishes or if it fails.
     */
    private String contact = "";

    private DialogView dialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_friends);
        BarTintManger.getBar(this);

        // Layout setup waits for this callback, so until the server answers, the adapter, the
        // contact load and both click listeners do not exist.
        new RequestControl(this).RequestLableCommon(new ParamsWrapper().userId(),new RequestControl.LableCommonCallBack() {

            @Override
            public void common(ArrayList<UserBean> beans) {
                ContentUtil.makeLog("lzz", "beans:" + beans);
                users = beans;
                setViews();
                setListeners();
            }
        });

    }

    private void setViews() {
        // Starts the contact thread first; it runs on its own while the list below is bound to the
        // users from the callback.
        loadContacts();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (ListView) findViewById(R.id.rec_friends_view);
        next = (TextView) findViewById(R.id.rec_friends_next);
        look = (TextView) findViewById(R.id.rec_friends_find);

        // One dialog with a single OK button, reused on every tap of "next".
        dialogView = new DialogView(this, R.style.registDialog, new String[]{getResources().getString(R.string.reg_ok)});

        adapter = new RecFriendsAdapter(this, users);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button listener is set again on each tap, and each time it replaces the
                // earlier one. OK dismisses the dialog before MainActivity starts.
                dialogView.show();
                dialogView.setButtonClickListener(new DialogView.ButtonClickListener() {

                    @Override
                    public void onButtonClick() {
                        dialogView.dismiss();
                        Intent intent = new Intent(RecFriendsActivity.this, MainActivity.class);
                        startActivity(intent);

                    }
                });
            }
        });
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecFriendsActivity.this, MailListFriendsActivity.class);
                // Reads `contact` at tap time, so a tap made before the contact thread has
                // finished sends "" instead of a JSON array.
                intent.putExtra("phone", contact);
                startActivity(intent);
            }
        });
    }

    /**
     * Queries phone rows on a plain Thread. The query result never touches views directly: the
     * only UI work is a toast, which is posted through runOnUiThread.
     */
    private void loadContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    ContentResolver cr = getApplicationContext().getContentResolver();
                    // One row per phone number, ordered by SORT_KEY_PRIMARY with localized
                    // collation, so a person with two numbers gives two rows.
                    cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY}, null, null,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
                    // A null cursor (for example when the provider cannot be read) and an empty
                    // result both take the toast branch, and `contact` then stays "".
                    if (cursor != null && cursor.getCount() != 0) {
                        int PHONES_NUMBER_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int PHONES_DISPLAY_NAME_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

                        int count = cursor.getCount();
                        if (count > 0) {
                            String tel;
                            String name;
                            evrofen.com.carcool.bean.Contact contactBean;
                            contactBeans = new LinkedList();
                            while (cursor.moveToNext()) {
                                tel = cursor.getString(PHONES_NUMBER_INDEX);
                                // Rows without a number are skipped, so contactBeans can end up
                                // shorter than count.
                                if (TextUtils.isEmpty(tel)) continue;
                                name = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                                contactBean = new evrofen.com.carcool.bean.Contact();
                                contactBean.name = name;
                                contactBean.tel = tel;
                                contactBeans.add(contactBean);
                            }
                        }
                        Gson gson = new Gson();
                        // Serialized with Gson; for three numbered rows this gives a JSON array of
                        // three Contact objects.
                        contact = gson.toJson(contactBeans);
                        ContentUtil.makeLog("lzz", "读取联系人信息:" + contact);
                        cursor.close();
                    } else {
                        // Toast must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "未获得读取联系人权限 或 未获得联系人数据", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure during the query is only logged, leaving `contact` at whatever
                    // it held before.
                    Log.e("xbc", e.getLocalizedMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false for the back key without calling super, so the default back-key
            // handling in Activity.onKeyDown is not reached from this screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
