/*
 * Adds location, event type and device fields to the inherited survey result record; Lombok
 * generates accessors for the fields declared here.
 */
package com.zenvora.prospect.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A feedback event of a survey task: the survey result record plus where it happened, its event
 * types and the devices involved. Sent as the JSON body of addSurveyResult.
 */
@Data
public class FeedBackEvent extends ProspectResultInfo {

    private String type;
    private String resultTitle;
    private String address;
    private String provincename;
    private String cityName;
    private String disName;
    private String surveyCityname;
    private String surveyDisname;
    private double lat;
    private double lng;
    private boolean excutor;
    private String eventDomainId;
    private List<String> peIds;
    private List<SimpleEventInfoDTO> events;
    /**
     * Declared as ArrayList, unlike the List fields above, so its getter and setter use the
     * concrete type.
     */
    private ArrayList<String> monitorIds;
}
