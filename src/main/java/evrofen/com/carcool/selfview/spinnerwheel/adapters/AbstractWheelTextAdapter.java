/*
 * Supplies wheel rows as single-line, centred TextViews, so subclasses only provide getItemText.
 * getItem builds on getEmptyItem, which makes data rows and blank rows share one style, and
 * observers are kept in a DataSetObservable.
 */
package evrofen.com.carcool.selfview.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are centred TextViews showing getItemText; text size in sp.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    private final DataSetObservable observable = new DataSetObservable();
    /**
     * In sp, as TextView.setTextSize takes it, with a default of 18.
     */
    private int textSize = 18;
    private int textColor = Color.BLACK;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Gets a styled, empty TextView, reused or new, then fills in the text.
        TextView view = (TextView) getEmptyItem(convertView, parent);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Only a TextView can be reused, and any other convertView is ignored.
        TextView view = convertView instanceof TextView ? (TextView) convertView : null;
        if (view == null) {
            view = new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The style is set on every call, so views reused after setTextSize or setTextColor pick
        // up the new values.
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextSize(textSize);
        view.setTextColor(textColor);
        // Clears the text so that a reused view does not keep an old label when it is shown as a
        // blank row.
        view.setText(null);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
