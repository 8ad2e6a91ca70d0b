/*
 * Defines where a wheel gets its item views: a view for each index, a view for empty slots, the
 * item count, and registration of data change observers.
 */
package evrofen.com.carcool.selfview.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public int getItemsCount();

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
