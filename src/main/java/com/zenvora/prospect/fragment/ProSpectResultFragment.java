/*
 * Shows the result of one survey. It reads request parameters from its arguments, fetches the
 * survey result, and fills text fields with the survey period, the people involved, the finish
 * time and the result text. Below these it shows a horizontal strip of file previews. initData
 * depends on the map set in initVariables and on the adapter created in initViews. The file list
 * is shared with that adapter, so changes reach the screen only after notifyDataSetChanged.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chen.library.decoration.FullyLinearLayoutManager;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.FilePreviewAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.ProspectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProSpectResultFragment extends LazyFragment {
    Unbinder unbinder;
    @BindView(R.id.prospect_time)
    TextView prospectTime;
    @BindView(R.id.prospect_person)
    TextView prospectPerson;
    @BindView(R.id.feedback_person)
    TextView feedbackPerson;
    @BindView(R.id.feedback_time)
    TextView feedbackTime;
    @BindView(R.id.prospect_result_content)
    TextView prospectResultContent;
    @BindView(R.id.file_recyclerview)
    RecyclerView fileRecyclerview;
    @BindView(R.id.files_layout)
    LinearLayout filesLayout;
    /**
     * Request parameters taken from the arguments under "map"; after initVariables it is never
     * null.
     */
    private HashMap map;
    private ProspectResult data;
    /**
     * The adapter is given this same list instance, so it must be changed in place rather than
     * reassigned.
     */
    private List<FilePath> fileList = new ArrayList<>();
    private FilePreviewAdapter filePreviewAdapter;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospect_result, container, false);
        ButterKnife.bind(this, view);
        initFileRecyclerview();
        return view;

    }

    private void initFileRecyclerview() {
        // A horizontal layout with no reversal lays the previews out left to right.
        fileRecyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.HORIZONTAL, false));
        filePreviewAdapter = new FilePreviewAdapter(getContext(), fileList);
        fileRecyclerview.setAdapter(filePreviewAdapter);
    }

    @Override
    protected void initData() {
        showLoadingView();
        // The loading view is dismissed on completion and also on error, each path handling it on
        // its own.
        flatResult(ApiClient.getApi().apiSurveyGetSurveyResultsData(map)).subscribe(new ApiClient.SubscriberNetWorkWithString<ProspectResult>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(ProspectResult prospectResult) {
                data = prospectResult;
                // A null response or a null result gives null to every text view, which clears the
                // text.
                updateProspectView(data == null ? null : data.getSurveyresult());
                // Clearing before updateFilesView appends means a repeated load replaces the files
                // instead of duplicating them.
                fileList.clear();
                updateFilesView();
            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }
        });
    }

    private void updateFilesView() {
        // When there is no response or its file list is null, nothing is added, the list stays
        // empty and the strip is hidden.
        List<FilePath> files = data == null ? null : data.getFiles();
        if (files != null) {
            fileList.addAll(files);
        }
        // The size check picks the visibility. For example, two files show the layout and refresh
        // the adapter, while zero files set it to GONE.
        if (fileList != null && fileList.size() > 0) {
            filesLayout.setVisibility(View.VISIBLE);
            filePreviewAdapter.notifyDataSetChanged();
        } else {
            filesLayout.setVisibility(View.GONE);
        }
    }

    private void updateProspectView(FeedBackEvent data) {
        // The start and end times are joined with a tilde, for example "09:00" and "11:00" give
        // "09:00~11:00".
        prospectTime.setText(data == null ? null : data.getSurveyStartTime() + "~" + data.getSurveyEndTime());
        prospectPerson.setText(data == null ? null : data.getSurveyPerson());
        feedbackPerson.setText(data == null ? null : data.getFeedbacker());
        feedbackTime.setText(data == null ? null : data.getFinishedTime());
        prospectResultContent.setText(data == null ? null : data.getSurveyResult());
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        // An absent bundle or a value of another type throws here; the exception is caught and
        // printed, and the map then falls back to an empty one.
        try {
            map = (HashMap) bundle.getSerializable("map");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map == null) {
            map = new HashMap();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
