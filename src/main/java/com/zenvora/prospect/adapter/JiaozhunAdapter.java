/*
 * Shows one flat list mixing group headers and calibration records, choosing the row layout per
 * item by its class. getItemViewType tells the two apart, onCreateViewHolderM builds the matching
 * holder, and each holder formats its own bean. The caller must order the list so each
 * JiaozhunIndexBean precedes the records it heads; the adapter never checks grouping.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.JiaozhunIndexBean;
import com.zenvora.prospect.bean.JiaozhunValueBean;
import com.zenvora.prospect.views.PollutionTextView;

import java.util.List;

/**
 * Calibration records: a JiaozhunIndexBean is a group header, each JiaozhunValueBean after it a
 * record of that group.
 */
public class JiaozhunAdapter extends BaseAdapterRecylerView<Object> {

    private static final int TYPE_INDEX = 0;
    private static final int TYPE_VALUE = 1;

    public JiaozhunAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not a JiaozhunIndexBean, null included, is treated as a record and
        // handed to a ValueHolder.
        return getItem(position) instanceof JiaozhunIndexBean ? TYPE_INDEX : TYPE_VALUE;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return viewType == TYPE_INDEX ? new IndexHolder(parent) : new ValueHolder(parent);
    }

    class IndexHolder extends BaseViewHolder<JiaozhunIndexBean> {
        @BindView(R.id.jiaozhun_title_tv)
        TextView jiaozhunTitleTv;

        public IndexHolder(ViewGroup parent) {
            super(parent, R.layout.item_jiaozhun_index);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(JiaozhunIndexBean data) {
            jiaozhunTitleTv.setText(data.getTitle());
        }
    }

    class ValueHolder extends BaseViewHolder<JiaozhunValueBean> {
        @BindView(R.id.jiaozhun_time_tv)
        TextView jiaozhunTimeTv;
        @BindView(R.id.jiaozhun_pollution_tv)
        PollutionTextView jiaozhunPollutionTv;

        public ValueHolder(ViewGroup parent) {
            super(parent, R.layout.item_jiaozhun_value);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(JiaozhunValueBean data) {
            String day = data.getDayTime() == null ? "" : data.getDayTime();
            // Without an hour only the day is shown; with one, day and hour are joined by a space
            // and trimmed. Example: day null and hour "08:00" give " 08:00", trimmed to "08:00".
            jiaozhunTimeTv.setText(data.getHourTime() == null ? day : (day + " " + data.getHourTime()).trim());
            jiaozhunPollutionTv.setText(data.getPollutionType());
        }
    }
}
