/*
 * Fills one row per FeedBackEvent, and whether the row offers editing depends on both the event
 * and the task set through updateData. Rows drawn before the task arrives use the no-task case
 * until updateData rebinds them.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.PatroTask;

import java.util.List;

/**
 * Feedback events of one patrol task: title, normal/abnormal mark, address, reporter and time.
 */
public class FeedBackEventAdapter extends BaseAdapterRecylerView<FeedBackEvent> {

    /**
     * Stays null until updateData runs, and a null task does not block editing.
     */
    private PatroTask patroTask;

    public FeedBackEventAdapter(Context context, List<FeedBackEvent> list) {
        super(context, list);
    }

    /**
     * The task decides whether a row offers editing (see the row's action text).
     */
    public void updateData(PatroTask patroTask) {
        this.patroTask = patroTask;
        // The event list itself is unchanged; rows are only rebound so their action text follows
        // the new task.
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new EventHolder(parent);
    }

    class EventHolder extends BaseViewHolder<FeedBackEvent> {
        @BindView(R.id.event_title_tv)
        TextView eventTitleTv;
        @BindView(R.id.event_type_tv)
        TextView eventTypeTv;
        @BindView(R.id.event_address_tv)
        TextView eventAddressTv;
        @BindView(R.id.event_person_tv)
        TextView eventPersonTv;
        @BindView(R.id.event_time_tv)
        TextView eventTimeTv;
        @BindView(R.id.event_action_tv)
        TextView eventActionTv;

        public EventHolder(ViewGroup parent) {
            super(parent, R.layout.item_feed_back_event);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(FeedBackEvent data) {
            // Only a type of "1", ignoring case, counts as abnormal. Any other value, including
            // null, shows the row as normal in green.
            boolean exception = "1".equalsIgnoreCase(data.getType());
            eventTitleTv.setText(data.getResultTitle());
            eventTypeTv.setText(exception ? "异常" : "正常");
            eventTypeTv.setTextColor(exception ? Color.parseColor("#E64A19") : Color.parseColor("#2E7D32"));
            eventAddressTv.setText(data.getAddress());
            eventPersonTv.setText(data.getSurveyPerson());
            eventTimeTv.setText(data.getFinishedTime());
            // Same rule as the row click in PatrolFragment: the executor edits until the task ends.
            boolean editable = data.isExcutor() && (patroTask == null || !"2".equalsIgnoreCase(patroTask.getStatus()));
            // For an executor's event, no task yet or a task status of "1" gives the edit text,
            // and status "2" gives the view text. A non-executor always gets the view text.
            eventActionTv.setText(editable ? "编辑" : "查看");
        }
    }
}
