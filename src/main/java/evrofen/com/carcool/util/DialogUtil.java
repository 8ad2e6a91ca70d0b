/*
 * Builds a loading dialog entirely in code, a centred vertical panel with a spinner and an
 * optional white caption; the caller must show() it and later dismiss() it.
 */
package evrofen.com.carcool.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import evrofen.com.carcool.R;

public class DialogUtil {

    /** A spinner over the message (none when msg is null) on a dark panel; not yet shown. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // Adds 16 dp of padding on each side, which is 32 px at density 2.0 (16 × 2 + 0.5,
        // truncated).
        int pad = DisplayUtil.dip2px(context, 16);
        panel.setPadding(pad, pad, pad, pad);
        // This is an ARGB value: alpha 0xCC makes the black panel about 80% opaque.
        panel.setBackgroundColor(0xCC000000);
        panel.addView(new ProgressBar(context));
        if (msg != null) {
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setTextColor(Color.WHITE);
            panel.addView(tv);
        }
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // Taps outside the panel do not close it, but the back key can still cancel it because
        // setCancelable keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(panel);
        return dialog;
    }
}
