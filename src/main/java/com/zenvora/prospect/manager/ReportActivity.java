/*
 * Shows a survey report screen. It reads a parameter map from the launching intent, hosts a report
 * fragment, requests the survey results with that map, and fills the header (task name plus a
 * completed or uncompleted icon) before handing the result to the fragment. The title's right
 * button asks the fragment to submit its data. The intent is read before the layout is set, and
 * the fragment is created before the request starts, so the result always has a fragment to reach.
 */
package com.zenvora.prospect.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.ProspectResult;
import com.zenvora.prospect.bean.ProspectResultInfo;
import com.zenvora.prospect.fragment.ReportProspectFragment;
import com.zenvora.prospect.views.TitleLayout;

import java.util.HashMap;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.tilte_layout)
    TitleLayout tilteLayout;
    private ReportProspectFragment reportProspectFragment;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.task_name)
    TextView taskName;
    @BindView(R.id.complete_status)
    ImageView completeStatus;
    /**
     * Request parameters taken from the intent's "map" extra; after handIntent it is never null,
     * because it falls back to an empty map.
     */
    private HashMap map;
    /**
     * Task code read from the map, used to fill in a result that comes back without one; it stays
     * null when the extra is absent.
     */
    private String taskCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handIntent();
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        // initViews must run before initData, since onNext writes to the fragment created there
        // and to the bound views.
        initViews();
        initData();
    }

    private void handIntent() {
        try {
            Intent intent = getIntent();
            map = (HashMap) intent.getSerializableExtra("map");
            // With no "map" extra, map is null and this get throws; the catch swallows it so the
            // screen still opens with taskCode left null.
            taskCode = (String) map.get("taskCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map == null) {
            map = new HashMap();
        }
    }

    private void initData() {
        // The loading view is dismissed in onErrorM on failure or in onCompleted on success.
        showLoadingView();
        flatResult(ApiClient.getApi().apiSurveyGetSurveyResultsData(map))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<ProspectResult>() {
                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }

                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(ProspectResult data) {
                        // Missing pieces are replaced, so the fragment always receives a result
                        // with a survey result object and a task code, falling back to the
                        // intent's code when the server sends none.
                        if (data == null) {
                            data = new ProspectResult();
                        }
                        if(data.getSurveyresult() == null){
                            data.setSurveyresult(new FeedBackEvent());
                        }
                        if (TextUtils.isEmpty(data.getSurveyresult().getTaskCode())) {
                            data.getSurveyresult().setTaskCode(taskCode);
                        }
                        ProspectResultInfo surveyresult = data == null ? null : data.getSurveyresult();
                        taskName.setText(surveyresult == null ? null : surveyresult.getTaskName());
                        String status = surveyresult == null ? null : surveyresult.getStatus();
                        // Only a status of "2" (in any case) shows the completed icon; null or any
                        // other value shows the uncompleted one.
                        completeStatus.setImageResource("2".equalsIgnoreCase(status) ? R.drawable.main_complet_task : R.drawable.main_uncomplet_task);
                        reportProspectFragment.updateData(data);
                    }
                });
    }

    private void initViews() {
        reportProspectFragment = new ReportProspectFragment();
        // The fragment gets the same extras as this activity, including the parameter map.
        reportProspectFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, reportProspectFragment).commit();
        tilteLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportProspectFragment.submitData();
            }
        });
    }

}
