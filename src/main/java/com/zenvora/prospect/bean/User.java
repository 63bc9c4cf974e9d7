/*
 * Holds a user's id, userName and workEmail; Lombok @Data generates the accessors.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

@Data
public class User extends BaseBean {

    private String id;
    private String userName;
    private String workEmail;
}
