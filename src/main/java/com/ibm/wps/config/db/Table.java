/*
 * Describes one table to transfer: a source name, an optional separate target name, and per-table
 * commit, batch and fetch sizes plus handler names. Database builds these from catalog rows and
 * reads getSourceName or getTargetName depending on its isSource flag.
 */
package com.ibm.wps.config.db;

/**
 * Defines a database table.
 */
public class Table {

	private String sourceName;
	
	private String targetName;
	
	private int commitFrequency = 250;
	
	private int executeBatchSize = 50;
	
	private int fetchSize = 0;

	private String tableHandlerName = null;

	private String rowHandlerName = null;
	
	private boolean targetContainsOracleLobs = false;

	public Table() {
	}
	
	/**
	 * Sets both names to the same value, which is how Database builds tables from catalog rows.
	 */
	public Table(String tableNameSourceAndTarget) {
		setSourceName(tableNameSourceAndTarget);
		setTargetName(tableNameSourceAndTarget);
	}

	public String getSourceName() {
		return sourceName;
	}
	
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	
	public void setExecuteBatchSize(int executeBatchSize) {
		this.executeBatchSize = executeBatchSize;
	}

	public int getExecuteBatchSize() {
		return executeBatchSize;
	}
	
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public int getFetchSize() {
		return fetchSize;
	}
	
	public void setCommitFrequency(int commitFrequency) {
		this.commitFrequency = commitFrequency;
	}

	public int getCommitFrequency() {
		return commitFrequency;
	}
	
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetName() {
		// Falls back to the source name when no target name is set, so a table given only
		// setSourceName("ORDERS") reports "ORDERS" as its target. After the no-argument
		// constructor with no setter calls, both getters return null.
		if (targetName != null)
			return targetName;
		else
			return sourceName;
	}
	
	public void setRowHandlerName(String rowHandlerName) {
		this.rowHandlerName = rowHandlerName;
	}

	public void setTableHandlerName(String tableHandlerName) {
		this.tableHandlerName = tableHandlerName;
	}

	public String getRowHandlerName() {
		return rowHandlerName;
	}

	public String getTableHandlerName() {
		return tableHandlerName;
	}
	
	public boolean targetContainsOracleLobs(){
		return this.targetContainsOracleLobs;
	}
	
	public void setTargetContainsOracleLobs(boolean b){
		this.targetContainsOracleLobs = b;
	}
}
