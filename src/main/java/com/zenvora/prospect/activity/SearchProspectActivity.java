/*
 * Shows stored keywords as tappable rows, and on a search swaps them for a new
 * ProspectListFragment that queries with that keyword. The history panel and the result container
 * are never shown together: showHistory hides the results, and search hides the history. Each
 * search saves its keyword before the list is built, so going back already shows it in the
 * history. Back from results removes the fragment and returns to history; back from history leaves
 * the screen.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.SearchHistory;
import com.zenvora.prospect.fragment.ProspectListFragment;
import com.zenvora.prospect.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches all tasks by keyword. Past keywords are listed as tappable entries until a search runs;
 * the results use ProspectListFragment's SEARCH_TASK list.
 */
public class SearchProspectActivity extends BaseActivity {

    private static final int MAX_HISTORY = 10;
    /** Request key of the keyword in surveyListV1. */
    private static final String KEY_WORD = "keyWord";

    private EditText searchEt;
    private View historyLayout;
    private LinearLayout historyList;
    private View resultContainer;
    private ProspectListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_prospect);
        searchEt = findViewById(R.id.search_et);
        historyLayout = findViewById(R.id.search_history_layout);
        historyList = findViewById(R.id.search_history_list);
        resultContainer = findViewById(R.id.search_result_container);
        // Both the search button and the keyboard's search key trim the text first, so a query of
        // only spaces arrives empty and is rejected by search.
        findViewById(R.id.search_tv).setOnClickListener(v -> search(searchEt.getText().toString().trim()));
        findViewById(R.id.search_cancel).setOnClickListener(v -> finish());
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for any other action lets the editor handle it as usual; returning
            // true consumes the search key.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search(searchEt.getText().toString().trim());
            return true;
        });
        showHistory();
    }

    private List<SearchHistory> getHistory() {
        List<SearchHistory> list = PreferencesUtils.getSearchHistoryList();
        // When nothing has been saved yet, the result is an empty ArrayList, so saveHistory can
        // always add to what it gets.
        return list == null ? new ArrayList<>() : list;
    }

    private void showHistory() {
        // Rows are rebuilt from scratch each time, so rows from an earlier pass never stay behind.
        historyList.removeAllViews();
        List<SearchHistory> list = getHistory();
        for (SearchHistory history : list) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_history, historyList, false);
            item.setText(history.getKeyWord());
            // Each row captures its own entry. A tap puts the keyword in the box and searches,
            // which also moves that keyword to the front of the stored history.
            item.setOnClickListener(v -> {
                searchEt.setText(history.getKeyWord());
                search(history.getKeyWord());
            });
            historyList.addView(item);
        }
        // With no saved keywords, the whole history panel is hidden, not just its rows.
        historyLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
    }

    /**
     * The newest keyword goes first; a repeated one moves to the front.
     */
    private void saveHistory(String keyWord) {
        List<SearchHistory> list = getHistory();
        SearchHistory history = new SearchHistory(keyWord);
        // List.remove(Object) drops the first entry equal to the new one, so moving a repeat to
        // the front depends on SearchHistory's equals.
        list.remove(history);
        list.add(0, history);
        // Only the newest MAX_HISTORY entries are stored. With 10 saved and a new keyword, the
        // list holds 11, and subList(0, 10) drops the oldest. The sublist is copied because
        // subList is only a view of the larger list.
        PreferencesUtils.putSearchHistoryList(list.size() > MAX_HISTORY ? new ArrayList<>(list.subList(0, MAX_HISTORY)) : list);
    }

    private void search(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            showMsg("请输入搜索内容");
            return;
        }
        saveHistory(keyWord);
        historyLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_WORD, keyWord);
        // A new list per search, so paging starts again at the first page.
        ProspectListFragment.Data data = new ProspectListFragment.Data();
        data.dataEnum = ProspectListFragment.DataEnum.SEARCH_TASK;
        data.map = map;
        listFragment = ProspectListFragment.getInstance(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_result_container, listFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // While results are shown, back removes the result list and shows the history again
        // instead of closing the screen.
        if (listFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(listFragment).commit();
            listFragment = null;
            showHistory();
            return;
        }
        super.onBackPressed();
    }
}
