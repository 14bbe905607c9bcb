package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.DatabaseHelper;
import com.ibm.wps.config.db.util.LogContainer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Provides access to the database transfer configuration file
 * and an overloaded means to supply a Table as a parameter.  The Table object
 * will be compared to how it has been configued in the xml file
 * and return the new Table object to user callers. 
 */
public class TableFilter
{
	private Vector exclusions;
	private Hashtable overrides;
	/**
	 * The logger is per instance and is not used in the code here.
	 */
	Logger log = LogContainer.getLogger(this.getClass());

	public TableFilter() throws DatabaseTransferException
	{
		this.exclusions = new Vector();
		this.overrides = new Hashtable();

		// Overrides and exclusions are read once, when the object is built. DomProcessor must
		// already be initialised, or both stay empty.
		DomProcessor.parseTableElements(overrides, exclusions);
	}

	/**
	 * Checks tableName to see if it exists in the table overrides list, and if so returns corresponding Table object.
	 * Otherwise returns the table as passed in.
	 */
	public Table getTable(Table table) 
	{
		// A configured override is returned in place of the given Table.
		Table retTable = DatabaseHelper.getTableFromHashtable(overrides, table.getSourceName());

		//if retTable is null after checking overrides,
		//then assign table to retTable

		if (retTable == null)
		{
			retTable = table;
		}

		return retTable;
	}
	/**
	 * Checks whether tableName is in exclusions list.
	 */
	public boolean exclude(Table table) 
	{
		// The match is by source name with equals, so it is exact and case-sensitive.
		if (exclusions.contains(table.getSourceName()))
		{
			return true;
		}
		return false;
	}

}
