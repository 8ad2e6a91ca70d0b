/*
 * A dialog with two buttons that cannot be cancelled. The constructor inflates the ok/cancel
 * layout, fills in the title, the message and both button labels from its arguments, and sends
 * each button's click to its own callback. Neither click handler dismisses the dialog, so closing
 * it is up to the callbacks.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;

public class OkAndCancelDialog extends Dialog {

    public interface OnClickOk {
        public void execute();
    }

    public interface OnClickCancel {
        public void execute();
    }

    private View view;
    private TextView title;
    private TextView content;
    private TextView btn_ok;
    private TextView btn_cancel;

    public OkAndCancelDialog(Context context, String titletext, String contenttext, String btn_okText, String btn_cancelText, final OnClickOk delegate, final OnClickCancel canceldelgate) {
        super(context, R.style.fullscreen);
        view = View.inflate(context, R.layout.dialog_ok_cancel, null);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

        title.setText(titletext);
        content.setText(contenttext);
        btn_ok.setText(btn_okText);
        btn_cancel.setText(btn_cancelText);

        setContentView(view);
        // Because the dialog is not cancelable, the back key does not close it, so a button
        // callback is the way out.
        setCancelable(false);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // There is no null check, so both callbacks must be non-null; each is run on every
                // click, including repeated clicks.
                delegate.execute();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                canceldelgate.execute();
            }
        });
    }


}
