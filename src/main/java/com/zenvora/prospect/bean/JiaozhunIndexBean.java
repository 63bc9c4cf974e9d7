/*
 * Immutable header title: set once in the constructor and only read afterwards, with no Lombok
 * accessors.
 */
package com.zenvora.prospect.bean;

/**
 * Group header (a date) in the calibration record list.
 */
public class JiaozhunIndexBean extends BaseBean {

    private final String title;

    public JiaozhunIndexBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
