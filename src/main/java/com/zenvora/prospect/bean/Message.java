/*
 * Message fields with Lombok-generated accessors; id and read are ints, so both read 0 when never
 * set.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

@Data
public class Message extends BaseBean {

    private String content;
    private int id;
    private String pushTime;
    private int read;
    private String surveyBy;
    private String createType;
    private String taskCode;
    private String title;
    private String type;
}
