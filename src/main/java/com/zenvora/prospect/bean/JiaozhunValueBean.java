/*
 * Holds four strings for one query or record: equipment id, pollution type, day time and hour
 * time, each with a plain getter and setter and no validation.
 */
package com.zenvora.prospect.bean;

public class JiaozhunValueBean extends BaseBean {

    /**
     * Day and hour are separate strings; nothing here joins them or checks their format, so
     * callers must keep the pair consistent.
     */
    private String dayTime;
    private String equipmentId;
    private String hourTime;
    private String pollutionType;

    public String getHourTime() {
        return hourTime;
    }

    public void setHourTime(String hourTime) {
        this.hourTime = hourTime;
    }

    public String getPollutionType() {
        return pollutionType;
    }

    public void setPollutionType(String pollutionType) {
        this.pollutionType = pollutionType;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }
}
