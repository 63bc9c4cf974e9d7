/*
 * Carries two strings, groupName and peName, with matching getters and setters and no further
 * logic.
 */
package com.zenvora.prospect.bean;

public class SimpleEventInfoDTO {
    private String groupName;
    private String peName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPeName() {
        return peName;
    }

    public void setPeName(String peName) {
        this.peName = peName;
    }
}
