/*
 * Holds one tracked data record for an equipment id: corrected and raw coordinates, a value with
 * its key, a pollution level, a receive time and a list of nested line points. Lombok's @Data
 * supplies accessors, equals, hashCode and toString for both classes.
 */
package com.zenvora.prospect.bean;

import java.util.List;

import lombok.Data;

@Data
public class TrackFrame extends BaseBean {

    /**
     * 纠偏后的纬度
     */
    private double blat;
    /**
     * 纠偏后的经度
     */
    private double blng;
    /**
     * 数据记录的唯一标识
     */
    private String dataId;
    /**
     * 空气盒子uuid
     */
    private String equipmentId;
    /**
     * GPS返回的纬度
     */
    private String latReal;
    /**
     * GPS返回的经度
     */
    private String lngReal;
    /**
     * 污染等级
     */
    private int polluteLevel;
    /**
     * 数据的接收时间
     */
    private String receiveTime;
    private String state;
    /**
     * 数值
     */
    private String val;
    /**
     * val对应的key
     */
    private String valKey;
    /**
     * Each entry carries its own time, corrected position and subsection.
     */
    private List<MobileLinesBean> mobileLines;

    @Data
    public static class MobileLinesBean {
        private String receiveTime;
        private double blat;
        private String dataId;
        private double blng;
        private String subsection;
    }
}
