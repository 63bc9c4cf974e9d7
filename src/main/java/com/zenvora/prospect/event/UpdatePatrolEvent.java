/*
 * Event carrying an optional PatroTask, set through either constructor or the setter; the
 * no-argument constructor leaves it null.
 */
package com.zenvora.prospect.event;

import com.zenvora.prospect.bean.PatroTask;

public class UpdatePatrolEvent {
	private PatroTask patroTask;

	public UpdatePatrolEvent() {
	}
	
	public UpdatePatrolEvent(PatroTask patroTask) {
		this.patroTask = patroTask;
	}

	public PatroTask getPatroTask() {
		return patroTask;
	}

	public void setPatroTask(PatroTask patroTask) {
		this.patroTask = patroTask;
	}

	
}
