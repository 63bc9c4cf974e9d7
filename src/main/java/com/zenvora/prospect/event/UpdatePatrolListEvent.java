/*
 * Empty event type with no fields, so only its class carries meaning to subscribers.
 */
package com.zenvora.prospect.event;

public class UpdatePatrolListEvent {
}
