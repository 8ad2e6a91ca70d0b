/*
 * A dialog with a single button that cannot be cancelled. It inflates the ok layout, sets the
 * title, the message and the button label, and forwards every button click to the given callback.
 * The handler does not dismiss the dialog, so the callback must close it.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;

public class OkDialog extends Dialog {

    public interface OnClickOk {
        public void execute();
    }

    private View view;
    private TextView title;
    private TextView content;
    private TextView btn_ok;

    public OkDialog(Context context, String titletext, String contenttext, String btn_okText, final OnClickOk delegate) {
        super(context, R.style.fullscreen);
        view = View.inflate(context, R.layout.dialog_ok, null);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        btn_ok = (TextView) view.findViewById(R.id.btn_ok);

        title.setText(titletext);
        content.setText(contenttext);
        btn_ok.setText(btn_okText);

        setContentView(view);
        setCancelable(false);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The delegate must be non-null, because it is called without a check.
                delegate.execute();
            }
        });
    }


}
