package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.ResourceBundleHelper;

/**
 * <p>
 * Creates handler objects for DBMS and Table objects, by implementing 
 * <code>Table Handler</code>.
 * </p> 
 *
 */
public class HandlerFactory
{

	/**
	 * Initialize it.
	 */
	public static void init()
	{
	}

	/**
	 * The bundle supplies the message text used when a handler class cannot be loaded.
	 */
	private static final ResourceBundleHelper rbh = new ResourceBundleHelper("com.ibm.wps.config.db.transfer.transfer");

	/**
	 * Get a TableHandler object for the given table, source and target database.
	 * @param table table
	 * @param sourceDatabase sourceDatabase
	 * @param targetDatabase targetDatabase
	 * @return tblHandler tblHandler
	 * @throws DatabaseTransferException
	 */
	public static TableHandler getTableHandler(Table table, Database sourceDatabase, Database targetDatabase)
		throws DatabaseTransferException
	{
		// Only the table's own handler names are consulted here. If a name is absent, the default
		// handler is used.
		TableHandler tblHandler = getImpl(table);
		tblHandler.setSourceDatabase(sourceDatabase);
		tblHandler.setTargetDatabase(targetDatabase);
		tblHandler.setTable(table);
		return tblHandler;
	}

	/**
	 * Private Method : getImpl() used from getTableHandler().
	 * Creates the TableHandler and RowHandler implementations
	 * configured for the table, or the defaults.
	 * 
	 * @param table table
	 * @return tblHandlerImpl tblHandlerImpl
	 * @throws DatabaseTransferException
	 */

	private static TableHandler getImpl(Table table) throws DatabaseTransferException
	{
		String rowHandlerName;

		// Check Table Handler
		TableHandler tblHandlerImpl;
		String tblHandlerClassName = table.getTableHandlerName();
	
		if (tblHandlerClassName != null)
		{
			// A loaded class that is not a TableHandler raises ClassCastException, which is not
			// wrapped.
			tblHandlerImpl = (TableHandler) loadClass(tblHandlerClassName);
		}
		else
		{
			tblHandlerImpl = new DefaultTableHandler();
		}

		// Check Row Handler
		rowHandlerName = table.getRowHandlerName();

		RowHandler rowHandlerImpl;

		if (rowHandlerName != null)
		{
			rowHandlerImpl = (RowHandler) loadClass(rowHandlerName);
		}
		else
		{
			rowHandlerImpl = new DefaultRowHandler();
		}

		// set rowHandler
		tblHandlerImpl.setRowHandler(rowHandlerImpl);

		// return
		return tblHandlerImpl;
	}

	/**
	 * Returns a new instance of the specified class name, throws exception if not found
	 * @param className className
	 * @return obj obj
	 * @throws DatabaseTransferException
	 */
	private static Object loadClass(String className) throws DatabaseTransferException
	{

		Object obj = null;

		try
		{
			// The class must be visible to this class's loader and have an accessible no-argument
			// constructor. Any failure is wrapped with the bundle message.
			Class cls = Class.forName(className);
			obj = cls.newInstance();
		}
		catch (Exception e)
		{
			throw new DatabaseTransferException(rbh.getString("error.loading.handler"), e);
		}

		return obj;
	}
}
