/*
 * Lombok data holder for a single url string.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

/**
 * An uploaded file as the server stores it; url is relative to ApiClient.IMAGE_DOWNLOAD.
 */
@Data
public class FilePath extends BaseBean {

    private String url;
}
