/*
 * Splits a device's factor names into pages of PAGE_SIZE cells and fills each cell from the device
 * bean by reflection. setData keeps its own copy of the names, and getCount and instantiateItem
 * read only that copy. getItemPosition makes every notify rebuild all pages, so new data shows
 * after setData followed by notifyDataSetChanged. Subclasses extend the cells through bindCell,
 * which receives each new cell with its factor name.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.utils.PolutionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a device's pollutants, PAGE_SIZE to a page: name (• marks the primary pollutant),
 * value coloured by its level ("--" when there is none) and the trend arrow.
 */
public class DynamicPollutionPatrolPagerAdapter extends PagerAdapter {

    public static final int PAGE_SIZE = 4;

    protected final Context context;
    /**
     * A null device gives no factors and so no pages.
     */
    protected MobileDevice data;
    /**
     * A copy of the device's factor list, so a refill never empties the bean's own list.
     */
    private final List<String> factors = new ArrayList<>();

    public DynamicPollutionPatrolPagerAdapter(Context context, PatroTask patroTask, MobileDevice data) {
        this.context = context;
        setData(data);
    }

    protected void setData(MobileDevice data) {
        this.data = data;
        factors.clear();
        if (data != null && data.getFactorList() != null)
            factors.addAll(data.getFactorList());
    }

    @Override
    public int getCount() {
        // This is ceiling division: 9 factors give (9 + 3) / 4 = 3 pages, 8 give 2, and none gives
        // 0.
        return (factors.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        // The weight sum stays PAGE_SIZE even on a short last page, so each cell keeps a quarter
        // of the width. With 9 factors, page 2 holds one cell at the left.
        page.setWeightSum(PAGE_SIZE);
        // Runs from position*PAGE_SIZE up to the next page's start, stopping at the end of the
        // list; with 9 factors, page 1 holds indices 4 to 7.
        for (int i = position * PAGE_SIZE; i < factors.size() && i < (position + 1) * PAGE_SIZE; i++) {
            View cell = LayoutInflater.from(context).inflate(R.layout.item_dynamic_pollution_cell, page, false);
            bindCell(cell, factors.get(i));
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The column a factor is read from (and sent to the server as): "噪声" is "noise".
     */
    protected static String column(String factor) {
        return "噪声".equals(factor) ? "noise" : factor;
    }

    protected void bindCell(View cell, String factor) {
        String column = column(factor);
        // The primary mark is a substring test of the lowercased column within the lowercased
        // primary-pollutant text, and a null device or primary pollutant is treated as empty text.
        String aqiFirst = data == null || data.getAqiFirst() == null ? "" : data.getAqiFirst().toLowerCase();
        ((TextView) cell.findViewById(R.id.pollution_name_tv)).setText(aqiFirst.contains(column.toLowerCase()) ? "•" + factor : factor);
        // MobileDevice declares get<Column>() and get<Column>Contrast() for each factor it lists.
        String getter = "get" + Character.toUpperCase(column.charAt(0)) + column.substring(1);
        String value = read(getter);
        // An empty or non-numeric reading stays 0. Any value at or below zero shows "--" in the
        // grey colour and skips the level colour.
        double number = 0d;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // no reading
        }
        TextView valueTv = cell.findViewById(R.id.pollution_value_tv);
        valueTv.setText(number <= 0d ? "--" : value);
        valueTv.setTextColor(number <= 0d ? MobleDeviceCommon.greyColor : context.getResources()
                .getColor(PolutionUtils.getPolutionBkgColor(PolutionUtils.getIntByPollutantType(column), 0, number)));
        // The arrow view gets the parsed value and the raw text of the matching Contrast getter,
        // or "" when that read fails.
        MobleDeviceCommon.updatePollution(cell.findViewById(R.id.pollution_arrow_tv), number, read(getter + "Contrast"));
    }

    private String read(String getter) {
        try {
            // getDeclaredMethod sees only methods MobileDevice declares itself, not inherited
            // ones. A missing getter or any failure in the call gives "".
            Object value = MobileDevice.class.getDeclaredMethod(getter).invoke(data);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
