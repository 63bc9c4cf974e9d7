/*
 * Holds one task record as mutable fields with plain getters and setters, and most fields are
 * typed as Object, so each keeps whatever value is assigned. Two typed lists hold MobileDevice and
 * FeedBackEvent entries, and getMonitorIds derives a fresh list of equipment ids from the
 * MobileDevice list each time it is called. A few fields start with defaults (status "0", type
 * "1", createType "1", executor 1, oneself true) that stay until a setter replaces them. No method
 * checks or links the other fields, so setters can be called in any order.
 */
package com.zenvora.prospect.bean;

import java.util.ArrayList;
import java.util.List;

public class PatroTask extends BaseBean {

    /**
     * Object-typed fields carry no type rule of their own, so code that reads them must check or
     * cast the value it gets back.
     */
    private Object abnormalIds;
    private Object adviseDomainId;
    private Object adviseEndTime;
    private Object advisePerson;
    private Object adviseStartTime;
    private String cityName;
    private String disName;
    private Object domainId;
    private Object feedBacker;
    private Object feedBackerName;
    private Object finishedTime;
    private Object followup;
    private Object id;
    private Object imageList;
    /**
     * Read by getMonitorIds. This may be null, and in that case getMonitorIds returns an empty
     * list rather than failing.
     */
    private List<MobileDevice> jcsurveyMobileMonitorDTOS;
    /**
     * Public and starting at 1, so it can be changed directly as well as through setExecutor.
     * isExecutor is true only for exactly 1, so 0, 2 and -1 all give false.
     */
    public int executor = 1;
    public boolean isExecutor(){
        return executor == 1;
    }
    private Object pollutionDesc;
    private Object posList;
    private Object positionDesc;
    private String publishTime;
    private String publisher;
    private Object publisherName;
    private Object stationIds;
    /**
     * Starts as "0" and stays at that value until setStatus is called.
     */
    private String status = "0";
    private Object surveyContent;
    private List<FeedBackEvent> surveyFeedBackDTOS;
    private Object surveyResult;
    private String taskCode;
    private String taskName;
    private String timeinterval;
    /**
     * Starts as "1". setType replaces it with any string, including null.
     */
    private String type = "1";
    private Object url;
    private String yc;
    private String zc;
    private Object zhsurveyMobileMonitorDTOS;
    /**
     * Starts true, so a new task reports isOneself() as true until setOneself(false) is called.
     */
    private boolean oneself = true;
    /**
     * Starts as "1", like type, until setCreateType replaces it.
     */
    private String createType = "1";

