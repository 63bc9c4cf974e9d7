/*
 * Immutable event carrying a page position; BaseDeviceFragment reads it to record the selected
 * page.
 */
package com.zenvora.prospect.event;

public class MonitorDevicePageSelectEvent {
    private final int position;

    public MonitorDevicePageSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
