/*
 * Event object that carries a Domain in its public, mutable domain field.
 */
package com.zenvora.prospect.event;

import com.zenvora.prospect.bean.Domain;

public class FilterAreaEvent {

    public Domain domain;

    public FilterAreaEvent() {
    }
}
