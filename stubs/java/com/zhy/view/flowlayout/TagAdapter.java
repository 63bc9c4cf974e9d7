// Stand-in for flowlayout-lib's TagAdapter: the items, the app's tag views and the preselected positions.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> preCheckedList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Positions selected when the adapter is set on a TagFlowLayout. */
    public void setSelectedList(Set<Integer> set) {
        // Only stored for the next setAdapter; the library's version also redraws the attached
        // layout.
        preCheckedList.clear();
        if (set != null) {
            preCheckedList.addAll(set);
        }
    }

    Set<Integer> getPreCheckedList() {
        return preCheckedList;
    }
}
