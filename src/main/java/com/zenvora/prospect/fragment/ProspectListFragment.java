/*
 * Shows a paged, pull-to-refresh list of survey tasks. The DataEnum mode in the fragment's
 * arguments selects the server endpoint and the empty-state view. loadData adds paging, domain and
 * status parameters to a shared map, calls the chosen endpoint, and passes each page to AppCommon,
 * which merges it into the list behind the adapter. Refresh resets the page to 0 and load-more
 * increments it. EventBus events for city changes, area filters and task updates reset the page
 * and reload at once when the fragment is visible; otherwise they flag a forced load.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.api.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.adapter.ProspectTaskListAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.AdviceProspectBean;
import com.zenvora.prospect.event.FilterAreaEvent;
import com.zenvora.prospect.event.SelectCityEvent;
import com.zenvora.prospect.event.UpdateProSpectEvent;
import com.zenvora.prospect.holder.MyAllEmptyHolder;
import com.zenvora.prospect.holder.MyCreateEmptyHolder;
import com.zenvora.prospect.holder.MyFllowEmptyHolder;
import com.zenvora.prospect.holder.SearchEmptyHolder;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.manager.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class ProspectListFragment extends LazyFragment {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    Unbinder unbinder;
    /**
     * Shared with the adapter and filled through AppCommon.successRefreshLayout, so it must be
     * changed in place.
     */
    private List<AdviceProspectBean> list = new ArrayList<>();
    private Data data;
    private ProspectTaskListAdapter adapter;
    /**
     * Page index sent as "start": 0 for the first page, raised by one on each load-more.
     */
    private int page = 0;
    /**
     * Accumulates parameters across calls: base entries from Data.map, any merged by updateMap,
     * and the keys loadData writes. A "status" key, once put, stays in the map.
     */
    private HashMap<String, Object> map = new HashMap<>();
    /**
     * Read from UserManager when the view is first built, then replaced by area-filter and city
     * events.
     */
    private String domainId;


    /**
     * Stores the mode and base parameters as a serializable argument, which handleArgument reads
     * back.
     */
    public static ProspectListFragment getInstance(Data data) {
        ProspectListFragment prospectListFragment = new ProspectListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        prospectListFragment.setArguments(bundle);
        return prospectListFragment;
    }

    /**
     * Fills in defaults so later code can read data.dataEnum and data.map: a missing Data becomes
     * ALL_TASK with an empty map. Any exception, such as one from absent arguments, is caught and
     * printed.
     */
    private void handleArgument() {
        try {
            data = (Data) getArguments().getSerializable("data");
            if (data == null) {
                data = new Data();
            }
            if (data.dataEnum == null) {
                data.dataEnum = DataEnum.ALL_TASK;
            }
            if (data.map == null) {
                data.map = new HashMap();
            }
            map.putAll(data.map);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        handleArgument();
    }

    private void loadData() {
        // For example, after one load-more the request carries start=1 and length=20 along with
        // the current domainId.
        map.put("start", page);
        map.put("length", 20);
        map.put("domainId", domainId);
        Observable<Result<List<AdviceProspectBean>>> observable;
        // Own unfinished tasks use status 0 and own finished tasks status 2, both on the same
        // endpoint. Followed tasks have their own endpoint, and ALL_TASK and SEARCH_TASK both fall
        // through to the general list.
        if (data.dataEnum == DataEnum.MY_CREATE_UN_COMPLATE_TASK) {
            map.put("status", 0);
            observable = ApiClient.getApi().apiSurveyMySurveyListV2(map);
        } else if (data.dataEnum == DataEnum.MY_CREATE_COMPLATE_TASK) {
            map.put("status", 2);
            observable = ApiClient.getApi().apiSurveyMySurveyListV2(map);
        } else if (data.dataEnum == DataEnum.MY_FLLOWED_TASK) {
            observable = ApiClient.getApi().apiSurveyMyFollowupSurveyListV1(map);
        } else {
            observable = ApiClient.getApi().apiSurveySurveyListV1(map);
        }
        flatResult(observable).subscribe(new ApiClient.SubscriberNetWorkWithString<List<AdviceProspectBean>>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(List<AdviceProspectBean> data) {
                // AppCommon is given the current page together with the shared list and the new
                // items, and the adapter is refreshed afterwards.
                AppCommon.successRefreshLayout(refreshLayout, list, data, page);
                adapter.notifyDataSetChanged();
                // The empty view appears only when the first page is empty; an empty later page
                // leaves the list showing.
                if (page == 0 && (data == null || data.size() <= 0)) {
                    recyclerview.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    // Old content is removed first so repeated empty loads do not stack several
                    // empty views.
                    emptyLayout.removeAllViews();
                    View emptyView = getEmptyHolder();
                    emptyLayout.addView(emptyView);
                } else {
                    recyclerview.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
                AppCommon.errorRefreshLayout(refreshLayout, page);
            }
        });
    }

    /**
     * Both own-task modes share one holder and ALL_TASK takes the last branch. Each holder is
     * built against emptyLayout, and its item view is returned for the caller to add.
     */
    private View getEmptyHolder() {
        if (data.dataEnum == DataEnum.MY_CREATE_UN_COMPLATE_TASK
                || data.dataEnum == DataEnum.MY_CREATE_COMPLATE_TASK) {
            MyCreateEmptyHolder myCreateEmptyHolder = new MyCreateEmptyHolder(emptyLayout);
            return myCreateEmptyHolder.itemView;
        } else if (data.dataEnum == DataEnum.MY_FLLOWED_TASK) {
            MyFllowEmptyHolder myFllowEmptyHolder = new MyFllowEmptyHolder(emptyLayout);
            return myFllowEmptyHolder.itemView;
        } else if (data.dataEnum == DataEnum.SEARCH_TASK) {
            SearchEmptyHolder searchEmptyHolder = new SearchEmptyHolder(emptyLayout);
            return searchEmptyHolder.itemView;
        } else {
            MyAllEmptyHolder myAllEmptyHolder = new MyAllEmptyHolder(emptyLayout);
            return myAllEmptyHolder.itemView;
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls. On a later call it is detached from its old parent,
        // because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            domainId = UserManager.getInstance().getDomainId();
            rootView = inflater.inflate(R.layout.fragment_prospect_list, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    page = 0;
                    loadData();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    page++;
                    loadData();
                }
            });
            recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // The adapter receives this fragment, the shared list and the mode data.
            adapter = new ProspectTaskListAdapter(this, list, data);
            adapter.setOnItemClickListener(new BaseAdapterRecylerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // An exception inside the click handler, such as an index outside the list, is
                    // caught and printed.
                    try {
                        HashMap map = new HashMap();
                        AdviceProspectBean adviceProspectBean = list.get(i);
                        // Create type "0" opens task details and "1" opens the patrol screen, both
                        // keyed by the task code; any other value, including null, does nothing.
                        if ("0".equalsIgnoreCase(adviceProspectBean.getCreateType())) {
                            map.put("taskCode", adviceProspectBean.getTaskCode());
                            IntentManager.startTaskDetailActivity(getContext(), map);
                        } else if ("1".equalsIgnoreCase(adviceProspectBean.getCreateType())) {
                            PatrolFragment.EntryData entryData = new PatrolFragment.EntryData();
                            entryData.taskCode = adviceProspectBean.getTaskCode();
                            IntentManager.startPatrolActivity(getContext(), entryData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerview.setAdapter(adapter);
            return rootView;
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

    }


    @Override
    protected void initData() {
        // Every lazy load starts again from the first page.
        page = 0;
        showLoadingView();
        loadData();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


    /**
     * New entries overwrite keys of the same name and all other keys are kept. The page is left
     * unchanged, and a null map simply reloads.
     */
    public void updateMap(HashMap map) {
        if (map != null) {
            this.map.putAll(map);
        }
        showLoadingView();
        loadData();
    }

    /**
     * A city change re-reads the user's domain. Hidden fragments only flag a forced load, so they
     * do not fetch until they are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectCityEvent event) {
        domainId = UserManager.getInstance().getDomainId();
        page = 0;
        if (isFragmentVisible()) {

            showLoadingView();
            loadData();
        } else {
            setForceLoad(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterAreaEvent event) {
        // Area filters apply only to ALL_TASK and SEARCH_TASK; own and followed lists ignore them.
        // A null domain restores the user's default domain.
        if(DataEnum.MY_CREATE_COMPLATE_TASK!=data.dataEnum
                && DataEnum.MY_CREATE_UN_COMPLATE_TASK!=data.dataEnum
                && DataEnum.MY_FLLOWED_TASK!=data.dataEnum) {
            if (event.domain != null) {
                domainId = event.domain.getId();
            } else {
                domainId = UserManager.getInstance().getDomainId();
            }
            page = 0;
            if (isFragmentVisible()) {
                showLoadingView();
                loadData();
            } else {
                setForceLoad(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateProSpectEvent event) {
        // The comparison is by identity, so an update event whose context is this fragment does
        // not reload it.
        if (this != event.context) {
            page = 0;
            if (isFragmentVisible()) {
                showLoadingView();
                loadData();
            } else {
                setForceLoad(true);
            }
        }
    }

    /**
     * Empties the list without fetching again. The null checks let it run before the view is
     * built.
     */
    public void clearData() {
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public enum DataEnum implements Serializable {
        MY_CREATE_UN_COMPLATE_TASK, MY_CREATE_COMPLATE_TASK, MY_FLLOWED_TASK, ALL_TASK, SEARCH_TASK;

    }


    /**
     * Travels in the arguments bundle, so the contents of its raw map must themselves be
     * Serializable.
     */
    public static class Data implements Serializable {
        public DataEnum dataEnum;
        public HashMap map;

    }
}
