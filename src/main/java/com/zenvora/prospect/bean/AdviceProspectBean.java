/*
 * Plain data holder for one survey task; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for every field. All values are kept as strings except oneself, the only
 * boolean flag.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

/**
 * One survey task in the task lists, with its advice (time, person, content) and event counts.
 */
@Data
public class AdviceProspectBean extends BaseBean {

    private String taskCode;
    private String taskName;
    private String createType;
    private String type;
    private String status;
    private String followup;
    private boolean oneself;
    private String url;
    private String timeinterval;
    private String cityName;
    private String publisher;
    private String publishTime;
    private String finishedTime;
    private String zc;
    private String yc;
    private String adviseStartTime;
    private String adviseEndTime;
    private String advisePerson;
    private String surveyContent;
    private String stationIds;
}
