/*
 * Provides a text entry screen that hands the typed text back to its caller under
 * "PARAM_EDIT_TEXT" with RESULT_OK. setViews starts a thread that sleeps 500 ms and then posts
 * message 0 to a static Handler. That handler reaches the activity through the static INSTANCE to
 * focus the field and force the keyboard open. onDestroy clears INSTANCE when it still points
 * here, so the handler's null check ignores a late message. A watcher shows how many of 150
 * characters remain.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import evrofen.com.carcool.R;

public class EditTextActivity extends Activity {
    private EditText et;
    private TextView ok;
    private TextView number;
    /**
     * Set in onCreate and read by FeedBackHandler, which as a static nested class has no reference
     * to the activity.
     */
    public static EditTextActivity INSTANCE;
    private InputMethodManager imm;
    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread where views may be touched.
     */
    private FeedBackHandler handler = new FeedBackHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        INSTANCE = this;
        setViews();
        setListeners();
    }

    private void setViews() {
        et = (EditText) findViewById(R.id.edit_text_et);
        ok = (TextView) findViewById(R.id.edit_ok);
        number = (TextView) findViewById(R.id.text_number);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Wait briefly before focusing the field and showing the keyboard
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    // Views can't be changed from this background thread, so the focus work is
                    // posted to the handler.
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }

    private static class FeedBackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && INSTANCE != null) {
                INSTANCE.et.setFocusable(true);
                INSTANCE.et.setFocusableInTouchMode(true);
                INSTANCE.et.requestFocus();
                INSTANCE.imm.showSoftInput(INSTANCE.et, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void setListeners() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters out of 150. Beyond 150 the label is not updated and
                // keeps its last value, e.g. "0".
                int currentLength = 150 - s.length();
                if (currentLength >= 0) {
                    number.setText(currentLength + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay up over the caller.
                if (imm != null)
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //强制隐藏键盘
                String value = et.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("PARAM_EDIT_TEXT", value);
                // setResult must come before finish for the caller's onActivityResult to receive
                // the text.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared with this so that a newer instance which already replaced INSTANCE is left
        // alone.
        if (INSTANCE == this)
            INSTANCE = null;
        if (imm != null)
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //强制隐藏键盘
    }
}
