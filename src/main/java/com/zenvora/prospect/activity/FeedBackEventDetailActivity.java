/*
 * Shows one feedback event's survey result, starting from the event passed in the intent extra
 * "data". onCreate reads that event, then binds the layout and sets up the horizontal file list
 * before any request starts, because the response handler writes to the adapter and the text
 * views. initData zips two requests: the survey result looked up by the event's id, and the
 * event-type groups for the user's domain and the event's task code. The survey-result step
 * replaces the feedBackEvent field, refills the shared file list and fills the text fields. The
 * zip then turns the new event and the groups into the pollution-type labels.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.chen.library.decoration.FullyLinearLayoutManager;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.FilePreviewAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.EventGroup;
import com.zenvora.prospect.bean.EventGroupParent;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.ProspectResult;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FeedBackEventDetailActivity extends BaseActivity {
    @BindView(R.id.feedback_person)
    TextView feedbackPerson;
    @BindView(R.id.feedback_time)
    TextView feedbackTime;
    @BindView(R.id.area_district)
    TextView area;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.conetnt)
    TextView conetnt;
    @BindView(R.id.file_recyclerview)
    RecyclerView fileRecyclerview;
    @BindView(R.id.event_title)
    TextView eventTitle;
    @BindView(R.id.area_steet)
    TextView areaSteet;
    @BindView(R.id.pollution_type)
    TextView pollutionType;
    private FeedBackEvent feedBackEvent;
    private ProspectResult data;
    private FilePreviewAdapter filePreviewAdapter;
    private List<FilePath> fileList = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which reads feedBackEvent's id and task code; a failed read is
        // printed and leaves the field null.
        handlerData();
        setContentView(R.layout.activity_feed_back_event_detail);
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because the survey-result mapping calls filePreviewAdapter and sets
        // the bound text views.
        initData();
    }

    private void handlerData() {
        try {
            feedBackEvent = (FeedBackEvent) getIntent().getSerializableExtra("data");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        showLoadingView();
        // getEventGroupParentObservable is called while this chain is built, so its task code
        // comes from the intent's event, not from the fetched result. Survey results are moved to
        // a computation thread before the zip, and the joined labels go back to the main thread
        // before the subscriber sets text.
        getProspectResultObservable()
                .observeOn(Schedulers.computation())
                .zipWith(getEventGroupParentObservable().onErrorReturn(new Func1<Throwable, EventGroupParent>() {
                    @Override
                    public EventGroupParent call(final Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed event-type request becomes a null group, so the zip still emits
                        // and handlerEventGroup returns an empty string instead of the whole load
                        // failing.
                        return null;
                    }
                }), new Func2<FeedBackEvent, EventGroupParent, String>() {
                    @Override
                    public String call(final FeedBackEvent feedBackEvent, final EventGroupParent eventGroupParent) {
                        return handlerEventGroup(feedBackEvent, eventGroupParent);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiClient.SubscriberNetWorkWithString<String>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(final String pollutionTypes) {
                        pollutionType.setText(pollutionTypes);
                    }

                    @Override
                    public void onErrorM(final String msg, final Throwable e) {
                        // On an error the loading view is hidden and the message shown; any fields
                        // already filled by the survey-result step stay as they are.
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    // Joins the labels of all events whose key matches one of the feedback's event ids.
    private String handlerEventGroup(final FeedBackEvent feedBackEvent, final EventGroupParent eventGroupParent) {
        // Returns an empty string when the group response, its data or the event's id list is null
        // or empty. Keys match ignoring case, and a label is added once per matching id, so
        // duplicate ids repeat it: ids ["a","B"] against keys "A","b","c" labelled X, Y, Z give
        // "X,Y". A null event or any exception inside the loops is printed, and the labels
        // gathered so far are joined.
        final List<String> list = new ArrayList<>();
        try {
            if (eventGroupParent == null) {
                return "";
            }
            final List<EventGroup> data = eventGroupParent.getData();
            if (data == null) {
                return "";
            }
            final List<String> peIds = feedBackEvent.getPeIds();
            if (peIds == null || peIds.size() <= 0) {
                return "";
            }
            for (final EventGroup datum : data) {
                if (datum != null) {
                    final List<EventGroup.EventsBean> events = datum.getEvents();
                    if (events != null) {
                        for (int i = 0; i < events.size(); i++) {
                            final EventGroup.EventsBean eventsBean = events.get(i);
                            if (null != eventsBean) {
                                for (final String peId : peIds) {
                                    if (peId != null && eventsBean.getKey().equalsIgnoreCase(peId)) {
                                        list.add(eventsBean.getLabel());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return StringUtils.join(list, ",");
    }

    private Observable<EventGroupParent> getEventGroupParentObservable() {
        // domainId is always sent; taskCode is added only when the current event has a non-blank
        // one.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("domainId", UserManager.getInstance().getDomainId());
        String taskCode = null;
        if (feedBackEvent != null) {
            taskCode = feedBackEvent.getTaskCode();
        }
        if (!StrUtils.isBlank(taskCode)) {
            map.put("taskCode", taskCode);
        }
        return flatResult(ApiClient.getApi().pollutioneventEventTypesApp(map));
    }

    private Observable<FeedBackEvent> getProspectResultObservable() {
        final HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("id", feedBackEvent.getId());
        // Looks up the survey result by the id of the event read from the intent. The map runs on
        // the main thread because it updates the adapter and the views.
        return flatResult(ApiClient.getApi().apiSurveyGetSurveyResultsData(requestData)).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ProspectResult, FeedBackEvent>() {
                    @Override
                    public FeedBackEvent call(final ProspectResult prospectResult) {
                        data = prospectResult;
                        // From here on feedBackEvent is the fetched survey result, or null when
                        // the response is null; that value is what the zip receives.
                        feedBackEvent = data == null ? null
                                : data.getSurveyresult();
                        // Cleared and refilled in place because it is the same list object handed
                        // to FilePreviewAdapter in initViews.
                        fileList.clear();
                        if (prospectResult != null && prospectResult.getFiles() != null) {
                            fileList.addAll(prospectResult.getFiles());
                        }
                        filePreviewAdapter.notifyDataSetChanged();
                        updateData();
                        return feedBackEvent;
                    }
                });
    }

    private void updateData() {
        // With no event every text field is set to null, which clears it.
        feedbackPerson.setText(feedBackEvent == null ? null : feedBackEvent.getSurveyPerson());
        feedbackTime.setText(feedBackEvent == null ? null : feedBackEvent.getFinishedTime());
        eventTitle.setText(feedBackEvent == null ? null : feedBackEvent.getResultTitle());
        area.setText(feedBackEvent == null ? null : (TextUtils.isEmpty(feedBackEvent.getCityName())?"":feedBackEvent.getCityName()));
        areaSteet.setText(feedBackEvent == null ? null :(TextUtils.isEmpty(feedBackEvent.getDisName())?"":feedBackEvent.getDisName()));
        address.setText(feedBackEvent == null ? null : feedBackEvent.getAddress());
        // Status shows "是" only when the type equals "1" ignoring case; a null event uses "0" and
        // so shows "否".
        final String type = feedBackEvent == null ? "0" : feedBackEvent.getType();
        status.setText("1".equalsIgnoreCase(type) ? "是" : "否");
        conetnt.setText(feedBackEvent == null ? null : feedBackEvent.getSurveyResult());
    }

    private void initViews() {
        // A horizontal FullyLinearLayoutManager lays the attached files out in one row.
        fileRecyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));

        filePreviewAdapter = new FilePreviewAdapter(getContext(), fileList);
        fileRecyclerview.setAdapter(filePreviewAdapter);
    }

}
