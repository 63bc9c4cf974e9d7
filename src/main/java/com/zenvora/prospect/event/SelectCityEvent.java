/*
 * Empty event type with no fields; its type alone is the message.
 */
package com.zenvora.prospect.event;

public class SelectCityEvent {
}
