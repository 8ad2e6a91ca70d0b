/*
 * Drives a picker with two wheels, one for provinces and one for cities, over the shared
 * MyApplication.list. initDateTimePicker binds the province wheel to that list and the city wheel
 * to the cities of the selected province, and a listener rebuilds the city adapter each time the
 * province wheel changes. The getters read the current index of each wheel back into the same
 * list. initDateTimePicker must therefore run before any getter, and the list must be non-empty
 * and must not change while the picker is in use.
 */
package evrofen.com.carcool.selfview;

import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.selfview.spinnerwheel.AbstractWheel;
import evrofen.com.carcool.selfview.spinnerwheel.OnWheelChangedListener;
import evrofen.com.carcool.selfview.spinnerwheel.WheelVerticalView;
import evrofen.com.carcool.selfview.spinnerwheel.adapters.CityAdapter;
import evrofen.com.carcool.selfview.spinnerwheel.adapters.ProvinceAdapter;

/**
 * 城市选择器
 */
public class ProvinceMain {
    private View view;
    private WheelVerticalView province_name;
    private WheelVerticalView city_name;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ProvinceMain(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public void initDateTimePicker() {

        province_name = (WheelVerticalView) view.findViewById(R.id.province_name);
        province_name.setVisibleItems(5);
        ProvinceAdapter adapter = new ProvinceAdapter(view.getContext(), MyApplication.list);
        province_name.setViewAdapter(adapter);
        province_name.setCyclic(false);

        city_name = (WheelVerticalView) view.findViewById(R.id.city_name);
        // Seeds the city wheel with the cities of whichever province is current when the picker is
        // built. An empty province list fails at this get call.
        CityAdapter c_adapter = new CityAdapter(view.getContext(), MyApplication.list.get(province_name.getCurrentItem()).city);
        city_name.setViewAdapter(c_adapter);
        city_name.setCyclic(false);

        // 添加change事件
        OnWheelChangedListener provincelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // 当省切换时，城市wheel的数据改变
                city_name.setCurrentItem(0);
                // A new adapter is built on every province change. The city index was set to 0
                // just before this, so the index stays inside the new city list even if that list
                // is shorter.
                CityAdapter c_adapter = new CityAdapter(view.getContext(), MyApplication.list.get(province_name.getCurrentItem()).city);
                city_name.setViewAdapter(c_adapter);
            }
        };

        // 添加change事件
        province_name.addChangingListener(provincelListener);
    }

    public String getAddress() {
        // Joins the two names with a comma. For example, province index 2 and city index 0 give
        // list[2].province_name + "," + list[2].city[0].city_name.
        return MyApplication.list.get(province_name.getCurrentItem()).province_name + "," + MyApplication.list.get(province_name.getCurrentItem()).city.get(city_name.getCurrentItem()).city_name;
    }

    public String getProvinceID() {
        // Uses the same current province index as getAddress, so the ID matches the displayed
        // name.
        return MyApplication.list.get(province_name.getCurrentItem()).province_id;
    }

    public String getCityID() {
        // The city index is looked up in the city list of the current province, which matches the
        // adapter that the change listener installed.
        return MyApplication.list.get(province_name.getCurrentItem()).city.get(city_name.getCurrentItem()).city_id;
    }

}
