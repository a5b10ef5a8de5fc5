/*
 * The three wheels cascade, and all state lives in the wheels' current positions. getProvince
 * reads the province wheel, getCities and getCity build on it, and getAreas builds on getCity.
 * Each lookup walks that chain from the top on every call. showCities and showAreas rebuild a
 * lower wheel's adapter from whatever the upper wheels show now. A wheel's position must therefore
 * be set before the wheel below it is filled. The change listeners refill every wheel under the
 * one that moved. sendAddress reads all three levels at tap time.
 */
package com.callano.mall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.callano.mall.entity.City;
import com.callano.mall.wheelview.OnWheelChangedListener;
import com.callano.mall.wheelview.WheelView;
import com.callano.mall.wheelview.adapter.ListWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom popup for picking a province, a city and an area on three wheels over the `city`
 * answer. It opens on the named province / city / area (the first one where a name is not found).
 * "确定" reports the three names and their ids, keyed by province, province + city and
 * province + city + area, then closes.
 */
public class ChangeAddressPopwindow extends PopupWindow {

    private final Context context;
    private final List<City.DataBean> provinces;
    private final WheelView wv_province;
    private final WheelView wv_city;
    private final WheelView wv_area;
    private OnAddressCListener onAddressCListener;

    public ChangeAddressPopwindow(Context context, City city, String province, String cityName, String area) {
        super(context);
        this.context = context;
        // A null province list becomes an empty one, so getProvince returns null and every lower
        // level comes out empty instead of throwing.
        provinces = city.getData() == null ? Collections.<City.DataBean>emptyList() : city.getData();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_change_address, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        wv_province = (WheelView) view.findViewById(R.id.pop_change_address_province);
        wv_city = (WheelView) view.findViewById(R.id.pop_change_address_city);
        wv_area = (WheelView) view.findViewById(R.id.pop_change_address_area);

        List<String> provinceNames = new ArrayList<>();
        for (City.DataBean bean : provinces) {
            provinceNames.add(bean.getName());
        }
        wv_province.setViewAdapter(new ListWheelAdapter(context, provinceNames));
        // indexOf gives -1 for a name that is absent or null, and Math.max turns that into 0. For
        // example, a province name missing from the list opens the wheel on its first entry.
        wv_province.setCurrentItem(Math.max(0, provinceNames.indexOf(province)));
        // This must come after the province position is set, because showCities reads it through
        // getProvince. Called earlier, it would fill the cities of the first province.
        List<String> cityNames = showCities();
        wv_city.setCurrentItem(Math.max(0, cityNames.indexOf(cityName)));
        // Likewise, the areas depend on the city position set on the line before.
        List<String> areaNames = showAreas();
        wv_area.setCurrentItem(Math.max(0, areaNames.indexOf(area)));

        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new province means a new city list, and the areas must follow because the city
                // behind the city wheel's position has changed.
                showCities();
                showAreas();
            }
        });
        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showAreas();
            }
        });

        view.findViewById(R.id.pop_change_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.pop_change_address_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendAddress calls the listener without checking it, so the check belongs here.
                // Without a listener, the button only closes the popup.
                if (onAddressCListener != null) {
                    sendAddress();
                }
                dismiss();
            }
        });
    }

    /**
     * Optional; if it is never called, confirming reports nothing.
     */
    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    /** Fills the city wheel with the cities of the current province; returns their names. */
    private List<String> showCities() {
        List<String> names = new ArrayList<>();
        for (City.CityBean bean : getCities()) {
            names.add(bean.getName());
        }
        wv_city.setViewAdapter(new ListWheelAdapter(context, names));
        return names;
    }

    /** Fills the area wheel with the areas of the current city; returns their names. */
    private List<String> showAreas() {
        List<String> names = new ArrayList<>();
        for (City.AreaBean bean : getAreas()) {
            names.add(bean.getName());
        }
        wv_area.setViewAdapter(new ListWheelAdapter(context, names));
        return names;
    }

    private City.DataBean getProvince() {
        // Assumes the wheel position is within the list, which holds while the adapter was built
        // from this same list.
        return provinces.isEmpty() ? null : provinces.get(wv_province.getCurrentItem());
    }

    private List<City.CityBean> getCities() {
        City.DataBean province = getProvince();
        if (province == null || province.getCity() == null) {
            return Collections.emptyList();
        }
        return province.getCity();
    }

    private City.CityBean getCity() {
        List<City.CityBean> cities = getCities();
        // The city wheel's position is used as an index into the current province's city list. It
        // relies on showCities having refilled that wheel for this province.
        return cities.isEmpty() ? null : cities.get(wv_city.getCurrentItem());
    }

    private List<City.AreaBean> getAreas() {
        City.CityBean city = getCity();
        if (city == null || city.getArea() == null) {
            return Collections.emptyList();
        }
        return city.getArea();
    }

    /**
     * A missing level reports an empty name and gets no map entry. Keys are names joined with no
     * separator. For province "A", city "B" and area "C", the keys are "A", "AB" and "ABC", mapped
     * to the three ids.
     */
    private void sendAddress() {
        City.DataBean province = getProvince();
        City.CityBean city = getCity();
        List<City.AreaBean> areas = getAreas();
        City.AreaBean area = areas.isEmpty() ? null : areas.get(wv_area.getCurrentItem());
        String provinceName = province == null ? "" : province.getName();
        String cityName = city == null ? "" : city.getName();
        String areaName = area == null ? "" : area.getName();
        HashMap<String, String> hashId = new HashMap<>();
        if (province != null) {
            hashId.put(provinceName, province.getId());
        }
        if (city != null) {
            hashId.put(provinceName + cityName, city.getId());
        }
        if (area != null) {
            hashId.put(provinceName + cityName + areaName, area.getId());
        }
        onAddressCListener.onClick(provinceName, cityName, areaName, hashId);
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area, HashMap<String, String> hashId);
    }
}
