/*
 * Supplies city names to a wheel from a list of city beans, drawn at text size 20 in the font25
 * color.
 */
package evrofen.com.carcool.selfview.spinnerwheel.adapters;

import android.content.Context;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.CitysBean;

import java.util.List;

public class CityAdapter extends AbstractWheelTextAdapter {

	private List<CitysBean> list;

	public CityAdapter(Context context, List<CitysBean> list) {
		super(context);
		this.list = list;
		setTextSize(20);
		setTextColor(context.getResources().getColor(R.color.font25));
	}

	/**
	 * Out-of-range indexes, such as -1 or the list size, give null text instead of throwing.
	 */
	@Override
	protected CharSequence getItemText(int index) {
		return ((index < 0 || index >= getItemsCount()) ? null
				: list.get(index).city_name);

	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

}
