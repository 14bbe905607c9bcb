/*
 * Plain holder for one column's name, numeric JDBC type code, type name, nullability and
 * auto-increment flag, filled by Database from query or catalog metadata.
 */
package com.ibm.wps.config.db;

public class Column {

	private String name;

	private short type;

	private String typeName;

	private boolean nullable;

	/**
	 * Only setAutoIncrement changes this and no constructor takes it, so it stays false unless a
	 * caller sets it.
	 */
	private boolean autoIncrement = false; 
	
	public Column() {
	}

	public Column(String name, short type, String typeName) {
		// The three-argument form leaves the column not nullable.
		this(name, type, typeName, false);
	}
	
	public Column(String name, short type, String typeName, boolean nullable) {
		setName(name);
		setType(type);
		setTypeName(typeName);
		setNullable(nullable);
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public short getType() {
		return type;
	}

	public boolean isNullable() {
		return nullable;
	}
	
	public boolean isAutoIncrement(){
		return this.autoIncrement;
	}

	public void setName(String string) {
		name = string;
	}
	
	public void setTypeName(String typeName){
		this.typeName = typeName;
	}
	
	public void setType(short t) {
		type = t;
	}

	public void setNullable(boolean b) {
		nullable = b;
	}
	
	public void setAutoIncrement(boolean b) {
		autoIncrement = b;
	}
}
