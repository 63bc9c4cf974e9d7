/*
 * Vertical container that shows one row per non-null event group, each with an optional group
 * label, a flow layout of selectable event tags and a text field for a new event name. updateData
 * inflates the rows and records a ViewHolder for each in viewHolders, in order. getPeIds and
 * getAddEvents later read those holders to collect the selected event keys and the typed new
 * events. updateData only appends rows and holders, so calling it twice shows and reports both
 * sets.
 */
package com.zenvora.prospect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.EventGroup;
import com.zenvora.prospect.bean.EventGroupParent;
import com.zenvora.prospect.bean.SimpleEventInfoDTO;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PollutionTypeGroupView extends LinearLayout{
    private LayoutInflater mInflater;
    /**
     * One holder per inflated row, in the order the rows were added; the getters read from this
     * list.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();

    public PollutionTypeGroupView(Context context) {
        super(context);
        init();
    }

    public PollutionTypeGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PollutionTypeGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PollutionTypeGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(getContext());
    }

    public void updateData(EventGroupParent eventGroupParent) {
        if(eventGroupParent != null){
            List<EventGroup> data = eventGroupParent.getData();
            if(data != null){
                for(final EventGroup eventGroup : data){
                    if(eventGroup != null){
                        // With attachToRoot true, inflate returns this container rather than the
                        // new row, so the holder searches the whole container by id.
                        View pollutionTypeView = mInflater.inflate(R.layout.layout_pollution_type_group, this, true);
                        // The holder binds to the first views in the container with matching ids.
                        // Earlier rows' views already carry id -1, so those first matches are in
                        // the row just inflated.
                        ViewHolder holder = new ViewHolder(pollutionTypeView);
                        holder.eventGroup = eventGroup;
                        viewHolders.add(holder);
                        // A blank or null group name hides the label entirely rather than showing
                        // empty text.
                        if(StringUtils.isBlank(eventGroup.getGroupName())){
                            holder.typeName.setVisibility(View.GONE);
                        }else{
                            holder.typeName.setVisibility(View.VISIBLE);
                            holder.typeName.setText(eventGroup.getGroupName());
                        }
                        List<EventGroup.EventsBean> eventsBeans = eventGroup.getEvents();
                        if(eventsBeans != null) {
                            // Each tag is a freshly inflated TextView showing the event's label.
                            // Its position in eventsBeans is what the selection set refers to.
                            TagAdapter<EventGroup.EventsBean> peAdapter = new TagAdapter<EventGroup.EventsBean>(eventsBeans) {
                                @Override
                                public View getView(FlowLayout parent, int position, EventGroup.EventsBean event) {
                                    TextView typeTv = (TextView) mInflater.inflate(R.layout.pollution_type_tv, parent, false);
                                    typeTv.setText(event.getLabel());
                                    return typeTv;
                                }
                            };
                            // Pre-selects the tags at the positions given by getCheckedIds; these
                            // are positions in eventsBeans, not event keys.
                            peAdapter.setSelectedList(eventGroup.getCheckedIds());
                            holder.flowlayout.setAdapter(peAdapter);
                            holder.flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    return false;
                                }
                            });
                            holder.flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                                @Override
                                public void onSelected(Set<Integer> selectPosSet) {
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the keys of all selected tags, row by row in viewHolders order. Each selected
     * position is mapped back through the row's adapter to its event bean. Any exception for one
     * tag is printed and that tag is skipped, so the result can be shorter than the selection.
     */
    public List<String> getPeIds(){
        List<String> keys = new ArrayList<>();
        for(ViewHolder viewHolder : viewHolders){
            for(Integer index : viewHolder.flowlayout.getSelectedList()){
                try{
                    EventGroup.EventsBean eventsBean = (EventGroup.EventsBean) viewHolder.flowlayout.getAdapter().getItem(index);
                    keys.add(eventsBean.getKey());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return keys;
    }

    /**
     * Builds one DTO for each row whose edit text is not blank. The DTO carries the row's group
     * name and the entered text as typed, without trimming.
     */
    public List<SimpleEventInfoDTO> getAddEvents(){
        List<SimpleEventInfoDTO> simpleEventInfoDTOS = new ArrayList<>();
        for(ViewHolder viewHolder : viewHolders){
            String peName = viewHolder.editType.getText().toString();
            if(!StringUtils.isBlank(peName)){
                SimpleEventInfoDTO simpleEventInfoDTO = new SimpleEventInfoDTO();
                EventGroup eventGroup = viewHolder.eventGroup;
                if(eventGroup != null){
                    String groupName = eventGroup.getGroupName();
                    simpleEventInfoDTO.setGroupName(groupName);
                    simpleEventInfoDTO.setPeName(peName);
                    simpleEventInfoDTOS.add(simpleEventInfoDTO);
                }
            }
        }
        return simpleEventInfoDTOS;
    }

    static class ViewHolder{
        @BindView(R.id.type_name)
        TextView typeName;
        @BindView(R.id.flowlayout)
        TagFlowLayout flowlayout;
        @BindView(R.id.edit_type)
        EditText editType;
        EventGroup eventGroup;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // 设置成-1，让这几个子view不保存和恢复数据
            typeName.setId(-1);
            flowlayout.setId(-1);
            editType.setId(-1);
        }
    }
}
