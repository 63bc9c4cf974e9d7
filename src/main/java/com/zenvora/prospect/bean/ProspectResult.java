/*
 * Carries one FeedBackEvent and its FilePath list; Lombok @Data generates the accessors.
 */
package com.zenvora.prospect.bean;

import java.util.List;

import lombok.Data;

@Data
public class ProspectResult extends BaseBean {

    private FeedBackEvent surveyresult;
    private List<FilePath> files;
}
