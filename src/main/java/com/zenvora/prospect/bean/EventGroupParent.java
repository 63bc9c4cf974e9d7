/*
 * Pairs an integer group flag with a list of EventGroup items through plain getters and setters.
 */
package com.zenvora.prospect.bean;

import java.util.List;

/**
 * 事件Group父类
 */
public class EventGroupParent  {

    /**
     * Reads as 0 until setGroupFlag is called.
     */
    private int groupFlag;//组类型标识

    public int getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(int groupFlag) {
        this.groupFlag = groupFlag;
    }

    private List<EventGroup> data;

    public List<EventGroup> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference as is, so later edits to that list show through getData;
     * null is accepted.
     */
    public void setData(List<EventGroup> data) {
        this.data = data;
    }
}
