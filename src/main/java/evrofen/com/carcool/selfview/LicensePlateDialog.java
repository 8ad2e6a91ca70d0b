/*
 * Fills the shared message layout with the plate inserted into a format string, then wires both
 * buttons to one listener field that is read at click time, so setButtonClickListener can be
 * called after construction. The left button calls onButtonToClick and the right button calls
 * onButtonOKClick. Without a listener each button only dismisses the dialog; with one, neither
 * button dismisses, and that is left to the listener.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;

/**
 * Shows the plate number just saved, with an OK button (go on) and a second button (stay).
 */
public class LicensePlateDialog extends Dialog {

    public interface ButtonClickListener {
        void onButtonOKClick();

        void onButtonToClick();
    }

    private ButtonClickListener listener;

    public LicensePlateDialog(Context context, int theme, String plate) {
        super(context, theme);
        setContentView(R.layout.sv_dialog_message);
        ((TextView) findViewById(R.id.sv_message)).setText(context.getString(R.string.sv_plate, plate));
        // The left button gets the sv_plate_later text.
        TextView later = (TextView) findViewById(R.id.sv_left);
        later.setText(R.string.sv_plate_later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonToClick();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.sv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonOKClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }
}
