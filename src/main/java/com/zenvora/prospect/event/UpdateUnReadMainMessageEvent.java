/*
 * Fieldless event type; subscribers react to its class alone.
 */
package com.zenvora.prospect.event;

public class UpdateUnReadMainMessageEvent {
}