    /**
     * Builds a new ArrayList on every call, so changing the result never touches this task. It
     * keeps the list order and any duplicates. For example, two devices with ids "A" and "A" give
     * ["A", "A"], and a null list gives [].
     */
    public ArrayList<String> getMonitorIds(){
        ArrayList<String> monitorIds = new ArrayList<>();
        if(jcsurveyMobileMonitorDTOS != null){
            for(MobileDevice jcsurveyMobileMonitorDTO : jcsurveyMobileMonitorDTOS){
                // A device whose equipment id is null adds a null element. A null entry in the
                // list itself throws a NullPointerException here.
                monitorIds.add(jcsurveyMobileMonitorDTO.getEquipmentId());
            }
        }
        return monitorIds;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public boolean isOneself() {
        return oneself;
    }

    public void setOneself(boolean oneself) {
        this.oneself = oneself;
    }

    public String getDisName() {
        return disName;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Object getAbnormalIds() {
        return abnormalIds;
    }

    public void setAbnormalIds(Object abnormalIds) {
        this.abnormalIds = abnormalIds;
    }

    public Object getAdviseDomainId() {
        return adviseDomainId;
    }

    public void setAdviseDomainId(Object adviseDomainId) {
        this.adviseDomainId = adviseDomainId;
    }

    public Object getAdviseEndTime() {
        return adviseEndTime;
    }

    public void setAdviseEndTime(Object adviseEndTime) {
        this.adviseEndTime = adviseEndTime;
    }

    public Object getAdvisePerson() {
        return advisePerson;
    }

    public void setAdvisePerson(Object advisePerson) {
        this.advisePerson = advisePerson;
    }

    public Object getAdviseStartTime() {
        return adviseStartTime;
    }

    public void setAdviseStartTime(Object adviseStartTime) {
        this.adviseStartTime = adviseStartTime;
    }

    public Object getDomainId() {
        return domainId;
    }

    public void setDomainId(Object domainId) {
        this.domainId = domainId;
    }

    public Object getFeedBacker() {
        return feedBacker;
    }

    public void setFeedBacker(Object feedBacker) {
        this.feedBacker = feedBacker;
    }

    public Object getFeedBackerName() {
        return feedBackerName;
    }

    public void setFeedBackerName(Object feedBackerName) {
        this.feedBackerName = feedBackerName;
    }

    public Object getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(Object finishedTime) {
        this.finishedTime = finishedTime;
    }

    public Object getFollowup() {
        return followup;
    }

    public void setFollowup(Object followup) {
        this.followup = followup;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getImageList() {
        return imageList;
    }

    public void setImageList(Object imageList) {
        this.imageList = imageList;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also show up in
     * getMonitorIds.
     */
    public List<MobileDevice> getJcsurveyMobileMonitorDTOS() {
        return jcsurveyMobileMonitorDTOS;
    }

    /**
     * Stores the given reference as it is, and later changes to that list are seen by
     * getMonitorIds.
     */
    public void setJcsurveyMobileMonitorDTOS(List<MobileDevice> jcsurveyMobileMonitorDTOS) {
        this.jcsurveyMobileMonitorDTOS = jcsurveyMobileMonitorDTOS;
    }

    public int getExecutor() {
        return executor;
    }

    /**
     * Accepts any int, but only 1 makes isExecutor return true.
     */
    public void setExecutor(int executor) {
        this.executor = executor;
    }

    public Object getPollutionDesc() {
        return pollutionDesc;
    }

    public void setPollutionDesc(Object pollutionDesc) {
        this.pollutionDesc = pollutionDesc;
    }

    public Object getPosList() {
        return posList;
    }

    public void setPosList(Object posList) {
        this.posList = posList;
    }

    public Object getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(Object positionDesc) {
        this.positionDesc = positionDesc;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public Object getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(Object publisherName) {
        this.publisherName = publisherName;
    }

    public Object getStationIds() {
        return stationIds;
    }

    public void setStationIds(Object stationIds) {
        this.stationIds = stationIds;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Replaces the "0" default. Passing null leaves the status null.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public Object getSurveyContent() {
        return surveyContent;
    }

    public void setSurveyContent(Object surveyContent) {
        this.surveyContent = surveyContent;
    }

    /**
     * Returns the stored list or null. There is no default list, unlike the MobileDevice list used
     * by getMonitorIds.
     */
    public List<FeedBackEvent> getSurveyFeedBackDTOS() {
        return surveyFeedBackDTOS;
    }

    public void setSurveyFeedBackDTOS(List<FeedBackEvent> surveyFeedBackDTOS) {
        this.surveyFeedBackDTOS = surveyFeedBackDTOS;
    }

    public Object getSurveyResult() {
        return surveyResult;
    }

    public void setSurveyResult(Object surveyResult) {
        this.surveyResult = surveyResult;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTimeinterval() {
        return timeinterval;
    }

    public void setTimeinterval(String timeinterval) {
        this.timeinterval = timeinterval;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getUrl() {
        return url;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public String getYc() {
        return yc;
    }

    public void setYc(String yc) {
        this.yc = yc;
    }

    public String getZc() {
        return zc;
    }

    public void setZc(String zc) {
        this.zc = zc;
    }

    public Object getZhsurveyMobileMonitorDTOS() {
        return zhsurveyMobileMonitorDTOS;
    }

    /**
     * Takes any Object, whereas jcsurveyMobileMonitorDTOS is a typed List<MobileDevice>.
     */
    public void setZhsurveyMobileMonitorDTOS(Object zhsurveyMobileMonitorDTOS) {
        this.zhsurveyMobileMonitorDTOS = zhsurveyMobileMonitorDTOS;
    }
}
