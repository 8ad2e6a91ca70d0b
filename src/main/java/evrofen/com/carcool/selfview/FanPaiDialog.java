/*
 * Inflates the guide layout, stretches the dialog window over the whole screen, and dismisses the
 * dialog when the root view is tapped.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import evrofen.com.carcool.R;

/**
 * Full-screen guide shown before the first flip-card game; a tap closes it.
 */
public class FanPaiDialog extends Dialog {

    public FanPaiDialog(Context context, int theme) {
        super(context, theme);
        View view = View.inflate(context, R.layout.sv_dialog_fan_pai, null);
        setContentView(view);
        // The window is sized after setContentView so the guide fills the screen instead of
        // wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
