/*
 * Event with a public untyped context field, which is null when built without an argument.
 */
package com.zenvora.prospect.event;

public class UpdateProSpectEvent {
    public Object context;

    public UpdateProSpectEvent() {
        this(null);
    }

    public UpdateProSpectEvent(Object context) {
        this.context = context;
    }
}
