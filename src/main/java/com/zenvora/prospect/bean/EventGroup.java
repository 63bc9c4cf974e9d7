/*
 * Data holder for one event group and its event entries, with Lombok-generated accessors.
 */
package com.zenvora.prospect.bean;

import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * A group of event types; checkedIds holds the positions of the events picked in it.
 */
@Data
public class EventGroup extends BaseBean {

    private String groupName;
    private List<EventsBean> events;
    /**
     * Being a Set, it holds each checked position at most once.
     */
    private Set<Integer> checkedIds;

    @Data
    public static class EventsBean extends BaseBean {
        private String key;
        private String label;
    }
}
