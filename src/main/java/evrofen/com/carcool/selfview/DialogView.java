package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;

/**
 * Message dialog with one button. texts[0] is the message and texts[1], when given, the button
 * text. The button calls the listener when one is set; without one it dismisses the dialog.
 */
public class DialogView extends Dialog {

    public interface ButtonClickListener {
        void onButtonClick();
    }

    private ButtonClickListener listener;

    public DialogView(Context context, int theme, String[] texts) {
        super(context, theme);
        setContentView(R.layout.sv_dialog_message);
        ((TextView) findViewById(R.id.sv_message)).setText(texts[0]);
        findViewById(R.id.sv_left).setVisibility(View.GONE);
        TextView button = (TextView) findViewById(R.id.sv_right);
        if (texts.length > 1) {
            button.setText(texts[1]);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick();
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
