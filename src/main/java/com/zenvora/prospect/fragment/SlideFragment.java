/*
 * Side panel fragment that lists the domains returned for the current user, shows the current
 * domain's name in a header and lets a tap switch to another domain. The list comes from a server
 * request keyed by the user's ID and fills a list shared with the nested adapter, whose rows show
 * a marker on the row whose ID matches UserManager's domain ID. Choosing a different domain
 * updates UserManager, posts a SelectCityEvent on the application event bus, then redraws the
 * header and rows. Views bound in onCreateView are released in onDestroyView.
 */
package com.zenvora.prospect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.application.BaseApplication;
import com.chen.library.fragment.BaseFragment;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.event.SelectCityEvent;
import com.zenvora.prospect.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlideFragment extends BaseFragment {

    @BindView(R.id.slide_left_current_city)
    TextView slideLeftCurrentCity;
    @BindView(R.id.city_recyclerview)
    RecyclerView cityRecyclerview;
    Unbinder unbinder;
    private MyAdapter adapter;
    /**
     * Shared with the adapter and exposed by getDomainList; it is refilled in place so the adapter
     * always reads the latest domains.
     */
    private ArrayList<Domain> list = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_main_left, container, false);
        // The unbinder is kept so onDestroyView can release these views.
        unbinder = ButterKnife.bind(this, view);
        // initViews creates the adapter before initData's onNext calls notifyDataSetChanged on it.
        initViews();
        initData();
        return view;
    }

    protected void initViews() {
        updateCurrentCity();
        cityRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter(getContext(), list);
        cityRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapterRecylerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Domain cityData = list.get(position);
                if (cityData != null) {
                    Domain currentDomain = UserManager.getInstance().getCurrentDomain();
                    // Only a domain with a non-empty ID that differs from the current one,
                    // compared ignoring case, triggers a switch; tapping the current domain
                    // changes nothing.
                    if (cityData != null && !TextUtils.isEmpty(cityData.getId()) && !cityData.getId().equalsIgnoreCase(currentDomain.getId())) {
                        UserManager.getInstance().setCurrentDomain(cityData);
                        // The event is posted after UserManager is updated, so listeners that read
                        // the current domain see the new one.
                        BaseApplication.getEventBus().post(new SelectCityEvent());
                        updateCurrentCity();
                        // Redrawing all rows moves the marker, because each row compares its ID
                        // with UserManager's domain ID when bound.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void updateCurrentCity() {
        slideLeftCurrentCity.setText(UserManager.getInstance().getCurrentDomain().getDomainName());
    }

    protected void initData() {
        showLoadingView();
        HashMap<String, Object> requestData = new HashMap<>();
        // The request is keyed by the logged-in user's ID under "id".
        requestData.put("id", UserManager.getInstance().getUser().getId());
        showLoadingView();
        flatResult(ApiClient.getApi().domainListByUserId(requestData)).subscribe(new ApiClient.SubscriberNetWorkWithString<List<Domain>>() {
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
            public void onNext(List<Domain> domains) {
                // Replaces the contents, treating null as empty, and the loading view closes on
                // either completion or error.
                list.clear();
                if (domains != null) {
                    list.addAll(domains);
                }
                adapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Returns the same list the adapter shows, not a copy, so changes by a caller also affect the
     * rows.
     */
    public ArrayList<Domain> getDomainList() {
        return list;
    }

    class MyAdapter extends BaseAdapterRecylerView<Domain> {

        public MyAdapter(Context context, List<Domain> data) {
            super(context, data);
        }

        @Override
        protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
            return new DomainHolder(parent);
        }

        /**
         * One row per domain, with its name and a marker image shown only on the current domain.
         */
        class DomainHolder extends BaseViewHolder<Domain> {

            @BindView(R.id.domain_name_tv)
            TextView domainNameTv;
            @BindView(R.id.slide_left_iv)
            ImageView slideLeftIv;

            public DomainHolder(ViewGroup parent) {
                super(parent, R.layout.item_main_left_domain);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onBindViewHolder(Domain data) {
                domainNameTv.setText(data == null ? null : data.getDomainName());
                // A null item yields a null ID, which never equals the current domain ID, so its
                // marker is hidden.
                String id = (data == null ? null : data.getId());
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // marker shows.
                slideLeftIv.setVisibility(UserManager.getInstance().getDomainId().equals(id) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
