/*
 * Holds one track point: two coordinate pairs, readings stored as Object, time strings, integer
 * ids and a text value. getFloatVal is the only method that uses another field's value: it parses
 * val on first use and caches the result in valFloat. subsectionSign is an int mark that callers
 * set and read. Every other member simply stores or returns its field.
 */
package com.zenvora.prospect.bean;

public class Track extends BaseBean {

    /**
     * blat/blng and latReal/lngReal are separate pairs. No conversion between them exists here, so
     * setting one pair leaves the other unchanged.
     */
    private double blat;
    private double blng;
    /**
     * The readings and their Contrast partners are stored as Object and never parsed here, so
     * callers must check what type arrives.
     */
    private Object co;
    private Object coContrast;
    /**
     * dataId, endId and startId default to 0 until set, so 0 cannot be told apart from an id that
     * was never set.
     */
    private int dataId;
    private int endId;
    private String equipmentId;
    private String monitorEndTime;
    private String monitorStartTime;
    private Object monitorstate;
    private Object no2;
    private Object no2Contrast;
    private Object o3;
    private Object o3Contrast;
    private Object pm10;
    private Object pm10Contrast;
    private Object pm25;
    private Object pm25Contrast;
    private Object quipmentstate;
    private Object rebootTime;
    private String receiveTime;
    private Object so2;
    private Object so2Contrast;
    private int startId;
    private String state;
    private String stateVal;
    private String stateValData;
    /**
     * The only field read by another method. getFloatVal parses it.
     */
    private String val;
    private String voltage;
    private String accumulativeTime;

    private double latReal;
    private double lngReal;

    /**
     * null means val has not been parsed yet. After the first getFloatVal call it holds the cached
     * result, including a fallback 0.
     */
    private Float valFloat; // 数值
    /**
     * Defaults to 0. This class only stores and returns it and never derives it.
     */
    private int subsectionSign; // 分段的标记

    public int getSubsectionSign() {
        return subsectionSign;
    }

    public void setSubsectionSign(int subsectionSign) {
        this.subsectionSign = subsectionSign;
    }

    /**
     * Returns the cached number once it exists. Otherwise it parses val once and keeps the result,
     * and any failure yields 0. For example, "12.5" gives 12.5, "abc" or null gives 0, and a later
     * setVal does not change what this returns.
     */
    public float getFloatVal(){
        if (valFloat != null) return valFloat;
        try {
            // Float.valueOf trims surrounding whitespace, so " 3.5 " parses to 3.5. It throws
            // NumberFormatException for non-numeric text and NullPointerException for null, and
            // the catch below handles both.
            valFloat = Float.valueOf(getVal());
            if (valFloat == null) {
                valFloat = 0f;
            }
        } catch (Exception e) {
            // The 0 fallback is cached, so a failed parse prints its stack trace only once for
            // each instance.
            e.printStackTrace();
            valFloat = 0f;
        }
        // Unboxes the cached Float, which is never null at this point.
        return valFloat;
    }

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public int getEndId() {
        return endId;
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public String getAccumulativeTime() {
        return accumulativeTime;
    }

    public void setAccumulativeTime(String accumulativeTime) {
        this.accumulativeTime = accumulativeTime;
    }

    public double getBlat() {
        return blat;
    }

    public void setBlat(double blat) {
        this.blat = blat;
    }

    public double getBlng() {
        return blng;
    }

    public void setBlng(double blng) {
        this.blng = blng;
    }

    public Object getCo() {
        return co;
    }

    public void setCo(Object co) {
        this.co = co;
    }

    public Object getCoContrast() {
        return coContrast;
    }

    public void setCoContrast(Object coContrast) {
        this.coContrast = coContrast;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getMonitorEndTime() {
        return monitorEndTime;
    }

    public void setMonitorEndTime(String monitorEndTime) {
        this.monitorEndTime = monitorEndTime;
    }

    public String getMonitorStartTime() {
        return monitorStartTime;
    }

    public void setMonitorStartTime(String monitorStartTime) {
        this.monitorStartTime = monitorStartTime;
    }

    public Object getMonitorstate() {
        return monitorstate;
    }

    public void setMonitorstate(Object monitorstate) {
        this.monitorstate = monitorstate;
    }

    public Object getNo2() {
        return no2;
    }

    public void setNo2(Object no2) {
        this.no2 = no2;
    }

    public Object getNo2Contrast() {
        return no2Contrast;
    }

    public void setNo2Contrast(Object no2Contrast) {
        this.no2Contrast = no2Contrast;
    }

    public Object getO3() {
        return o3;
    }

    public void setO3(Object o3) {
        this.o3 = o3;
    }

    public Object getO3Contrast() {
        return o3Contrast;
    }

    public void setO3Contrast(Object o3Contrast) {
        this.o3Contrast = o3Contrast;
    }

    public Object getPm10() {
        return pm10;
    }

    public void setPm10(Object pm10) {
        this.pm10 = pm10;
    }

    public Object getPm10Contrast() {
        return pm10Contrast;
    }

    public void setPm10Contrast(Object pm10Contrast) {
        this.pm10Contrast = pm10Contrast;
    }

    public Object getPm25() {
        return pm25;
    }

    public void setPm25(Object pm25) {
        this.pm25 = pm25;
    }

    public Object getPm25Contrast() {
        return pm25Contrast;
    }

    public void setPm25Contrast(Object pm25Contrast) {
        this.pm25Contrast = pm25Contrast;
    }

    public Object getQuipmentstate() {
        return quipmentstate;
    }

    public void setQuipmentstate(Object quipmentstate) {
        this.quipmentstate = quipmentstate;
    }

    public Object getRebootTime() {
        return rebootTime;
    }

    public void setRebootTime(Object rebootTime) {
        this.rebootTime = rebootTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Object getSo2() {
        return so2;
    }

    public void setSo2(Object so2) {
        this.so2 = so2;
    }

    public Object getSo2Contrast() {
        return so2Contrast;
    }

    public void setSo2Contrast(Object so2Contrast) {
        this.so2Contrast = so2Contrast;
    }

    public String getStateVal() {
        return stateVal;
    }

    public void setStateVal(String stateVal) {
        this.stateVal = stateVal;
    }

    public String getStateValData() {
        return stateValData;
    }

    public void setStateValData(String stateValData) {
        this.stateValData = stateValData;
    }

    public String getVal() {
        return val;
    }

    /**
     * Does not clear valFloat, so once getFloatVal has run, a new val is not seen by it.
     */
    public void setVal(String val) {
        this.val = val;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

}
