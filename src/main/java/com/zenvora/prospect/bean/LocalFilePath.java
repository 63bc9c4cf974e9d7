/*
 * Holds a local path and its camera flag, both given to the explicit constructor; Lombok adds
 * getters, setters, equals and toString, and there is no no-argument constructor.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

/**
 * A file on the phone waiting for upload; fromCamera marks a photo the app took itself.
 */
@Data
public class LocalFilePath extends BaseBean {

    private String path;
    private boolean fromCamera;

    public LocalFilePath(String path, boolean fromCamera) {
        this.path = path;
        this.fromCamera = fromCamera;
    }
}
