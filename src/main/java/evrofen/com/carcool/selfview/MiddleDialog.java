package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;

/**
 * Confirmation dialog. Without a listener it only shows the message with an OK button. The OK
 * button dismisses and then calls the active listener, the cancel button dismisses and calls the
 * second listener if there is one. Both get the bean and position last given to resetData.
 */
public class MiddleDialog<T> extends Dialog {

    public interface onButtonCLickListener<T> {
        void onActivieButtonClick(T bean, int position);
    }

    private T bean;
    private int position;

    public MiddleDialog(Context context, String message, int theme) {
        this(context, message, null, null, theme);
        findViewById(R.id.sv_left).setVisibility(View.GONE);
    }

    public MiddleDialog(Context context, String message, onButtonCLickListener<T> active, int theme) {
        this(context, message, active, null, theme);
    }

    public MiddleDialog(Context context, String message, final onButtonCLickListener<T> active,
                        final onButtonCLickListener<T> other, int theme) {
        super(context, theme);
        setContentView(R.layout.sv_dialog_message);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.sv_message)).setText(message);
        findViewById(R.id.sv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (active != null) {
                    active.onActivieButtonClick(bean, position);
                }
            }
        });
        findViewById(R.id.sv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (other != null) {
                    other.onActivieButtonClick(bean, position);
                }
            }
        });
    }

    public void resetData(T bean, int position) {
        this.bean = bean;
        this.position = position;
    }
}
