/*
 * Holds one record tied to a station: its id, name and type name, district and address, the
 * pollutant and abnormal content, a task code, start and end times, and two coordinate pairs.
 * Every member is a field with a plain getter and setter that stores or returns the value
 * unchanged, with no checks, conversion or link between fields. The class relies on callers to
 * fill the fields consistently.
 */
package com.zenvora.prospect.bean;

public class ExceptionPoint extends BaseBean {
    private String abnormalContent;
    private String addr;
    private String districtName;
    /**
     * Start and end times stay raw strings: no format is enforced and no check that the start
     * precedes the end.
     */
    private String endTime;
    private String id;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0 rather than null, which a caller
     * cannot tell apart from a real zero.
     */
    private double lat;
    /**
     * latReal and lngReal are kept apart from lat and lng; setting one pair never updates the
     * other, so a caller needing both must set both.
     */
    private double latReal;

    public double getLatReal() {
        return latReal;
    }

    public void setLatReal(double latReal) {
        this.latReal = latReal;
    }

    public double getLngReal() {
        return lngReal;
    }

    public void setLngReal(double lngReal) {
        this.lngReal = lngReal;
    }

    /**
     * Declared after the latReal and lngReal accessors; field position in the class body does not
     * affect access.
     */
    private double lng;
    private double lngReal;
    private String pollution;  //污染物
    private String startTime;
    private String stationId;
    private String stationName;
    private String stationTypeName;
    private String taskCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getAbnormalContent() {
        return abnormalContent;
    }

    public void setAbnormalContent(String abnormalContent) {
        this.abnormalContent = abnormalContent;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPollution() {
        return pollution;
    }

    public void setPollution(String pollution) {
        this.pollution = pollution;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStationTypeName() {
        return stationTypeName;
    }

    public void setStationTypeName(String stationTypeName) {
        this.stationTypeName = stationTypeName;
    }
}
