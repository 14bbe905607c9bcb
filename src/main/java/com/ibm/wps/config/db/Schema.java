package com.ibm.wps.config.db;

/**
 * A database schema, known by its name.
 */
public class Schema {

	private String name;

	public Schema(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
