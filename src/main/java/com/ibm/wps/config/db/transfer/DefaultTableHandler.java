package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Column;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.DatabaseHelper;
import com.ibm.wps.config.db.util.LogContainer;
import com.ibm.wps.config.db.util.RowHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class DefaultTableHandler extends TableHandler
{

	/**
	 * Logging here is done at info, fine and finest levels only.
	 */
	private static Logger log = LogContainer.getLogger(DefaultTableHandler.class);

	//column list of source table
	private List sourceColumnList;
	//column list of target table
	private List targetColumnList;
	/**
	 * These three are set only by createPreparedStatement, for a type 0 target with an
	 * auto-increment column. execute reads them after the load.
	 */
	boolean autoIncrement = false;
	String addIncrement = "";
	String removeIncrement = "";

	/**
	 * Constructor
	 */
	public DefaultTableHandler()
	{
		super();
	}

	/**
	 * Constructor
	 * @param recordDelay
	 */
	public DefaultTableHandler(int recordDelay)
	{
		super(recordDelay);
	}

	/**
	 * Transfers all rows of the table from the source database to the target database.
	 */
	@Override
	public void execute() throws DatabaseTransferException, SQLException
	{
		//input resultSet
		ResultSet rs = getResultSet(sourceDatabase, table);

		// Source and target columns are read from each database's own schema. The insert statement
		// is built from the target list after it is sorted against the source list.
		this.sourceColumnList = sourceDatabase.getColumns(sourceDatabase.getDbSchema(), table);
		this.targetColumnList = targetDatabase.getColumns(targetDatabase.getDbSchema(), table);
		checkForOracleLobs(targetColumnList);

		//Create preparedStatement
		List targetColumnListSorted = DatabaseHelper.sortColumns(sourceColumnList, targetColumnList);
		// The schema passed is the target database's schema, even though the parameter is named
		// sourceSchema. This call may also alter the target table before any row is read.
		PreparedStatement prepStm = createPreparedStatement(targetDatabase, targetDatabase.getDbSchema(), table, targetColumnListSorted);

		log.info("Transferring table --{ "
			+ sourceDatabase.getDbSchema().getName()
			+ "."
			+ table.getSourceName()
			+ "}-- to table --{"
			+ targetDatabase.getDbSchema().getName()
			+ "."
			+ table.getTargetName()
			+ " }--");

		int count = 0;

		// Assign the parameters to the rowHandler instance
		this.rowHandler.setPrepStatement(prepStm);
		// The row handler must hold the result set, column lists and table before the loop,
		// because invoke reads the current row through them.
		this.rowHandler.setResultSet(rs);
		this.rowHandler.setSourceColumnList(sourceColumnList);
		this.rowHandler.setTargetColumnList(targetColumnList);
		this.rowHandler.setSourceDatabase(sourceDatabase);
		this.rowHandler.setTargetDatabase(targetDatabase);
		this.rowHandler.setTable(table);
		this.rowHandler.setTargetSchema(targetDatabase.getDbSchema());

		//Any discovered primary keys are passed along to RowHelper.updatePreparedStatement
		//and RowHandler.writeDatabaseRow for every row.
		LinkedList primaryKeys = targetDatabase.getPrimaryKeys(targetDatabase.getDbSchema(), table);

		// A value of zero or less turns off that commit level. The "*" setting is stored as -1, so
		// it also turns it off.
		int tableCommit = table.getCommitFrequency();
		int dbCommit = targetDatabase.getCommitFrequency();
		int executeBatchSize = table.getExecuteBatchSize();

		//-- not all vendors permit bulk completion of rows via statement.executeBatch --
		if (targetDatabase.getDbType() == 6)
			executeBatchSize = 1;

		//The below provides a means for controlling commit of rows to the database on large migrations
		boolean autoCommit = false;

		// Each row runs read, transform, bind, then addBatch, always in this order. Binding uses
		// the handler's row data, so it must come after doTransformations.
		while (rs.next())
		{
			// each row starts with no commit made
			autoCommit = false;
			//set values in rowHandler
			rowHandler.invoke();
			//perform transformations
			rowHandler.doTransformations();

			//RowHelper sets the row values on the PreparedStatement, using any discovered primary keys
			this.rowHandler.setPrepStatement(RowHelper.updatePreparedStatement(rowHandler, targetDatabase, table, primaryKeys));

			//write single row into tables
			rowHandler.writeDatabaseRow(table, targetDatabase, primaryKeys);

			//this section will commit a row to the database based upon the user value of commitFrequency
			//in the xml file.  This feature can be used for debugging potential problems while the migration is processing.

			//-- first check to see if we are setting static auto commit --
			if (tableCommit > 0)
			{
				// count is tested before it is incremented, so the first row (count 0) always
				// meets a commit check.
				if ((count % tableCommit) == 0)
				{
					// If the table level and the database level fall on the same row, the table
					// commit sets the flag. The database check then skips its commit and clears
					// the flag.
					if (autoCommit == false)
					{
						//commit supported at Table Level, overrides Database Level commit
						this.getTargetDatabase().getConnection().commit();
						autoCommit = true;
						log.fine("row {" + count + "} COMMIT completed: Table Frequency (" + tableCommit + ")");

					}
					else
					{
						autoCommit = false;
					}
				}

			}

			if (dbCommit > 0)
			{
				if ((count % dbCommit) == 0)
				{
					if (autoCommit == false)
					{
						//This section will only perform a commit if table frequency isn't performing commits already
						this.getTargetDatabase().getConnection().commit();
						autoCommit = true;
						log.fine("row {" + count + "} COMMIT completed: Database Frequency (" + dbCommit + ")");
					}
					else
					{
						autoCommit = false;
					}
				}

			}
			// count is incremented before the batch test. With a batch size of 100, executeBatch
			// runs after the 100th, 200th, ... row.
			count++;
			try
			{
				//Should only take action via this if clause if dealing with a vendor who
				//supports bulk execution of row data
				if (count % executeBatchSize == 0)
				{
					prepStm.executeBatch();
				}
			}
			catch (SQLException sex)
			{
				// The chained next-exceptions carry the details of each statement in the failed
				// batch. They are logged at finest, and only the first exception is wrapped.
				log.finest("Nested Exceptions: ");
				SQLException ex = sex;
				while (ex.getNextException() != null)
				{
					ex = ex.getNextException();
					log.finest(ex + "\n");
				}
				throw new DatabaseTransferException(sex);
			}

		} //End - Cursor (no more rows to process)

		// Example: 250 rows with a batch size of 100 leave 50 rows pending, and they are flushed
		// here. With 0 rows, 0 % n is 0, so nothing is executed.
		try
		{
			//Ensure any remaining batched rows are written to the target database
			if (count % executeBatchSize != 0)
			{
				prepStm.executeBatch();
			}
			if (autoIncrement)
			{
				// Auto-increment restarts after the loaded row count. For example, 500 rows give
				// "INITIAL 501".
				setAddIncrementStmt(addIncrement + " INITIAL " + (count +1));
				PreparedStatement prepStmAdd = this.getTargetDatabase().getConnection().prepareStatement(addIncrement);
				log.fine(addIncrement);
				prepStmAdd.executeUpdate();
				prepStmAdd.close();
			}

			//Final commit to database
			this.getTargetDatabase().getConnection().commit();

			log.fine("Population of " + this.table.getTargetName() + " (" + count + " rows) completed successfully");
		}
		catch (SQLException sex)
		{
			log.finest("Nested Exceptions: ");
			SQLException ex = sex;
			while (ex.getNextException() != null)
			{
				ex = ex.getNextException();
				log.finest(ex + "\n");
			}
			throw new DatabaseTransferException(sex);

		}
		finally
		{
			//Clean up
			rs.close();
			// The result set and the insert statement are closed on success and on failure alike.
			// There is no insert statement when no column is shared.
			if (prepStm != null)
				prepStm.close();
		}

	}

	/**
	 * Prepare statement
	 * @param targetDatabase targetDatabase
	 * @param sourceSchema schema of the table to insert into
	 * @param table table
	 * @param columnList columnList
	 * @return prepStm preparedStatement
	 * @throws DatabaseTransferException, SQLException
	 */
	@Override
	public PreparedStatement createPreparedStatement(
		Database targetDatabase,
		Schema sourceSchema,
		Table table,
		List columnList)
		throws DatabaseTransferException, SQLException
	{
		// check columnList
		if (columnList.isEmpty())
		{
			// When there are no columns, null is returned and nothing is run against the target.
			log.info("No columns to process");
			return null;
		}

		// Statement             
		StringBuffer insertAnatomy = new StringBuffer();

		// MSSQL Support
		if (targetDatabase.getDbType() == 5)
		{
			// For a target table with an identity column, identity insert is switched on so the
			// source's explicit identity values can be inserted. The names are bracketed.
			insertAnatomy
				.append("IF (OBJECTPROPERTY(OBJECT_ID('")
				.append(sourceSchema.getName())
				.append(".[")
				.append(table.getTargetName())
				.append("]'), 'TableHasIdentity')) = 1")
				.append("\n")
				.append("BEGIN")
				.append("\n")
				.append("SET IDENTITY_INSERT ")
				.append(sourceSchema.getName())
				.append(".[")
				.append(table.getTargetName())
				.append("] ON")
				.append("\n")
				.append("END")
				.append("\n");
		}
		insertAnatomy.append("INSERT INTO ").append(sourceSchema.getName()).append(".");
		insertAnatomy.append(table.getTargetName());

		//append column list
		Iterator iter = columnList.iterator();
		StringBuffer otherTargetDbSupport = new StringBuffer("");

		while (iter.hasNext())
		{

			Column col = (Column) iter.next();
			if (targetDatabase.getDbType() == 5)
				otherTargetDbSupport.append("[").append(col.getName()).append("],");
			// Quoted column names; auto increment columns are switched to a fixed default during the load
			else if (targetDatabase.getDbType() == 0)
			{
				// Both ALTER statements are only recorded here. The default-1 form runs before the
				// insert is prepared, and the auto-increment form runs in execute after the load.
				if (col.isAutoIncrement())
				{
					setAutoIncrement(true);
					setRemoveIncrementStmt(
						"ALTER TABLE "
							+ sourceSchema.getName()
							+ "."
							+ table.getTargetName()
							+ " MODIFY "
							+ col.getName()
							+ " DEFAULT 1");
					setAddIncrementStmt(
						"ALTER TABLE "
							+ sourceSchema.getName()
							+ "."
							+ table.getTargetName()
							+ " MODIFY "
							+ col.getName()
							+ " DEFAULT AUTOINCREMENT");
					log.finest("auto increment found, modifying prepared statement: " + col.getName());
				}
				otherTargetDbSupport.append("\"").append(col.getName()).append("\",");

			}
			// Oracle Support
			// Support 'USER' and other similar reserved words as a column name
			else if (targetDatabase.getDbType() == 4)
			{
				otherTargetDbSupport.append("\"").append(col.getName()).append("\",");
			}
			//generic support
			else
				otherTargetDbSupport.append(col.getName()).append(",");

		}

		boolean useOtherTargetDB = false;
		if (otherTargetDbSupport.toString().length() > 0)
		{
			useOtherTargetDB = true;

		}

		StringBuffer sb = null;
		if (useOtherTargetDB)
			sb = otherTargetDbSupport;
		else
			sb = new StringBuffer();

		// This drops the trailing comma, so "[A],[B]," becomes "[A],[B]". columnList is not empty
		// here, and every branch appends a name.
		StringBuffer sb2 =
			new StringBuffer(sb.toString().substring(0, sb.toString().length() - 1));

		// There is one placeholder per column. For example, three columns give "VALUES( ?, ?, ?
		// )".
		insertAnatomy.append(" (").append(sb2.toString()).append(") VALUES( ?");

		for (int i = 1; i < columnList.size(); i++)
		{
			insertAnatomy.append(", ?");
		}

		insertAnatomy.append(" )");

		// Turn Identity Column INSERT off
		if (targetDatabase.getDbType() == 5)
		{
			insertAnatomy
				.append("IF (OBJECTPROPERTY(OBJECT_ID('")
				.append(sourceSchema.getName())
				.append(".[")
				.append(table.getTargetName())
				.append("]'), 'TableHasIdentity')) = 1")
				.append("\n")
				.append("BEGIN")
				.append("\n")
				.append("SET IDENTITY_INSERT ")
				.append(sourceSchema.getName())
				.append(".[")
				.append(table.getTargetName())
				.append("] OFF")
				.append("\n")
				.append("END")
				.append("\n");

		}

		// Remove the autoIncrement key word before the rows are inserted;
		// it is restored after the load in execute().
		if (autoIncrement)
		{
			// This changes the target table's column default while the statement is being
			// prepared, so it takes effect before any row is inserted.
			PreparedStatement prepStm = targetDatabase.getConnection().prepareStatement(this.removeIncrement);
			log.fine(this.removeIncrement);
			prepStm.executeUpdate();
			prepStm.close();
		}

		log.fine(insertAnatomy.toString());

		// return
		return targetDatabase.getConnection().prepareStatement(insertAnatomy.toString());
	}

	private void setAutoIncrement(boolean auto)
	{
		autoIncrement = auto;
	}

	private void setRemoveIncrementStmt(String stmt)
	{
		removeIncrement = stmt;
	}

	private void setAddIncrementStmt(String stmt)
	{
		addIncrement = stmt;
	}

}
