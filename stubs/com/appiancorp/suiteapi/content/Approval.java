// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.content;

public class Approval {
	private final Long[] id;

	Approval(Long[] id) {
		this.id = id;
	}

	public Long[] getId() {
		return id;
	}
}
