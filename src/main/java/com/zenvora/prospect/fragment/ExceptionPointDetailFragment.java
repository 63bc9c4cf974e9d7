/*
 * Shows the details of one exception point in a panel. A caller passes a point to updateMap, which
 * puts the point's id and task code into the request map and fetches the full record. onNext
 * stores the reply in data, and updateViews writes it into the bound text views. The navigation
 * icon uses the stored real coordinates and does nothing until a record has arrived. Views are
 * bound in onCreateView and released in onDestroyView.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chen.library.fragment.BaseFragment;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.ExceptionPoint;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.utils.StrUtils;

import java.util.HashMap;

public class ExceptionPointDetailFragment extends BaseFragment {
    Unbinder unbinder;
    /**
     * Request parameters, reused across calls. Only updateMap writes to it, and each call
     * overwrites the same id and taskCode entries.
     */
    private HashMap map = new HashMap();
    @BindView(R.id.exception_intro1)
    TextView exceptionIntro1;
    @BindView(R.id.exception_intro2)
    TextView exceptionIntro2;
    @BindView(R.id.navigation_iv)
    ImageView navigationIv;
    @BindView(R.id.exception_point_detail_tv_address)
    TextView exceptionPointDetailTvAddress;
    @BindView(R.id.exception_point_detail_tv_latlng)
    TextView exceptionPointDetailTvLatlng;
    @BindView(R.id.exception_point_detail_tv_time)
    TextView exceptionPointDetailTvTime;
    @BindView(R.id.exception_point_detail_tv_des)
    TextView exceptionPointDetailTvDes;
    /**
     * Last record returned by the server. It stays null until the first successful reply, and both
     * updateViews and the navigation click read it.
     */
    private ExceptionPoint data;

    public ExceptionPointDetailFragment() {
    }

    public void updateMap(ExceptionPoint exceptionPoint) {
        // A null point sends no request and leaves the views as they are.
        if (exceptionPoint != null) {
            map.put("id",exceptionPoint.getId());
            map.put("taskCode",exceptionPoint.getTaskCode());
            loadData();
        }
    }

    private void loadData() {
        // The loading view shown here is dismissed on both the error path and completion. On
        // error, the error text is shown to the user.
        showLoadingView();
        flatResult(ApiClient.getApi().apiSurveyGetAbnormalData(map)).subscribe(new ApiClient.SubscriberNetWorkWithString<ExceptionPoint>() {
            @Override
            public void onErrorM(String errorMessage, Throwable e) {
                disMissLoadingView();
                showMsg(errorMessage);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(ExceptionPoint exceptionPoint) {
                data = exceptionPoint;
                updateViews();
            }
        });
    }

    private void updateViews() {
        // Builds the name line. For example, station name "North Gate" with id 12 gives "North
        // Gate [12]".
        exceptionIntro1.setText(new StringBuilder().append(data == null ? null : data.getStationName()).append(data == null ? null : (" [" + data.getStationId() + "]")).toString());
        // Joins station type, district and a labelled pollutant part with single spaces, then
        // passes the text through StrUtils.getFirstApiSpanString.
        exceptionIntro2.setText(StrUtils.getFirstApiSpanString(new StringBuilder().append(data == null ? null : data.getStationTypeName()).append(data == null ? null : (" " + data.getDistrictName())).append(data == null ? null : (" 异常污染物: " + data.getPollution())).toString()));
        exceptionPointDetailTvAddress.setText(data == null ? null : data.getAddr());
        // Longitude comes first, for example "116.4 39.9". The values come from the Real getters,
        // not the getLat/getLng pair the map fragment uses for markers.
        exceptionPointDetailTvLatlng.setText(data == null ? null : (data.getLngReal() + " " + data.getLatReal()));
        exceptionPointDetailTvTime.setText(data == null ? null : (data.getStartTime() + "~" + data.getEndTime()));
        exceptionPointDetailTvDes.setText(data == null ? null : data.getAbnormalContent());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exception_point_detail, container, false);
        // Keep the Unbinder so onDestroyView can release the view fields bound here.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.navigation_iv)
    public void onNavigationClicked() {
        // details may not have been loaded yet
        if (data == null) {
            return;
        }
        // Passes latitude before longitude, the reverse of the order shown in the text view.
        AppCommon.navigationByApp(getContext(),data.getLatReal(),data.getLngReal());
    }
}
