/*
 * Shows a form for creating or editing a survey feedback event and posts it to the server.
 * onCreate reads the event and task from the Intent extras, binds the views, wires the listeners
 * and the file upload fragment, then initData zips two streams: the event itself (seeded from the
 * current location when its id is not positive, otherwise fetched by id) and the pollution event
 * groups, with the event's selections marked on the groups before they reach the pollution type
 * view. Tapping either area label opens a district picker, and its result overwrites the district
 * and street ids. The title bar's right button copies the form into feedBackEvent, validates it
 * when the type is "1", posts it, hands the saved task back to the caller and broadcasts it on the
 * event bus. feedBackEvent is the one piece of state all these steps read and replace, and
 * initViews must run before initData because the fetch path writes into fileUploadFragment.
 */
package com.zenvora.prospect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.chen.library.activity.BaseActivity;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.EventGroup;
import com.zenvora.prospect.bean.EventGroupParent;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.ProspectResult;
import com.zenvora.prospect.event.UpdatePatrolEvent;
import com.zenvora.prospect.fragment.FileUploadFragment;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.StrUtils;
import com.zenvora.prospect.views.PollutionTypeGroupView;
import com.zenvora.prospect.views.TitleLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EditFeedBackEventActivity extends BaseActivity {


    /**
     * Request code used to match the district picker's result in onActivityResult.
     */
    private static final int REQUEST_SELECT_AREA = 0xf13;
    @BindView(R.id.area_district)
    TextView areaDistrict;
    @BindView(R.id.area_steet)
    TextView areaSteet;
    @BindView(R.id.edit_descireption)
    EditText editDescireption;
    @BindView(R.id.edit_address)
    EditText editAddress;
    @BindView(R.id.normal_rb)
    RadioButton normalRb;
    @BindView(R.id.exception_rb)
    RadioButton exceptionRb;
    @BindView(R.id.radigourp)
    RadioGroup radigourp;
    @BindView(R.id.edit_content)
    TextView editContent;

    private FileUploadFragment fileUploadFragment;
    @BindView(R.id.fragment_file_updaload)
    FrameLayout fragmentFileUpdaload;
    @BindView(R.id.tilte_layout)
    TitleLayout tilteLayout;
    @BindView(R.id.pollution_type_groupview)
    PollutionTypeGroupView pollutionTypeGroupview;
    /**
     * The event being edited. It is non-null once handlerData has run, and it is replaced by the
     * server's copy when an existing event is loaded; the listeners and submit write into
     * whichever instance is current.
     */
    private FeedBackEvent feedBackEvent;
    private PatroTask task;
    /**
     * Full server response for an existing event, set only on the fetch path; its files seed the
     * upload fragment.
     */
    private ProspectResult data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist so that feedBackEvent is set before any listener or
        // observable chain reads it.
        handlerData();
        setContentView(R.layout.activity_feed_back_event);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * Cast or extra errors are printed and ignored. A missing "data" extra falls back to a new
     * empty FeedBackEvent, so the later steps never see null.
     */
    private void handlerData() {
        try {
            feedBackEvent = (FeedBackEvent) getIntent().getSerializableExtra("data");
            task = (PatroTask) getIntent().getSerializableExtra("task");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (feedBackEvent == null) {
            feedBackEvent = new FeedBackEvent();
        }
    }

    /**
     * zipWith pairs the single emitted event with the single group result. Group loading errors
     * become a null value through onErrorReturn, so the form still loads and updateData on the
     * view receives null. Errors from the event side still reach onErrorM, which hides the loading
     * view.
     */
    private void initData() {
        showLoadingView();
        getFeedBackEventObservable().observeOn(Schedulers.computation())
                .zipWith(getEventGroupParentObservable().onErrorReturn(new Func1<Throwable, EventGroupParent>() {
                    @Override
                    public EventGroupParent call(Throwable throwable) {
                        throwable.printStackTrace();
                        return null;
                    }
                }),
                        new Func2<FeedBackEvent, EventGroupParent, EventGroupParent>() {

                            @Override
                            public EventGroupParent call(FeedBackEvent feedBackEvent, EventGroupParent eventGroupParent) {

                                // Mutates the groups in place, marking the event's existing
                                // selections before they are handed to the view.
                                handlerEventGroup(feedBackEvent, eventGroupParent);
                                return eventGroupParent;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiClient.SubscriberNetWorkWithString<EventGroupParent>() {


                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(EventGroupParent eventGroupParent) {
                        pollutionTypeGroupview.updateData(eventGroupParent);
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });

    }

    /**
     * For each group that has events, builds a fresh set of the positions whose key matches any of
     * the event's peIds, ignoring case. For example, peIds ["a2"] against keys ["A1","A2"] gives
     * {1}. Groups stay untouched when peIds is null or empty. Any exception is printed and
     * swallowed, so groups marked before it keep their sets.
     */
    private void handlerEventGroup(FeedBackEvent feedBackEvent, EventGroupParent eventGroupParent) {
        if (eventGroupParent != null) {
            try {
                final List<EventGroup> data = eventGroupParent.getData();
                if (data != null) {
                    final List<String> peIds = feedBackEvent.getPeIds();
                    if (peIds != null && peIds.size() > 0) {
                        for (EventGroup datum : data) {
                            if (datum != null) {
                                final List<EventGroup.EventsBean> events = datum.getEvents();
                                if (events != null) {
                                    final HashSet<Integer> checkedIds = new HashSet<Integer>();
                                    // The set is attached before it is filled, so a group with no
                                    // matches still gets an empty set rather than a leftover one.
                                    datum.setCheckedIds(checkedIds);
                                    for (int i = 0; i < events.size(); i++) {
                                        final EventGroup.EventsBean eventsBean = events.get(i);
                                        if (eventsBean != null) {
                                            for (String peId : peIds) {
                                                if (peId != null && ((eventsBean.getKey()).equalsIgnoreCase(peId))) {
                                                    checkedIds.add(i);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits the event exactly once. A non-positive id means a new event, whose area and address
     * come from the last stored location and are also written into the form. Otherwise the event
     * is fetched by id, and the map step replaces feedBackEvent, stores the response in data,
     * gives its files to the upload fragment and refills the form via updateData.
     */
    private Observable<FeedBackEvent> getFeedBackEventObservable() {
        return Observable.just(feedBackEvent.getId()).flatMap(new Func1<Integer, Observable<FeedBackEvent>>() {
            @Override
            public Observable<FeedBackEvent> call(Integer integer) {
                Observable<FeedBackEvent> observable = null;
                if (feedBackEvent.getId() <= 0) {
                    final BDLocation bdLocation = MyApplication.bdLocation;
                    String dis = null;
                    String city = null;
                    if (bdLocation != null) {

                        dis = bdLocation.getDistrict();
                        city = bdLocation.getCity();

                        // One specific city and district pair reported by the location service is
                        // rewritten to a fixed pair before it is stored.
                        if ("济宁市".equalsIgnoreCase(city)
                                && "市中区".equalsIgnoreCase(dis)) {
                            city = "济宁市";
                            dis = "任城区";
                        }


                    }

                    // The city goes into provincename and the district into cityName; updateData
                    // later shows cityName in the district label.
                    feedBackEvent.setProvincename(city);

                    // Each location part falls back to "" so the concatenated address never
                    // contains "null". A street "X Rd" with number "12" gives "X Rd12", with no
                    // separator.
                    final String stretNum = bdLocation == null || TextUtils.isEmpty(bdLocation.getStreetNumber()) ? "" : bdLocation.getStreetNumber();
                    dis = bdLocation == null || TextUtils.isEmpty(dis) ? "" : dis;
                    final String street = bdLocation == null || TextUtils.isEmpty(bdLocation.getStreet()) ? "" : bdLocation.getStreet();

                    // When no district is known, a prompt is shown in the label, but cityName
                    // still receives "".
                    areaDistrict.setText(TextUtils.isEmpty(dis) ? "定位失败,请选择地址" : dis);
                    final String addres = street + stretNum;


                    editAddress.setText(TextUtils.isEmpty(addres) ? "" : addres);
                    feedBackEvent.setCityName(dis);
                    feedBackEvent.setAddress(addres);
                    observable = Observable.just(feedBackEvent);
                } else {

                    HashMap<String, Object> requestData = new HashMap<>();
                    requestData.put("id", feedBackEvent.getId());
                    observable = flatResult(ApiClient.getApi().apiSurveyGetSurveyResultsData(requestData)).map(new Func1<ProspectResult, FeedBackEvent>() {
                        @Override
                        public FeedBackEvent call(ProspectResult prospectResult) {
                            data = prospectResult;
                            feedBackEvent = prospectResult.getSurveyresult();
                            fileUploadFragment.setFilePaths(data.getFiles());
                            updateData();
                            return feedBackEvent;
                        }
                    });
                }
                return observable;
            }
        });
    }

    /**
     * Builds the group query: the domain id is always sent, and taskCode is added only when it is
     * not blank. It is built while initData assembles the chain, so it reads the event from the
     * Intent, not the server copy.
     */
    private Observable<EventGroupParent> getEventGroupParentObservable() {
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


    /**
     * Copies the event into the form, showing empty text for null or empty fields. Type "1"
     * (case-insensitive) checks the exception button and any other value checks normal; the check
     * change also fires the listener, which writes the type back.
     */
    private void updateData() {
        areaDistrict.setText(feedBackEvent == null ? "" : (TextUtils.isEmpty(feedBackEvent.getCityName()) ? "" : feedBackEvent.getCityName()));
        areaSteet.setText(feedBackEvent == null ? "" : (TextUtils.isEmpty(feedBackEvent.getDisName()) ? "" : feedBackEvent.getDisName()));
        editDescireption.setText(feedBackEvent == null ? null : feedBackEvent.getResultTitle());
        editAddress.setText(feedBackEvent == null ? null : feedBackEvent.getAddress());
        editContent.setText(feedBackEvent == null ? null : feedBackEvent.getSurveyResult());
        radigourp.check("1".equalsIgnoreCase(feedBackEvent.getType()) ? R.id.exception_rb : R.id.normal_rb);


    }

    private void initViews() {

        radigourp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps the event type in step with the radio group: "1" for the exception button,
                // "0" otherwise.
                feedBackEvent.setType(checkedId == R.id.exception_rb ? "1" : "0");
            }
        });
        tilteLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Created here, before initData, because the fetch path calls setFilePaths on it. It
        // receives this activity's extras and fills the upload frame.
        fileUploadFragment = new FileUploadFragment();
        try {
            fileUploadFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_file_updaload, fileUploadFragment).commit();


    }

    /**
     * Copies every form value into feedBackEvent before validating, so a failed check leaves the
     * edits in place. The text fields are required only when the type is "1". They are checked in
     * order (title, address, content), and the first empty one shows its message and stops the
     * submit.
     */
    private void submit() {
        feedBackEvent.setResultTitle(editDescireption.getText().toString());
        feedBackEvent.setAddress(editAddress.getText().toString());
        feedBackEvent.setSurveyResult(editContent.getText().toString());
        feedBackEvent.setFiles(fileUploadFragment.getFilePaths());
        feedBackEvent.setType(radigourp.getCheckedRadioButtonId() == R.id.exception_rb ? "1" : "0");
        feedBackEvent.setPeIds(pollutionTypeGroupview.getPeIds());
        feedBackEvent.setEvents(pollutionTypeGroupview.getAddEvents());
        feedBackEvent.setEventDomainId(UserManager.getInstance().getDomainId());
        boolean isMust = "1".equalsIgnoreCase(feedBackEvent.getType());

        if (isMust && TextUtils.isEmpty(feedBackEvent.getResultTitle())) {
            showMsg("请输入污染源名称");
            return;
        }
        if (isMust && TextUtils.isEmpty(feedBackEvent.getAddress())) {
            showMsg("请输入地址");
            return;
        }
        if (isMust && TextUtils.isEmpty(feedBackEvent.getSurveyResult())) {
            showMsg("请输入内容");
            return;
        }

        showLoadingView();

        // Uses the last stored location's coordinates; without one, lat and lng keep their
        // previous values.
        if (MyApplication.bdLocation != null) {
            feedBackEvent.setLat(MyApplication.bdLocation.getLatitude());
            feedBackEvent.setLng(MyApplication.bdLocation.getLongitude());
        }

        // onNext sets RESULT_OK with the saved task under "data" only when the task is non-null,
        // yet posts the bus event even for null. onCompleted follows onNext, so the result is set
        // before finish closes the screen.
        flatResult(ApiClient.getApi().apiSurveyAddSurveyResult(feedBackEvent)).subscribe(new ApiClient.SubscriberNetWorkWithString<PatroTask>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
                showMsg("保存成功");

                finish();
            }

            @Override
            public void onNext(PatroTask o) {
                if (o != null) {
                    final Intent data = new Intent();
                    data.putExtra("data", o);
                    setResult(RESULT_OK, data);
                }

                BaseApplication.getEventBus().post(new UpdatePatrolEvent(o));
            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the picker are handled. Domain ids go into cityName and disName
        // while their names are displayed. A missing street clears disName, and address and
        // provincename are reset to "".
        if (requestCode == REQUEST_SELECT_AREA && resultCode == RESULT_OK) {
            final Domain distrct = (Domain) data.getSerializableExtra("distrct");
            if (distrct != null) {
                final Domain street = (Domain) data.getSerializableExtra("street");
                areaDistrict.setText(distrct == null || TextUtils.isEmpty(distrct.getDomainName()) ? "" : distrct.getDomainName());
                areaSteet.setText(street == null || TextUtils.isEmpty(street.getDomainName()) ? "" : street.getDomainName());
                feedBackEvent.setCityName(distrct.getId());
                feedBackEvent.setDisName(street == null ? null : street.getId());
                feedBackEvent.setAddress("");
                feedBackEvent.setProvincename("");
            }
        }
    }

    /**
     * Both area labels open the same picker, whose result is matched by REQUEST_SELECT_AREA.
     */
    @OnClick({R.id.area_district, R.id.area_steet})
    public void onAreaClicked() {
        final Intent intent = new Intent(getContext(), DistrictSelectActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_AREA);
    }
}
