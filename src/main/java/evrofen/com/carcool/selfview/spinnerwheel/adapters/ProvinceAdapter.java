/*
 * Supplies province names to a wheel from a list of address beans, drawn at text size 20 in the
 * font25 color.
 */
package evrofen.com.carcool.selfview.spinnerwheel.adapters;

import android.content.Context;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.AddressBean;

import java.util.List;

public class ProvinceAdapter extends AbstractWheelTextAdapter {

	private List<AddressBean> list;

	public ProvinceAdapter(Context context,List<AddressBean> list) {
		super(context);
		this.list = list;
		setTextSize(20);
		setTextColor(context.getResources().getColor(R.color.font25));
	}

	/**
	 * An index below zero, or at or past the list size, gives null text rather than an exception.
	 */
	@Override
	protected CharSequence getItemText(int index) {
		return ((index < 0 || index >= getItemsCount()) ? null
				: list.get(index).province_name);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

}
