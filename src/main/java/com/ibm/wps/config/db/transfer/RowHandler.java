package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.LogContainer;
import com.ibm.wps.config.db.util.RowHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RowHandler.
 */
public abstract class RowHandler
{
	private static Logger log = LogContainer.getLogger(RowHandler.class);

	/**
	 * Constructor
	 */
	protected RowHandler()
	{
		super();
	}

	/**
	 * public method for when a class extends this class.
	 * This method performs transformation of a single row
	 * from the inputResultSet.
	 * @return object RowData
	 * @throws DatabaseTransferException
	 */
	public abstract RowData doTransformations() throws DatabaseTransferException;

	/**
	 * protected method used to fill a data row with database data
	 * @throws DatabaseTransferException, SQLException
	 */
	protected final void invoke() throws DatabaseTransferException, SQLException
	{
		//Oracle sources need BLOB/CLOB to be processed differently in the RowHelper class
		if (sourceDatabase.getDbType() == 4)
		{
			// This reads the current row of rs, so it must follow rs.next(). The flag selects LOB
			// handling for a type 4 source.
			this.setRowData(new RowData(RowHelper.readDataRow(rs, sourceColumnList, true, this.getTable())));
		}
		else
		{
			this.setRowData(new RowData(RowHelper.readDataRow(rs, sourceColumnList, false, this.getTable())));
		}

	}

	/**
	 * protected method used to write a singe data row into a db table.
	 * @throws DatabaseTransferException, SQLException
	 */
	protected final void writeDatabaseRow(Table table, Database targetDatabase, List primaryKeys) throws DatabaseTransferException, SQLException
	{

		//Completes the bulk row data entries for the PreparedStatement
		//Note:  This is more of a bulk row 'placer' than it is an executor
		//of the statement.
		prepStatement.addBatch();

		//For Oracle targets the row data that equates to a BLOB or CLOB is written
		//to the target database utilizing insertOracleBlob() / insertOracleClob().
		if (targetDatabase.getDbType() == 4)
		{
			if (RowHelper.isBlob)
			{
				try
				{
					//Need to execute-batch prior to firing a BLOB/CLOB insert
					prepStatement.executeBatch();
					// Executing the batch first sends this row to the database before its LOB
					// value is inserted. The LOB insert uses the primary keys and RowHelper's LOB
					// state.
					RowHelper.insertOracleBlob(sourceColumnList, rowData.getRow(), targetDatabase, table, targetSchema, primaryKeys);
				}
				catch (Exception e)
				{
					log.log(Level.SEVERE, "error.blob.failed", e);
					throw new DatabaseTransferException(e);
				}
			}

			if (RowHelper.isClob)
			{
				try
				{
					//Need to execute-batch prior to firing a BLOB/CLOB insert
					prepStatement.executeBatch();
					RowHelper.insertOracleClob(sourceColumnList, rowData.getRow(), targetDatabase, table, targetSchema, primaryKeys);

				}
				catch (Exception e)
				{
					log.log(Level.SEVERE, "error.clob.failed", e);
					throw new DatabaseTransferException(e);
				}
			}

		}
		// The RowHelper LOB state is static and applies to one row. It is reset after every row,
		// so the next row does not inherit flags, indexes or where-clause text.
		RowHelper.isBlob = false;
		RowHelper.lobWhereClause = new StringBuffer("");
		RowHelper.isClob = false;
		RowHelper.lobWhereClause = new StringBuffer("");
		RowHelper.blobIndex = 0;
		RowHelper.clobIndex = 0;
		//Reset the usePKs setting to its default
		if (!RowHelper.usePKs)
			RowHelper.usePKs = true;

	}
	//Bean properties
	public RowData rowData;
	/**
	 * These fields are public and are set by the table handler before the row loop.
	 */
	public PreparedStatement prepStatement;
	public ResultSet rs;
	public List sourceColumnList;
	public List targetColumnList;
	public Database sourceDatabase;
	public Database targetDatabase;
	public Table table;
	public Schema targetSchema;

	/**
	 * @param rowData The rowData to set.
	 */
	public void setRowData(RowData rowData)
	{
		this.rowData = rowData;
	}

	/**
	 * @return Returns the rowData.
	 */
	public RowData getRowData()
	{
		return rowData;
	}
	/**
	 * @param prepUpdStatement The prepUpdStatement to set.
	 */
	public void setPrepStatement(PreparedStatement prepUpdStatement)
	{
		this.prepStatement = prepUpdStatement;
	}

	/**
	 * @return Returns the prepUpdStatement.
	 */
	public PreparedStatement getPrepStatement()
	{
		return prepStatement;
	}
	/**
	 * @param inputResultSet The inputResultSet to set.
	 */
	public void setResultSet(ResultSet inputResultSet)
	{
		this.rs = inputResultSet;
	}

	/**
	 * @return Returns the inputResultSet.
	 */
	public ResultSet getResultSet()
	{
		return rs;
	}
	/**
	 * @param sourceColumnList The sourceColumnList to set.
	 */
	public void setSourceColumnList(List sourceColumnList)
	{
		this.sourceColumnList = sourceColumnList;
	}

	/**
	 * @return Returns the sourceColumnList.
	 */
	public List getSourceColumnList()
	{
		return sourceColumnList;
	}
	/**
	 * @param targetColumnList The targetColumnList to set.
	 */
	public void setTargetColumnList(List targetColumnList)
	{
		this.targetColumnList = targetColumnList;
	}

	/**
	 * @return Returns the targetColumnList.
	 */
	public List getTargetColumnList()
	{
		return targetColumnList;
	}

	/**
	 * @param t targetDatabase to set
	 */
	public void setTargetDatabase(Database t)
	{
		this.targetDatabase = t;
	}

	/**
	 * @return Returns the targetDatabase.
	 */
	public Database getTargetDatabase()
	{
		return targetDatabase;
	}

	/**
	 * @param s sourceDatabase
	 */
	public void setSourceDatabase(Database s)
	{
		this.sourceDatabase = s;
	}

	/**
	 * @return Returns the sourceDatabase.
	 */
	public Database getSourceDatabase()
	{
		return sourceDatabase;
	}

	/**
	 * @param t table
	 */
	public void setTable(Table t)
	{
		this.table = t;
	}

	/**
	 * @return Returns the table.
	 */
	public Table getTable()
	{
		return table;
	}

	/**
	 * @param s targetSchema
	 */
	public void setTargetSchema(Schema s)
	{
		this.targetSchema = s;
	}

	/**
	 * @return Returns the targetSchema.
	 */
	public Schema getTargetSchema()
	{
		return targetSchema;
	}
}
