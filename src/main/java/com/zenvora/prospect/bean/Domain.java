/*
 * Plain record of an id and a domain name, with Lombok-generated accessors.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

@Data
public class Domain extends BaseBean {

    private String id;
    private String domainName;
}
