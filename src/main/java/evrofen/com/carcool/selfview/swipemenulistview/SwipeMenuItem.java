/*
 * Holds the settings of one swipe-menu button and builds its TextView, which SwipeMenuListView
 * places in a row's menu with the width given here.
 */
package evrofen.com.carcool.selfview.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a SwipeMenu: background, width in pixels, title, title size (sp) and colour.
 */
public class SwipeMenuItem {

    final Context context;
    ColorDrawable background;
    String title;
    int titleSize = 15;
    int titleColor = Color.WHITE;
    /**
     * This is the button's width in pixels in the menu, and left at 0 the button takes no room.
     */
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(ColorDrawable background) {
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        if (background != null) {
            // Only the ColorDrawable's colour is used, and without one the button has no
            // background.
            view.setBackgroundColor(background.getColor());
        }
        view.setText(title);
        // In sp, with a default of 15.
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        return view;
    }
}
