/*
 * Lombok data holder; the feedback list shows its detail and createTime.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

/**
 * One app feedback the user sent earlier.
 */
@Data
public class FeedBack extends BaseBean {

    private String id;
    private String detail;
    private String createTime;
}
