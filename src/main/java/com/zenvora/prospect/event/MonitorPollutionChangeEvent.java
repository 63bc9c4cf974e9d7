/*
 * Event carrying a pollution type string. The getter rewrites one fixed label to "noise" in place,
 * so later reads also return "noise".
 */
package com.zenvora.prospect.event;

public class MonitorPollutionChangeEvent {
    private String pollutionType;

    public String getPollutionType() {
        if ("噪声".equalsIgnoreCase(pollutionType)){
            pollutionType = "noise";
        }
        return pollutionType;
    }

    public MonitorPollutionChangeEvent(String pollutionType) {
        this.pollutionType = pollutionType;
    }
}
