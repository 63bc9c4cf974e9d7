/*
 * Shows one row per pollutant factor of a MobileDevice and tracks which one is selected. The rows
 * are a copy of the device's factor names. Each row reads its value and its trend by reflection
 * from getters on the current device, colours the value by level and marks the row whose column
 * equals pollutionType. The selection changes through updatePollutionType or a row click, which
 * also posts a MonitorPollutionChangeEvent on the app event bus. updateData swaps the device and
 * reloads the rows.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.event.MonitorPollutionChangeEvent;
import com.zenvora.prospect.utils.PolutionUtils;
import com.zenvora.prospect.views.PollutionTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 污染物列表适配器
 */
public class MonitorSimplePollutionAdapter extends BaseAdapterRecylerView<String> {

    private Context context;

    private MobileDevice data;
    private final PatroTask patroTask;
    /**
     * Name of the selected column; each row compares its own column with it to show the check
     * mark.
     */
    private  String pollutionType="pm25";
    public void updatePollutionType(String pollutionType) {
        this.pollutionType = pollutionType;
        notifyDataSetChanged();
    }

    public MonitorSimplePollutionAdapter(Context context, PatroTask patroTask, MobileDevice data, String initialPollutionType){
        // Copies the factor list so later changes to the device's list do not reach the adapter; a
        // null list gives an empty adapter.
        super(context,data.getFactorList()==null?new ArrayList<>():new ArrayList<>(data.getFactorList()));
        this.context = context;
        this.data = data;
        this.patroTask=patroTask;
        this.pollutionType=initialPollutionType;
        setOnItemClickListener((view, position) -> {
            // Stores the clicked factor name itself as the selection, redraws every row so only
            // the matching one shows the mark, then posts the new type.
            MonitorSimplePollutionAdapter.this.pollutionType=getItem(position);
            notifyDataSetChanged();
            MyApplication.getEventBus().post(new MonitorPollutionChangeEvent(pollutionType));
        });
    }

    public void updateData(MobileDevice data){
        this.data=data;
        // Clears and refills the inherited list in place; a null factor list leaves the adapter
        // empty.
        list.clear();
        List<String> factorList = data.getFactorList();
        if(factorList != null)
            list.addAll(factorList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected BaseAdapterRecylerView.BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new CellViewHolder(parent);
    }
    class CellViewHolder extends BaseAdapterRecylerView.BaseViewHolder<String> {
        @BindView(R.id.pm25_index)
        PollutionTextView pm25Index;
        @BindView(R.id.pm25_value)
        TextView pm25Value;
        @BindView(R.id.pm25_arrow)
        TextView pm25Arrow;

        @BindView(R.id.checked_iv)
        ImageView checkedIv;

        public CellViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.patrol_monitor_pollution_cell);
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        public void onBindViewHolder(String data) {
            String column=data;
            // The noise factor arrives under its Chinese name, so it is mapped to the getter stem
            // noise; other names are used as given.
            if("噪声".equalsIgnoreCase(data)){
                column="noise";
            }
            // A row is checked when its mapped column equals pollutionType; the device's primary
            // pollutant text decides whether the name gets a bullet.
            setPollution(data,column,data==null?"":MonitorSimplePollutionAdapter.this.data.getAqiFirst() ,PolutionUtils.getIntByPollutantType(data), pollutionType.equals(column));
        }


        /**
         * 设置污染物显示（数值、颜色、箭头），数值通过反射读取 get + 字段名
         *
         * @param indictor 污染物名称
         */
        public void setPollution(String indictor,String column, String aqiFirst, int polutionType, boolean isChecked) {
            try {
                aqiFirst = (aqiFirst==null?"":aqiFirst).toLowerCase();

                pm25Index.setText(aqiFirst.contains(indictor) ? ("•" + indictor) : indictor);

                Class<? extends Object> deviceClass = MonitorSimplePollutionAdapter.this.data.getClass();
                // Builds the getter name from the column, e.g. pm25 becomes getPm25, and later
                // getPm25Contrast for the trend.
                String capitalizedColumn =  Character.toUpperCase(column.toCharArray()[0]) + column.substring(1, column.length());
                String methodName = "get" + capitalizedColumn;
                Method declaredMethod = deviceClass.getDeclaredMethod(methodName);
                Class<?> returnType = declaredMethod.getReturnType();
                String name = returnType.getName();
                String value = declaredMethod.invoke(MonitorSimplePollutionAdapter.this.data)==null?"":declaredMethod.invoke(MonitorSimplePollutionAdapter.this.data).toString();

                double valueDecimer = 0.0d;
                try {
                    // An empty or non-numeric value stays 0.0, which the next lines show as a grey
                    // "--".
                    valueDecimer = Double.valueOf(value);
                } catch (NumberFormatException e) {
                    System.out.println("解析失败");
                }
                checkedIv.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
                pm25Value.setText(MonitorSimplePollutionAdapter.this.data==null||valueDecimer<=0d? "--" : value);
                pm25Value.setTextColor(MonitorSimplePollutionAdapter.this.data==null||valueDecimer<=0d ? MobleDeviceCommon.greyColor : MonitorSimplePollutionAdapter.this.context.getResources().getColor(PolutionUtils.getPolutionBkgColor(polutionType,0,valueDecimer)));
                //使用 '>0d' 而不直接用'!=0d'是因为 '<0d'是无效数据
                Method contrastMethod = deviceClass.getDeclaredMethod(methodName + "Contrast");

                // A missing trend getter throws NoSuchMethodException, which is only logged; the
                // value and colour set above stay, but the arrow is not updated.
                String contrast = contrastMethod.invoke(MonitorSimplePollutionAdapter.this.data) == null ? "" : contrastMethod.invoke(MonitorSimplePollutionAdapter.this.data).toString();
                //更新箭头数据
                MobleDeviceCommon.updatePollution(pm25Arrow, valueDecimer,MonitorSimplePollutionAdapter.this.data==null?"true":contrast);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            // Runs even after a reflection failure; with the ids set to -1, findViewById with the
            // layout ids no longer matches these row views.
            this.pm25Arrow.setId(-1);
            this.pm25Value.setId(-1);
            this.pm25Index.setId(-1);
        }
    }
}
