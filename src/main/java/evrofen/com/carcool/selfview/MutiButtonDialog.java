/*
 * Builds one full-width, 48dp-tall text button per entry in texts inside sv_buttons, shows the
 * window at the bottom of the screen at full width, and wires sv_cancel to dismiss. Each button
 * remembers its index: 0 calls onFirstButtonClick, 1 calls onSecondButtonClick, and any later
 * index calls nothing. The listener is read at click time, so it can be set after construction.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;

/**
 * Bottom menu with one button per text (the first two report to the listener) and a cancel
 * button that dismisses. The text buttons do not dismiss; the listener does.
 */
public class MutiButtonDialog extends Dialog {

    public interface ButtonClickListener {
        void onFirstButtonClick();

        void onSecondButtonClick();
    }

    private ButtonClickListener listener;

    public MutiButtonDialog(Context context, int theme, String[] texts) {
        super(context, theme);
        setContentView(R.layout.sv_dialog_buttons);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout buttons = (LinearLayout) findViewById(R.id.sv_buttons);
        // 48dp is converted to pixels for the screen density, for example 144 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        for (int i = 0; i < texts.length; i++) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            // setTextSize with a bare number uses sp units.
            button.setTextSize(16);
            button.setTextColor(context.getResources().getColor(R.color.sv_text));
            button.setText(texts[i]);
            // The loop variable cannot be captured by the anonymous listener, so the index is
            // copied into a final local.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the text buttons do nothing and do not dismiss the
                    // dialog.
                    if (listener == null) {
                        return;
                    }
                    if (index == 0) {
                        listener.onFirstButtonClick();
                    } else if (index == 1) {
                        listener.onSecondButtonClick();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        findViewById(R.id.sv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }
}
