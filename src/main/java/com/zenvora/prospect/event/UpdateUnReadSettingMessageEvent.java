/*
 * Fieldless event type whose class alone carries the signal.
 */
package com.zenvora.prospect.event;

public class UpdateUnReadSettingMessageEvent {
}
