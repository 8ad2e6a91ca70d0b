/*
 * Binds three wheels, each to a NumberAdapter that shows the consecutive integers min..max by
 * position. A wheel's position is therefore an offset: the year is 1900 plus its index, and the
 * month and day are their index plus 1. initDateTimePicker looks the wheels up and must run before
 * getTime. A change on the year or month wheel rebuilds the day adapter for that month.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.spinnerwheel.AbstractWheel;
import evrofen.com.carcool.selfview.spinnerwheel.OnWheelChangedListener;
import evrofen.com.carcool.selfview.spinnerwheel.WheelVerticalView;
import evrofen.com.carcool.selfview.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date picker over the year, month and day wheels of the given view (dialog_birthday). Years run
 * from 1900 to this year, months are 1-based, and the day wheel follows the month's length.
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private final View view;
    private WheelVerticalView year, month, day;

    public WheelMain(View view) {
        this.view = view;
    }

    public void initDateTimePicker(int y, int m, int d) {
        Context context = view.getContext();
        year = (WheelVerticalView) view.findViewById(R.id.year);
        month = (WheelVerticalView) view.findViewById(R.id.month);
        day = (WheelVerticalView) view.findViewById(R.id.day);
        // The last year is read from the clock when the picker is set up.
        year.setViewAdapter(new NumberAdapter(context, START_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
        month.setViewAdapter(new NumberAdapter(context, 1, 12));
        // For example, 1990-05-17 selects year index 90, month index 4 and day index 16.
        year.setCurrentItem(y - START_YEAR);
        month.setCurrentItem(m - 1);
        // The day count depends on the year and month just set, and the day adapter must exist
        // before its current item is set.
        updateDays();
        day.setCurrentItem(d - 1);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        year.addChangingListener(listener);
        month.addChangingListener(listener);
    }

    private void updateDays() {
        // GregorianCalendar months are 0-based, so the month wheel's index passes straight in. For
        // example, year index 100 and month index 1 mean February 2000, which gives 29 days.
        int days = new GregorianCalendar(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new NumberAdapter(view.getContext(), 1, days));
    }

    /** The chosen date as yyyy-MM-dd. */
    public String getTime() {
        // For example, indices 90, 4 and 16 give "1990-05-17"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + year.getCurrentItem(),
                month.getCurrentItem() + 1, day.getCurrentItem() + 1);
    }

    private static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int min, max;

        NumberAdapter(Context context, int min, int max) {
            super(context);
            this.min = min;
            this.max = max;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(min + index);
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive at both ends, so 1..12 gives 12 items and index 0 shows min.
            return max - min + 1;
        }
    }
}
