/*
 * Holds one survey result as a plain mutable bean: task name, code and status, a numeric id,
 * survey start and end times, surveyor, result text, finished time, feedbacker, and a list of
 * attached FilePath entries. Each field has a plain getter and setter with no validation, parsing
 * or defaults. Times stay as strings, so any ordering or format check is left to the code that
 * reads them.
 */
package com.zenvora.prospect.bean;

import java.util.List;

public class ProspectResultInfo extends BaseBean {

    private String taskName;
    private String status;
    /**
     * A primitive int, so an id that was never set reads as 0, not null.
     */
    private int id;
    private String surveyResult;
    /**
     * Kept as text; nothing here checks its format, so callers that compare start and end must
     * parse both themselves.
     */
    private String surveyEndTime;
    private String surveyPerson;
    private String surveyStartTime;
    private String taskCode;
    /**
     * getFiles returns this same reference and setFiles stores the list it is given, so a caller
     * that adds to the returned list changes this bean's files.
     */
    private List<FilePath> files;
    private String finishedTime;
    private String feedbacker;

    public List<FilePath> getFiles() {
        return files;
    }

    public void setFiles(List<FilePath> files) {
        this.files = files;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSurveyEndTime() {
        return surveyEndTime;
    }

    public void setSurveyEndTime(String surveyEndTime) {
        this.surveyEndTime = surveyEndTime;
    }

    public String getSurveyPerson() {
        return surveyPerson;
    }

    public void setSurveyPerson(String surveyPerson) {
        this.surveyPerson = surveyPerson;
    }

    public String getSurveyResult() {
        return surveyResult;
    }

    public void setSurveyResult(String surveyResult) {
        this.surveyResult = surveyResult;
    }

    public String getSurveyStartTime() {
        return surveyStartTime;
    }

    public void setSurveyStartTime(String surveyStartTime) {
        this.surveyStartTime = surveyStartTime;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getFeedbacker() {
        return feedbacker;
    }

    public void setFeedbacker(String feedbacker) {
        this.feedbacker = feedbacker;
    }

    public String getFinishedTime() {
        return this.finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }
}
