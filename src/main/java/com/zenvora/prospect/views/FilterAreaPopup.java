/*
 * Shows a two-column area picker in a popup. The left column lists the child domains of the
 * logged-in user's domain. Clicking one of them loads that district's children into the right
 * column. Both columns are filled by loadDomains, which requests a domain's children through the
 * activity's flatResult. Only the two adapters' selected positions decide what submit posts.
 */
package com.zenvora.prospect.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.DistrictSelectActivity;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.event.FilterAreaEvent;
import com.zenvora.prospect.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Area filter under the task tabs: districts of the current domain and the chosen district's
 * streets. Submit posts a FilterAreaEvent with the street, else the district, else null (the
 * user's own domain).
 */
public class FilterAreaPopup extends BasePopupWindow {

    @BindView(R.id.left_recyclerview)
    RecyclerView leftRecyclerview;
    @BindView(R.id.right_recyclerview)
    RecyclerView rightRecyclerview;
    @BindView(R.id.filter_reset)
    TextView filterReset;
    @BindView(R.id.filter_submit)
    TextView filterSubmit;

    /** No initializer: the base class may create the view before this class's fields are set. */
    private View popupView;
    private final BaseActivity activity;
    private final List<Domain> districts = new ArrayList<>();
    private final List<Domain> streets = new ArrayList<>();
    private final DistrictSelectActivity.DomainAdapter districtAdapter;
    private final DistrictSelectActivity.DomainAdapter streetAdapter;

    public FilterAreaPopup(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // Binding must come before the adapter setup below, which uses the bound RecyclerViews.
        // onCreatePopupView hands back the one view the base class also shows.
        ButterKnife.bind(this, onCreatePopupView());
        districtAdapter = new DistrictSelectActivity.DomainAdapter(activity, districts, "");
        streetAdapter = new DistrictSelectActivity.DomainAdapter(activity, streets, "");
        leftRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        rightRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        leftRecyclerview.setAdapter(districtAdapter);
        rightRecyclerview.setAdapter(streetAdapter);
        // Clicking a district clears any street selection and reloads the streets, so a street
        // index never points into an older street list.
        districtAdapter.setOnItemClickListener((view, position) -> {
            districtAdapter.setSelected(position);
            streetAdapter.setSelected(-1);
            loadDomains(districts.get(position).getId(), streets, streetAdapter);
        });
        streetAdapter.setOnItemClickListener((view, position) -> streetAdapter.setSelected(position));
        // The left column is requested once, when the popup is built, as the children of the
        // user's own domain.
        loadDomains(UserManager.getInstance().getDomainId(), districts, districtAdapter);
    }

    @Override
    public View onCreatePopupView() {
        if (popupView == null) {
            popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_filter_area, null);
        }
        return popupView;
    }

    private void loadDomains(String parentId, List<Domain> target, DistrictSelectActivity.DomainAdapter adapter) {
        // Emptying the list before the request means old rows cannot be seen or picked while the
        // new ones load.
        target.clear();
        adapter.notifyDataSetChanged();
        activity.flatResult(ApiClient.getApi().domainChildList(parentId))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<Domain>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(List<Domain> list) {
                        target.clear();
                        // A null response leaves the list empty.
                        if (list != null) target.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        // On failure the list stays empty and the activity shows the message.
                        activity.showMsg(msg);
                    }
                });
    }

    @OnClick(R.id.filter_reset)
    void onFilterResetClicked() {
        // Reset only clears the selections; the districts stay listed. Submitting right after a
        // reset posts a null domain.
        districtAdapter.setSelected(-1);
        streetAdapter.setSelected(-1);
        streets.clear();
        streetAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.filter_submit)
    void onFilterSubmitClicked() {
        int district = districtAdapter.getSelected();
        int street = streetAdapter.getSelected();
        FilterAreaEvent event = new FilterAreaEvent();
        // A street takes priority over a district. With district 2 and street 0 selected,
        // streets.get(0) is posted. With only a district selected, that district is posted. With
        // neither, null is posted.
        event.domain = street >= 0 ? streets.get(street) : district >= 0 ? districts.get(district) : null;
        BaseApplication.getEventBus().post(event);
        dismiss();
    }
}
