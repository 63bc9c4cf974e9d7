/*
 * Holds one device record: identity, task link, state, time span, configured factors and the
 * latest reading of each factor, with every getter and setter generated by Lombok @Data.
 */
package com.zenvora.prospect.bean;

import java.util.List;

import lombok.Data;

/**
 * A monitoring device as the server reports it, with its state and latest readings.
 * MonitorSimplePollutionAdapter reads each factor by reflection: get&lt;Factor&gt;() for the value and
 * get&lt;Factor&gt;Contrast() ("true"/"false") for the trend, so those getters stay declared here.
 */
@Data
public class MobileDevice extends BaseBean {

    private String id;
    private String equipmentId;
    private String taskCode;
    private String createType;
    private String surveyBy;
    private boolean executor;
    private int equipmentSource;
    private String monitorstate;
    private int quipmentstate;
    /**
     * SelectDeviceAdapter passes this to AppCommon.getBatteryDrawable to pick the battery icon.
     */
    private int voltage;
    /**
     * SelectDeviceAdapter compares this code to dim a row, while stateValData is the text it
     * shows.
     */
    private String stateVal;
    private String stateValData;
    private String proposalDetails;
    private String proposalHistoryDetails;
    private String startTime;
    private String endTime;
    private String monitorStartTime;
    private String accumulativeTime;
    private String receiveTime;
    private List<String> factorList;
    private String factorsDescription;
    private String aqiLevelValue;
    private String aqiFirst;

    private String aqi;
    private String pm25;
    private String pm10;
    private String so2;
    private String no2;
    private String co;
    private String o3;
    private String tvoc;
    private String noise;

    /**
     * Each trend field is the reading's field name plus Contrast; adding a factor needs both
     * fields spelled alike so that both generated getters exist.
     */
    private String aqiContrast;
    private String pm25Contrast;
    private String pm10Contrast;
    private String so2Contrast;
    private String no2Contrast;
    private String coContrast;
    private String o3Contrast;
    private String tvocContrast;
    private String noiseContrast;
}
