// Stand-in for the Appian SDK (see README).
package com.appiancorp.suiteapi.content;

public class Content {
	Long id;
	Long parent;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}
}
