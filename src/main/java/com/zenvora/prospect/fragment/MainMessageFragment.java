/*
 * Shows the user's survey messages in a paged list with pull-to-refresh and load-more. A tap opens
 * the related task; a long press offers marking the message read, opening its task or deleting it.
 * The root view is built once and reused: initViews wires the adapter and listeners before
 * initData shows the loader and fetches page 0. Every fetch reuses the shared map with start set
 * to page and length 20, and the shared list feeds the adapter. After a read or delete request
 * completes, an UpdateUnReadMainMessageEvent is posted on the application event bus.
 */
package com.zenvora.prospect.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.application.BaseApplication;
import com.chen.library.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.adapter.MessageListAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Message;
import com.zenvora.prospect.event.UpdateUnReadMainMessageEvent;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.views.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMessageFragment extends BaseFragment {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;


    /**
     * Created in initViews over the same list instance, so changes to list appear after
     * notifyDataSetChanged.
     */
    private MessageListAdapter adapter;

    /**
     * Positions passed by the click listeners index into this list, so it must match what the
     * adapter shows.
     */
    private List<Message> list = new ArrayList<>();
    /**
     * Reused by every fetch; only start and length are put, so each call overwrites the previous
     * values.
     */
    private HashMap<String,Object > map = new HashMap<>();
    /**
     * Page index sent as start: reset to 0 on refresh and raised by one on each load-more.
     */
    private int page = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and the first load happen only once; later calls return the same
        // root, so the loaded messages survive view recreation.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.activity_message_list,container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            initData();
        }

        // A reused root may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initData() {
        showLoadingView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears all JPush notifications each time the fragment comes back to the foreground.
        JPushInterface.clearAllNotifications(getContext());
    }

    private void loadData() {
        // For example, the third load-more after a refresh sends start 3 and length 20.
        map.put("start",page);
        map.put("length",20);
        flatResult(ApiClient.getApi().apiSurveyToMessageList(map)).subscribe(new ApiClient.SubscriberNetWorkWithString<List<Message>>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(List<Message> messages) {
                AppCommon.successRefreshLayout(refreshLayout,
                        list,messages,page);
                adapter.notifyDataSetChanged();
                // Only an empty first page switches to the empty layout; an empty later page keeps the list.
                if (page == 0 && (messages == null || messages.size() <= 0)){
                    recyclerview.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    recyclerview.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
                // page keeps its value on failure, so after a failed load-more it stays one higher
                // than the last page loaded.
                AppCommon.errorRefreshLayout(refreshLayout, page);
            }
        });
    }

    private void initViews() {
        //recyclerivew
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageListAdapter(getContext(),list);
        recyclerview.setAdapter(adapter);
        // Long press opens a three-item menu; the index of the tapped item picks the action, so
        // the items array order must match the which checks.
        adapter.setOnItemLongClickListener(new BaseAdapterRecylerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, final int position) {
                String[] items = {"标为已读","前往任务详情","删除此消息"};
                AlertDialog.Builder listDialog = new AlertDialog.Builder(getContext());
                listDialog.setTitle("消息操作");
                listDialog.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0){
                            // 标记已读
                            showLoadingView();
                            // Passing true makes setRead show the loader and report errors to the
                            // user.
                            setRead(position,true);
                        }else if( which == 1 ){
                            // 前往任务详情
                            startTaskDetail(position);
                        }else if( which == 2 ){
                            // 删除这个消息
                            deleteMessage(position);
                        }
                    }
                });
                listDialog.show();
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseAdapterRecylerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // A plain tap does what the menu's second item does.
                startTaskDetail(position);
            }

        });
        //refeshLayout
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 0, while load-more below asks for the next
                // page.
                page = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page ++ ;
                loadData();
            }
        });
        //titleLayout
        titleLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                flatResult(ApiClient.getApi().apiSurveySetReadMessage(new ArrayList()))
                        .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                        BaseApplication.getEventBus().post(new UpdateUnReadMainMessageEvent());
                        //变更UI
                        if(list!=null){
                            for(Message message:list){
                                message.setRead(1);
                            }
                        }
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNext(Object result) {

                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
            }
        });
    }

    /**
     * Marks the message read quietly, without loader or error message, then opens its task. Type
     * 10 opens nothing; createType 0 opens task detail by taskCode; createType 1 opens the patrol
     * screen with that taskCode; any other createType opens nothing. Any exception, such as a bad
     * position, is printed and swallowed.
     */
    private void startTaskDetail(int position){
        try {
            setRead(position,false);
            HashMap<String,Object > hashMap = new HashMap<>();
            Message message = list.get(position);
            // For example, a message of type 3 with createType 1 opens the patrol screen.
            if (!"10".equalsIgnoreCase(message.getType())){
                if ("0".equalsIgnoreCase(message.getCreateType())){
                    hashMap.put("taskCode", message.getTaskCode());
                    IntentManager.startTaskDetailActivity(getContext(),hashMap);
                }else if ("1".equalsIgnoreCase(message.getCreateType())){
                    PatrolFragment.EntryData entryData=new PatrolFragment.EntryData();
                    entryData.taskCode=message.getTaskCode();
                    IntentManager.startPatrolActivity(getContext(),entryData);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends one message's id to the read endpoint. isShowLoading controls both the loader and
     * whether an error is shown; on success that message object is flagged read, the list redrawn
     * and the unread event posted.
     */
    private void setRead(final int position, final boolean isShowLoading){
        if (isShowLoading){
            showLoadingView();
        }
        HashMap<String,Object > map = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        Message message = null;
        // A position outside the list or a non-numeric id is caught and printed, and nothing is
        // sent: an empty id list would mark every message read.
        try{
            message =list.get(position);
            ids.add(Integer.valueOf(message.getId()));
        }catch (Exception e){
            e.printStackTrace();
            disMissLoadingView();
            return;
        }
        map.put("ids",ids);
        // The message object is captured rather than the position, so the read flag goes to that
        // object even if the list changes before the reply arrives.
        Message readMessage = message;
        flatResult(ApiClient.getApi().apiSurveySetReadMessage(ids))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
                //变更UI
                readMessage.setRead(1);
                adapter.notifyDataSetChanged();
                //Home未读数更新
                BaseApplication.getEventBus().post(new UpdateUnReadMainMessageEvent());
            }

            @Override
            public void onNext(Object result) {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                // Quiet calls from startTaskDetail fail without any message to the user.
                if (isShowLoading){
                    showMsg(msg);
                }
            }
        });
    }

    /**
     * Deletes the message at the position captured when the long-press menu opened. An invalid
     * position or id is caught, and nothing is sent.
     */
    private void deleteMessage(final int position){
        showLoadingView();
        HashMap<String,Object > map = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        Message message = null;
        try{
            message =list.get(position);
            ids.add(Integer.valueOf(message.getId()));
        }catch (Exception e){
            e.printStackTrace();
            disMissLoadingView();
            return;
        }
        map.put("ids",ids);
        // The subscriber below has a field named message, so it reads this copy.
        Message deletedMessage = message;
        flatResult(ApiClient.getApi().messageDeleteMessage(ids))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
            @Override
            public void onCompleted() {
                // Only after the server succeeds is that message removed locally, wherever a
                // refresh has moved it. Then the list is redrawn and the unread count refreshed.
                disMissLoadingView();

                //变更UI
                list.remove(deletedMessage);
                adapter.notifyDataSetChanged();
                //Home未读数更新
                BaseApplication.getEventBus().post(new UpdateUnReadMainMessageEvent());
            }

            @Override
            public void onNext(Object result) {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                // On failure the message stays in the list and the unread count is not refreshed.
                showMsg(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Only delegates; rootView and its bindings stay in place for the next onCreateView.
        super.onDestroyView();
    }
}
