/*
 * Every constructor ends in the four-argument one, which inflates the layout, makes the window
 * full screen, and puts one shared close handler on the root view. A recursive walk then puts the
 * same handler on each view that is clickable at that moment. The handler dismisses the dialog
 * first and then passes the tapped view's id to the listener, so a tap on the background gives the
 * root's id.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import evrofen.com.carcool.R;

/**
 * Full-screen guide overlay showing a layout (dialog_guide by default). A tap anywhere, or on any
 * clickable view in it, closes it and tells the listener the id of the tapped view.
 */
public class GuideDialog extends Dialog {

    public interface onButtonCLickListener {
        void onActivieButtonClick(int viewId);
    }

    public GuideDialog(Context context, int theme) {
        this(context, theme, R.layout.dialog_guide, null);
    }

    /**
     * This constructor takes the layout before the theme, in the opposite order to the
     * four-argument constructor.
     */
    public GuideDialog(Context context, int layout, int theme) {
        this(context, theme, layout, null);
    }

    public GuideDialog(Context context, int theme, int layout, final onButtonCLickListener listener) {
        super(context, theme);
        View view = View.inflate(context, layout, null);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onActivieButtonClick(v.getId());
                }
            }
        };
        view.setOnClickListener(close);
        setClickListener(view, close);
    }

    private static void setClickListener(View view, View.OnClickListener listener) {
        // Only views that are clickable when the dialog is built get the handler, and it replaces
        // any click listener the layout had given them.
        if (view.isClickable()) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setClickListener(((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }
}
