/*
 * Holds branding and display settings as plain strings, with Lombok's @Data generating accessors,
 * equals, hashCode and toString; no field is validated.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

@Data
public class EnvironmentConfig extends BaseBean {
    private String aboutIcon;
    private String aboutImg;
    private String aboutTxt;
    private String aboutUsTxt;
    private String companyLogo;
    private String icpNum;
    private String id;
    private String loginIcon;
    private String loginImg;
    private String loginTxt;
    private String officialWebsite;
    private String qrCode;
    private String serverAddress;
    private String startUpImg;
    private String startUpTxt;
    /**
     * Despite the name this is a String, not a map, and nothing in this class parses it.
     */
    private String startUpTxtMap;
    private String type;
}
