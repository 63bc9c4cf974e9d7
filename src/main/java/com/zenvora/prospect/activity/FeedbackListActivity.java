/*
 * Lists feedback entries fetched from the server and lets the user open the screen for publishing
 * new feedback. The list is fetched again on every resume and filled into a list shared with
 * FeedBackListAdapter. On completion the screen switches between the data and no-data layouts.
 * Both the feedback text and the submit button start the same publish activity.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.FeedBackListAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.FeedBack;
import com.zenvora.prospect.manager.IntentManager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.feedback_tv)
    TextView feedbackTv;
    @BindView(R.id.hase_data_layout)
    LinearLayout haseDataLayout;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;
    private FeedBackListAdapter adapter;
    /**
     * Handed to the adapter once in initViews; later loads clear and refill this same object.
     */
    private List<FeedBack> list = new ArrayList<>();
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        adapter = new FeedBackListAdapter(getContext(), list);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading from onResume refreshes the list whenever the screen returns to the foreground,
        // including after the publish screen closes.
        initData();
    }

    private void initData() {
        showLoadingView();
        flatResult(ApiClient.getApi().appfeedbackFindFeedbackList())
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<FeedBack>>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                        // The layout switch runs only on completion, so after an error both
                        // layouts keep their previous visibility.
                        updateListView();
                    }

                    @Override
                    public void onNext(final List<FeedBack> feedBacks) {
                        // Cleared before adding so a null response leaves an empty list and, on
                        // completion, the no-data layout.
                        list.clear();
                        if (feedBacks != null) {
                            list.addAll(feedBacks);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorM(final String msg, final Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    private void updateListView() {
        if (list != null && list.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            haseDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            haseDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both click handlers open the same publish feedback screen.
     */
    @OnClick(R.id.feedback_tv)
    public void onFeedBackClicked() {
        startActivity(IntentManager.genneratePublishFeedBackActivity(getContext()));
    }

    @OnClick(R.id.submit)
    public void onSubmitClicked() {
        startActivity(IntentManager.genneratePublishFeedBackActivity(getContext()));
    }
}
