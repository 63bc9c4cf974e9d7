/*
 * Shows a list of FeedBack records, one row per item, with the feedback text and its creation
 * time. The base adapter holds the items and asks onCreateViewHolderM for a FeedBackHolder, which
 * inflates item_feed_back, binds its views through Butter Knife and fills them in
 * onBindViewHolder.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.FeedBack;

import java.util.List;

/**
 * The user's app feedback: what was written and when.
 */
public class FeedBackListAdapter extends BaseAdapterRecylerView<FeedBack> {

    public FeedBackListAdapter(Context context, List<FeedBack> list) {
        super(context, list);
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new FeedBackHolder(parent);
    }

    class FeedBackHolder extends BaseViewHolder<FeedBack> {
        @BindView(R.id.feedback_detail_tv)
        TextView feedbackDetailTv;
        @BindView(R.id.feedback_time_tv)
        TextView feedbackTimeTv;

        public FeedBackHolder(ViewGroup parent) {
            super(parent, R.layout.item_feed_back);
            // Binding has to follow the super call that inflates itemView; without it both
            // TextView fields stay null and onBindViewHolder would throw.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(FeedBack data) {
            feedbackDetailTv.setText(data.getDetail());
            feedbackTimeTv.setText(data.getCreateTime());
        }
    }
}
