/*
 * Lets the user pick an area under the logged-in user's domain. onCreate wires two DomainAdapter
 * lists and loads the domain's children as districts. Tapping a district marks it selected and
 * loads its children as streets; tapping a street returns the selected district with that street.
 * Both lists are refilled in place and refreshed with notifyDataSetChanged, and every load shows
 * the activity's loading dialog until completion or error.
 */
package com.zenvora.prospect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.views.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column picker: the districts of the current domain on the left, the chosen district's
 * streets on the right. Returns RESULT_OK with "distrct" and "street" (null for the whole
 * district, or when it has no streets).
 */
public class DistrictSelectActivity extends BaseActivity {

    @BindView(R.id.left_recyclerview)
    RecyclerView leftRecyclerview;
    @BindView(R.id.right_recyclerview)
    RecyclerView rightRecyclerview;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    /**
     * Shared with the adapters by reference, so they are cleared and refilled but never replaced.
     */
    private final List<Domain> districts = new ArrayList<>();
    private final List<Domain> streets = new ArrayList<>();
    private DomainAdapter districtAdapter;
    private DomainAdapter streetAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_select);
        ButterKnife.bind(this);
        titleLayout.setTitle("选择区域");
        // District rows are filled straight from the server reply, so this empty nullText only
        // appears if a reply holds null entries; the street list's leading null row shows its own
        // text.
        districtAdapter = new DomainAdapter(getContext(), districts, "");
        streetAdapter = new DomainAdapter(getContext(), streets, "全部");
        leftRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        leftRecyclerview.setAdapter(districtAdapter);
        rightRecyclerview.setAdapter(streetAdapter);
        districtAdapter.setOnItemClickListener((view, position) -> {
            // Marked before the load so the row is highlighted while streets are fetched and the
            // street click can read the selection back.
            districtAdapter.setSelected(position);
            loadStreets(districts.get(position));
        });
        streetAdapter.setOnItemClickListener((view, position) ->
                finishWith(districts.get(districtAdapter.getSelected()), streets.get(position)));
        loadDistricts();
    }

    private void loadDistricts() {
        showLoadingView();
        // flatResult delivers on the main thread and ends with the activity, so the lists change
        // only on the UI thread.
        flatResult(ApiClient.getApi().domainChildList(UserManager.getInstance().getDomainId()))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<Domain>>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(List<Domain> list) {
                        // Cleared even when the reply is null, which leaves the district list
                        // empty.
                        districts.clear();
                        if (list != null) districts.addAll(list);
                        districtAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    private void loadStreets(Domain district) {
        // The previous district's streets are removed at once, so they cannot be tapped while the
        // new ones load.
        streets.clear();
        streetAdapter.notifyDataSetChanged();
        showLoadingView();
        flatResult(ApiClient.getApi().domainChildList(district.getId()))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<Domain>>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(List<Domain> list) {
                        // Finishing here means the second list is never shown for a district
                        // without streets.
                        if (list == null || list.isEmpty()) {
                            finishWith(district, null);
                            return;
                        }
                        // The first row (null) stands for the whole district.
                        streets.clear();
                        streets.add(null);
                        streets.addAll(list);
                        streetAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    private void finishWith(Domain district, Domain street) {
        Intent intent = new Intent();
        // Callers read these exact keys. putExtra accepts a Domain only because the Domain type is
        // Serializable or Parcelable.
        intent.putExtra("distrct", district);
        intent.putExtra("street", street);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Domain names, the selected row highlighted; a null row shows nullText. Also used by
     * views.FilterAreaPopup.
     */
    public static class DomainAdapter extends BaseAdapterRecylerView<Domain> {
        private final String nullText;
        /**
         * -1 means nothing is selected, so no row is highlighted at first.
         */
        private int selected = -1;

        public DomainAdapter(Context context, List<Domain> data, String nullText) {
            super(context, data);
            this.nullText = nullText;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            // A full refresh, so the previously highlighted row is redrawn without its highlight
            // too.
            notifyDataSetChanged();
        }

        @Override
        protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
            return new BaseViewHolder<Domain>(parent, R.layout.item_district_select) {
                @Override
                public void onBindViewHolder(Domain data) {
                    // The row layout's root must be a TextView, or this cast throws.
                    TextView textView = (TextView) itemView;
                    textView.setText(data == null ? nullText : data.getDomainName());
                    // Compared by adapter position, the same index that setSelected received from
                    // the click tag.
                    boolean checked = getAdapterPosition() == selected;
                    textView.setTextColor(checked ? Color.parseColor("#50C3B4") : Color.parseColor("#333333"));
                    textView.setBackgroundColor(checked ? Color.parseColor("#F5F5F5") : Color.WHITE);
                }
            };
        }
    }
}
