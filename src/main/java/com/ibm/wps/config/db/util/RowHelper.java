package com.ibm.wps.config.db.util;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Column;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.transfer.RowHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Contains methods that help read and write the data after a select has
 * returned data or prior to an insert.
 */
public class RowHelper
{
	private static ResourceBundleHelper rbh = new ResourceBundleHelper("com.ibm.wps.config.db.util.util");

	private static Logger log = LogContainer.getLogger(RowHelper.class);

	public static boolean isBlob = false;
	public static boolean isClob = false;
	public static boolean oracleNull = false;
	/**
	 * blobColumnName[k] and blobBytesList[k] describe the same BLOB, and blobIndex counts the
	 * slots filled for the current row. For dbType 4 the arrays are resized to the column count
	 * each row.
	 */
	public static String[] blobColumnName = new String[] { "" };
	public static StringBuffer lobWhereClause;
	public static String[] clobColumnName = new String[] { "" };
	public static StringBuffer pkLobWhereClause;
	// values bound to the placeholders of lobWhereClause and pkLobWhereClause
	private static List lobWhereValues = new ArrayList();
	private static List pkLobWhereValues = new ArrayList();
	/**
	 * clobColumnName and clobDataList pair up the same way under clobIndex.
	 */
	public static Object[] blobBytesList = new Object[] { null };
	public static Object[] clobDataList = new Object[] { null };
	public static int blobIndex = 0;
	public static int clobIndex = 0;
	// the primary key columns are used for the LOB where clause until a
	// key column is found that cannot be used there
	public static boolean usePKs = true;

	/**
	 * Resets the per-row flags, clauses, value lists and indexes before a row is bound.
	 */
	private static void init()
	{
		isBlob = false;
		isClob = false;
		oracleNull = false;
		lobWhereClause = new StringBuffer();
		pkLobWhereClause = new StringBuffer();
		lobWhereValues = new ArrayList();
		pkLobWhereValues = new ArrayList();
		blobIndex = 0;
		clobIndex = 0;
	}

	/**
	 * Reads the data from the result set for the specified columns and places
	 * the results in a List
	 * 
	 * @param resultSet
	 * @param columns
	 * @param handleLobData
	 * @param table
	 * @return List
	 * @throws SQLException
	 */

	public static List readDataRow(ResultSet resultSet, List columns,
			boolean handleLobData, Table table) throws SQLException
	{
		List row = new ArrayList(columns.size());
		// JDBC columns are 1-based, and the columns list must be in the same order as the select
		// list.
		int i = 1;
		Object data = null;

		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			Column column = (Column) it.next();

			switch (column.getType())
			{
				case Types.VARBINARY :
				case Types.BLOB :
				case Types.LONGVARBINARY :
				case Types.BINARY :
				case Types.BIT :

					// With handleLobData set, BLOB columns are read through OracleResultSet, which
					// needs an Oracle result set.
					if (handleLobData)
					{
						data = readBinaryData(column, data, resultSet, i);
						break;
					}
					else
					// i.e. don't read the blobs
					{
						if (column.getType() == Types.BIT)
						{
							// BIT is read as an Integer; setBinaryData later binds it through its
							// Number branch with setLong.
							data = new Integer(resultSet.getInt(i));
						}
						else
						{
							data = resultSet.getBytes(i);
						}
					}
					break;
				case Types.TINYINT :
					data = new Byte(resultSet.getByte(i));
					break;
				case Types.BIGINT :
					data = new Long(resultSet.getLong(i));
					break;
				case Types.CHAR :
				case Types.CLOB :
				case Types.LONGVARCHAR :
				case Types.VARCHAR :

					if (handleLobData)
					{
						data = readStringData(column, data, resultSet, i);
						break;
					}
					else
					{
						data = resultSet.getString(i);
						break;
					}
				case Types.DECIMAL :
					data = resultSet.getBigDecimal(i);
					break;
				case Types.DATE :
					data = resultSet.getDate(i);
					break;
				case Types.DOUBLE :
					data = new Double(resultSet.getDouble(i));
					break;
				case Types.FLOAT :
					data = new Float(resultSet.getFloat(i));
					break;
				case Types.INTEGER :
					data = new Integer(resultSet.getInt(i));
					break;
				case Types.SMALLINT :
					data = new Short(resultSet.getShort(i));
					break;
				case Types.NUMERIC :
					// read as BigDecimal, as DECIMAL is, so every digit of the stored value is kept
					data = resultSet.getBigDecimal(i);
					break;
				case Types.TIMESTAMP :
					data = resultSet.getTimestamp(i);
					break;
				default :
					if (handleLobData)
					{
						if ((column.getTypeName().equalsIgnoreCase("BLOB"))
								|| (column.getType() == Types.BLOB))
						{
							data = readBinaryData(column, data, resultSet, i);
						}
						else if ((column.getTypeName().equals("CLOB"))
								|| (column.getType() == Types.CLOB))
						{
							data = readStringData(column, data, resultSet, i);
						}
						else
						{
							// This is the string "null", not a Java null, so
							// updatePreparedStatement does not route it through setNullData unless
							// wasNull below reports true.
							data = "null";
							log.log(Level.WARNING, "warn.column.type.no.match",
									new Object[] { column.getName(),
											column.getTypeName() });
						}
						break;
					}
					else if (column.getTypeName().equalsIgnoreCase("binary18"))
					// support for Informix inserts into binary18
					{
						byte bytes[] = resultSet.getBytes(i);

						if (bytes == null)
						{
							data = "null";
						}
						else
						{
							// The source value must hold at least 18 bytes, or arraycopy throws;
							// bytes past the 18th are dropped.
							data = new byte[18];
							System.arraycopy(bytes, 0, (byte[]) data, 0,
									18); // copy 18 bytes
						}
						break;
					}
					else
					{
						data = "null";
						log.log(Level.WARNING, "warn.column.type.no.match",
								new Object[] { column.getName(),
										column.getTypeName() });
						break;
					}
			} // switch

			// Primitive getters return 0 for SQL NULL, so wasNull is the only signal. It reports
			// on the last getter called on the result set.
			if (resultSet.wasNull())
			{
				data = "<NULL>"; // a more meaningful value than null when
				// dumped to stderr
			}

			row.add(data);
			i++;

		}
		return row;

	}

	/**
	 * Sets the data from the row handler into its prepared statement. The
	 * RowData object will contain the data that has been previously retrieved
	 * from the database using the readDataRow method. This is then used to
	 * restore the data row ready for reinsertion.
	 * 
	 * @param rowHandler
	 * @param database
	 * @param table
	 * @param keyColumns
	 * @return PreparedStatement
	 * @throws DatabaseTransferException
	 */

	public static PreparedStatement updatePreparedStatement(RowHandler rowHandler,
			Database database, Table table, List keyColumns)
			throws DatabaseTransferException
	{
		// All state here is static and shared, so rows must be prepared one at a time. init() does
		// not touch usePKs, so once a key column turns it off it stays off for later rows.
		init();
		PreparedStatement preparedStatement = rowHandler.getPrepStatement();
		List sourceColumnList = rowHandler.sourceColumnList;
		List targetColumnList = rowHandler.targetColumnList;
		List data = rowHandler.getRowData().getRow();
		List columns;

		// Data is read by the same index as this sorted list, and the catch block below reads
		// sourceColumnList by that index too, so all three lists must line up.
		columns = DatabaseHelper.sortColumns(sourceColumnList, targetColumnList);

		int numberOfColumns = columns.size();

		try
		{
			// Clearing keeps values of the previous row out of a column this row leaves unset. A
			// failure here is only logged.
			preparedStatement.clearParameters();
		}
		catch (SQLException sqle)
		{
			log.log(Level.SEVERE, "error.clearing.statement", sqle);
		}

		// note: used by insertOracleBlob and insertOracleClob
		clobIndex = 0;
		blobIndex = 0;

		if (database.getDbType() == 4) // Oracle
		{
			// One slot per column is enough, since each column adds at most one BLOB or CLOB entry
			// per row.
			blobColumnName = new String[numberOfColumns];
			clobColumnName = new String[numberOfColumns];
			blobBytesList = new Object[numberOfColumns];
			clobDataList = new Object[numberOfColumns];
		}

		// For dbType 2 and 3 the count check is skipped, but the loop still reads numberOfColumns
		// entries. The data list must hold at least that many, or get throws
		// IndexOutOfBoundsException.
		if (data.size() == numberOfColumns
				|| database.getDbType() == 2
				|| database.getDbType() == 3)
		{
			for (int loop = 0; loop < numberOfColumns; loop++)
			{
				Column singleColumn = (Column) columns.get(loop);

				Object singleData = data.get(loop);

				// This is an identity comparison, so it matches only the "<NULL>" literal that
				// readDataRow stores, because Java string literals are interned. An equal string
				// built at run time falls through to the type switch.
				if (singleData == "<NULL>")
				{
					setNullData(database, table, singleColumn,
							preparedStatement, loop);
				}
				else if (singleData == null)
				{
					setNullData(database, table, singleColumn,
							preparedStatement, loop);
				}
				else
				// type checking will occur here
				{
					try
					{
						switch (singleColumn.getType())
						{
							case Types.DECIMAL :
								setDecimalData(singleData, table, singleColumn,
										preparedStatement, loop, keyColumns);
								break;
							case Types.INTEGER :
								setIntegerData(singleData, preparedStatement,
										table, singleColumn, keyColumns, loop);
								break;
							case Types.SMALLINT :
								preparedStatement.setShort(loop + 1,
										((Number) singleData).shortValue());
								break;
							case Types.TINYINT :
								preparedStatement.setByte(loop + 1,
										((Number) singleData).byteValue());
								break;
							case Types.BIGINT :
								setBigIntData(singleData, table, singleColumn,
										preparedStatement, loop, keyColumns);
								break;
							case Types.VARBINARY :
							case Types.BLOB :
							case Types.LONGVARBINARY :
							case Types.BINARY :
							case Types.BIT :
								setBinaryData(singleData, database, table,
										singleColumn, preparedStatement, loop,
										keyColumns, sourceColumnList);
								break;
							case Types.CHAR :
							case Types.LONGVARCHAR :
							case Types.VARCHAR :
								setCharacterAndStringData(singleData, database,
										table, singleColumn, preparedStatement,
										loop, keyColumns, sourceColumnList);
								break;
							case Types.CLOB :
								setClobData(table, keyColumns, singleData,
										database, singleColumn,
										preparedStatement, loop);
								break;
							case Types.DATE :
								setDateData(table, singleColumn, keyColumns,
										singleData, preparedStatement, loop);
								break;
							case Types.DOUBLE :
								setDoubleData(singleData, preparedStatement,
										table, singleColumn, keyColumns, loop);
								break;
							case Types.FLOAT :
								setFloatData(singleData, preparedStatement,
										table, singleColumn, keyColumns, loop);
								break;
							case Types.NUMERIC :
								setNumericData(singleData, table, singleColumn,
										preparedStatement, loop, keyColumns);
								break;
							case Types.TIMESTAMP :
								setTimestampData(table, singleColumn,
										keyColumns, singleData,
										preparedStatement, loop);
								break;
							default :
								if (database.getDbType() == 4
										&& singleColumn.getTypeName().equals(
												"BLOB"))
								{
									// assume an empty OracleBlob
									preparedStatement.setBlob(loop + 1,
											BLOB.empty_lob());
									isBlob = true;

									log.fine("Current BLOB index set to: "
											+ blobIndex);
									// The bytes are kept under blobIndex beside the column name;
									// insertOracleBlob writes them later into the empty BLOB bound
									// here. A column reaching this default branch does not turn
									// usePKs off, unlike setBinaryData.
									blobColumnName[blobIndex] = singleColumn
											.getName();
									blobBytesList[blobIndex] = (byte[]) singleData;
									blobIndex++;

								}
								else if (database.getDbType() == 4
										&& singleColumn.getTypeName().equals(
												"CLOB"))
								{
									String clobText = singleData.toString();

									// an empty value for a not-null column
									// is sent as a single space
									if (!singleColumn.isNullable()
											&& clobText.length() == 0)
									{
										clobText = " ";
										preparedStatement.setString(loop + 1,
												clobText);
										// break leaves the switch before a CLOB slot is recorded,
										// so insertOracleClob does nothing for this column.
										break;
									}

									preparedStatement.setClob(loop + 1,
											CLOB.empty_lob());
									isClob = true;
									log.fine("Current CLOB index set to: "
											+ clobIndex);
									clobColumnName[clobIndex] = singleColumn
											.getName();
									clobDataList[clobIndex] = (String) singleData;
									clobIndex++;
								}
								else if (database.getDbType() == 6
										&& singleColumn.getTypeName()
												.equalsIgnoreCase("binary18")) // support
																				// for
																				// Informix
																				// inserts
																				// into
																				// binary18
								{
									// text contains the String
									String text = null;
									byte[] bytes = null;
									if (singleData instanceof byte[])
									{
										bytes = (byte[]) singleData;
									}
									else if (singleData instanceof String)
									{
										log
												.fine("STRING Type insert into Binary has been found for column: "
														+ singleColumn.getName());

										text = (String) singleData;
										// binary18 receives the string's UTF-8 bytes; their length
										// is not checked against 18 here.
										bytes = text.getBytes("UTF8");
									}
									else
									{
										log
												.log(
														Level.SEVERE,
														"error.no.mapping.INFORMIX",
														singleColumn.getName());
										String errorMessage = rbh
												.getString(
														"error.no.mapping.1.INFORMIX",
														singleData
																.getClass()
																.toString(),
														singleColumn
																.getTypeName(),
														String
																.valueOf(singleColumn
																		.getType()),
														singleData
																.toString());
										log.log(Level.SEVERE, errorMessage);

										throw new DatabaseTransferException(
												"Invalid Column Mapping for INFORMIX binary18");
									}

									preparedStatement.setBytes(loop + 1,
											bytes);
								}
								else
								// log an appropriate error
								{
									log.log(Level.SEVERE, "error.no.mapping",
											singleColumn.getName());
									String errorMessage = rbh
											.getString(
													"error.no.mapping.1",
													singleData
															.getClass()
															.toString(),
													singleColumn
															.getTypeName(),
													String
															.valueOf(singleColumn
																	.getType()),
													singleData
															.toString());
									log.log(Level.SEVERE, errorMessage);

									throw new DatabaseTransferException(
											"Invalid Column Mapping");
								}
						} // switch
					}
					catch (Exception e)
					{
						// log extended error info

						String errorMessage = rbh
								.getString(
										"error.populating.prepared.statement",
										singleColumn.getName());
						log.log(Level.SEVERE, errorMessage, e);

						// The source column at the same position is reported, so sourceColumnList
						// must be at least as long as the target list.
						errorMessage = rbh.getString(
								"error.populating.prepared.statement.1",
								((Column) sourceColumnList.get(loop))
										.getTypeName(),
								String
										.valueOf(((Column) sourceColumnList
												.get(loop)).getType()));
						log.log(Level.SEVERE, errorMessage);

						log
								.log(
										Level.SEVERE,
										"error.populating.prepared.statement.2",
										new Object[] {
												singleColumn.getTypeName(),
												String.valueOf(singleColumn
														.getType()) });
						log.log(Level.SEVERE,
								"error.populating.prepared.statement.3",
								new Object[] { singleData.getClass(),
										singleData });

						throw new DatabaseTransferException(e);
					}
				}

			}

		}

		else
		{
			log.log(Level.SEVERE, "error.validating.data",
					table.getTargetName());
			String errorMessage = rbh.getString(
					"error.validating.data.count",
					String.valueOf(data.size()),
					String.valueOf(numberOfColumns));
			log.log(Level.SEVERE, errorMessage);
			throw new DatabaseTransferException("Column number mismatch");

		}

		return preparedStatement;

	}

	/**
	 * Sets integer data for the prepared statement
	 * 
	 * @param singleData
	 * @param preparedStatement
	 * @param table
	 * @param singleColumn
	 * @param keyColumns
	 * @param loop
	 * @throws SQLException
	 */
	private static void setIntegerData(Object singleData,
			PreparedStatement preparedStatement, Table table, Column singleColumn,
			List keyColumns, int loop) throws SQLException
	{
		updateWhereClause(singleData, table, singleColumn, keyColumns);
		preparedStatement.setInt(loop + 1, ((Number) singleData).intValue());
	}

	/**
	 * Sets double data for the prepared statement
	 * 
	 * @param singleData
	 * @param preparedStatement
	 * @param table
	 * @param singleColumn
	 * @param keyColumns
	 * @param loop
	 * @throws SQLException
	 */
	private static void setDoubleData(Object singleData,
			PreparedStatement preparedStatement, Table table, Column singleColumn,
			List keyColumns, int loop) throws SQLException
	{
		// updateWhereClause runs first, so even a value that cannot be bound below is added to the
		// LOB where clause. Non-numbers are logged and the parameter stays unset.
		updateWhereClause(singleData, table, singleColumn, keyColumns);

		if (singleData instanceof Double)
		{
			preparedStatement.setDouble(loop + 1, ((Double) singleData)
					.doubleValue());
		}
		else if (singleData instanceof Long)
		{
			preparedStatement.setDouble(loop + 1, ((Number) singleData)
					.doubleValue());
		}
		else if (singleData instanceof Float)
		{
			preparedStatement.setDouble(loop + 1, ((Float) singleData)
					.doubleValue());
		}
		else if (singleData instanceof Number)
		{
			preparedStatement.setDouble(loop + 1, ((Number) singleData)
					.doubleValue());
		}
		else
		// log and ignore
		{
			log.log(Level.SEVERE, "error.no.mapping", singleColumn.getName());
			String errorMessage = rbh.getString("error.no.mapping.1",
					singleData.getClass().toString(),
					singleColumn.getTypeName(),
					String.valueOf(singleColumn.getType()),
					singleData.toString());
			log.log(Level.SEVERE, errorMessage);
		}
	}

	/**
	 * Sets float data for the prepared statement
	 * 
	 * @param singleData
	 * @param preparedStatement
	 * @param table
	 * @param singleColumn
	 * @param keyColumns
	 * @param loop
	 * @throws SQLException
	 */
	private static void setFloatData(Object singleData,
			PreparedStatement preparedStatement, Table table, Column singleColumn,
			List keyColumns, int loop) throws SQLException
	{
		// As with doubles, the where clause is updated before binding, and non-numbers leave the
		// parameter unset.
		updateWhereClause(singleData, table, singleColumn, keyColumns);

		if (singleData instanceof Double)
		{
			preparedStatement.setFloat(loop + 1, ((Double) singleData)
					.floatValue());
		}
		else if (singleData instanceof Long)
		{
			preparedStatement.setFloat(loop + 1, ((Number) singleData)
					.floatValue());
		}
		else if (singleData instanceof Float)
		{
			preparedStatement.setFloat(loop + 1, ((Float) singleData)
					.floatValue());
		}
		else if (singleData instanceof Number)
		{
			preparedStatement.setFloat(loop + 1, ((Number) singleData)
					.floatValue());
		}
		else
		// log and ignore
		{
			log.log(Level.SEVERE, "error.no.mapping", singleColumn.getName());
			String errorMessage = rbh.getString("error.no.mapping.1",
					singleData.getClass().toString(),
					singleColumn.getTypeName(),
					String.valueOf(singleColumn.getType()),
					singleData.toString());
			log.log(Level.SEVERE, errorMessage);

		}
	}

	/**
	 * Sets timestamp data for the prepared statement. String values are
	 * converted to a timestamp, date values are set as a date.
	 * 
	 * @param table
	 * @param singleColumn
	 * @param keyColumns
	 * @param singleData
	 * @param preparedStatement
	 * @param loop
	 * @throws SQLException
	 */
	private static void setTimestampData(Table table, Column singleColumn,
			List keyColumns, Object singleData, PreparedStatement preparedStatement,
			int loop) throws SQLException
	{
		checkInvalidPkForWhereClause(table, singleColumn, keyColumns); 

		// The class-name test matches java.lang.String. The text must follow Timestamp.valueOf's
		// yyyy-[m]m-[d]d hh:mm:ss[.f...] form, or it throws IllegalArgumentException. The name
		// java.sql.Timestamp holds no "Date", so Timestamps take the last branch.
		if (singleData.getClass().toString().indexOf("String") >= 0)
		{
			Timestamp ts = Timestamp.valueOf(singleData.toString());
			preparedStatement.setTimestamp(loop + 1, ts);
			log.fine("Conversion from CHAR to TIMESTAMP successful");
		}
		else
		{
			if (singleData.getClass().toString().indexOf("Date") >= 0)
			{
				preparedStatement.setDate(loop + 1, (Date) singleData);
			}
			else
			{
				preparedStatement.setTimestamp(loop + 1, (Timestamp) singleData);
			}
		}
	}

	/**
	 * Sets date data for the prepared statement
	 * 
	 * @param table
	 * @param singleColumn
	 * @param keyColumns
	 * @param singleData
	 * @param preparedStatement
	 * @param loop
	 * @throws SQLException
	 */
	private static void setDateData(Table table, Column singleColumn,
			List keyColumns, Object singleData, PreparedStatement preparedStatement,
			int loop) throws SQLException
	{
		checkInvalidPkForWhereClause(table, singleColumn, keyColumns); 

		// The check is on the class name, so java.sql.Timestamp, whose name lacks "Date", goes to
		// setTimestamp.
		if (singleData.getClass().toString().indexOf("Date") >= 0)
		{
			preparedStatement.setDate(loop + 1, (Date) singleData);
		}
		else
		{
			preparedStatement.setTimestamp(loop + 1, (Timestamp) singleData);
		}
	}

	/**
	 * Sets binary data for the prepared statement
	 * 
	 * @param singleData
	 * @param database
	 * @param table
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 * @param keyColumns
	 * @param sourceColumnList
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 * @throws DatabaseTransferException
	 */
	private static void setBinaryData(Object singleData, Database database,
			Table table, Column singleColumn, PreparedStatement preparedStatement,
			int loop, List keyColumns, List sourceColumnList)
			throws SQLException, UnsupportedEncodingException,
			DatabaseTransferException
	{
		checkInvalidPkForWhereClause(table, singleColumn, keyColumns); 
  
		// On dbType 4 a BLOB column gets an empty placeholder, and its bytes are kept for
		// insertOracleBlob.
		if (database.getDbType() == 4
				&& singleColumn.getTypeName().equals("BLOB"))
		{
			// assume an empty OracleBlob
			preparedStatement.setBlob(loop + 1, BLOB.empty_lob());
			isBlob = true;
			log.fine("Current BLOB index set to: " + blobIndex);
			blobColumnName[blobIndex] = singleColumn.getName();
			blobBytesList[blobIndex] = (byte[]) singleData;
			blobIndex++;
		}
		else if (singleColumn.getTypeName().indexOf("FOR BIT DATA") >= 0
				&& singleData.getClass().toString().indexOf("String") >= 0)
		{
			log
					.fine("CHARACTER type with 'FOR BIT DATA' marker has been found for column: "
							+ singleColumn.getName());
			if (database.getDbType() == 4
					&& !singleColumn.isNullable()
					&& ((String) singleData).toString().trim().length() == 0)
			{
				oracleNull = true;
				singleData = " "; // one space only
			}
			if (!oracleNull)
			{
				preparedStatement.setString(loop + 1, ((String) singleData)
						.toString().trim());
			}
			else
			{
				preparedStatement.setString(loop + 1, (String) singleData); // don't
																			// trim
			}
			oracleNull = false;
		}
		else if (singleColumn.getTypeName().indexOf("RAW") >= 0
				&& singleData.getClass().toString().indexOf("String") >= 0)
		{
			log
					.fine("STRING Type insert into Binary RAW has been found for column: "
							+ singleColumn.getName());
			if (database.getDbType() == 4
					&& !singleColumn.isNullable()
					&& ((String) singleData).toString().trim().length() == 0)
			{
				oracleNull = true;
				singleData = " "; // one space only

			}

			if (!oracleNull)
			{
				preparedStatement.setString(loop + 1, ((String) singleData)
						.toString().trim());
			}
			else
			{
				preparedStatement.setString(loop + 1, (String) singleData); // don't
																			// trim
			}

			oracleNull = false;
		}
		else if (singleData.getClass().toString().indexOf("String") >= 0)
		{
			// insert the string's UTF-8 bytes into the binary column
			log.fine("STRING Type insert into Binary has been found for column: "
					+ singleColumn.getName());

			// Strings bound into other binary columns become their UTF-8 bytes, e.g. "é" becomes
			// two bytes.
			byte[] bytes = ((String) singleData).getBytes("UTF8");
			log.fine("INFO --  Original Type is: "
					+ ((Column) sourceColumnList.get(loop)).getTypeName()
					+ " : "
					+ ((Column) sourceColumnList.get(loop)).getType());
			log.fine("INFO --  Original Value is " + bytes + " ( "
					+ bytes.getClass() + " )");
			log.fine("INFO --  Type is : " + singleColumn.getTypeName()
					+ " : " + singleColumn.getType());
			log.fine("INFO --  Column Name :" + singleColumn.getName());
			preparedStatement.setBytes(loop + 1, bytes);
		}
		else if (singleColumn.getType() == Types.BIT)
		{
			// populates an integer
			if (singleData instanceof Long)
			{
				preparedStatement.setLong(loop + 1, ((Number) singleData)
						.longValue());
			}
			else if (singleData instanceof Number)
			{
				// Any Number other than Long is narrowed to int first, e.g. a BigDecimal 3.7 binds
				// 3.
				preparedStatement.setLong(loop + 1, ((Number) singleData)
						.intValue());
			}
			else if (singleData instanceof Integer)
			{
				preparedStatement.setInt(loop + 1, ((Number) singleData)
						.intValue());
			}
			else
			{
				preparedStatement.setBytes(loop + 1, (byte[]) singleData);
			}
		}
		else if (singleColumn.getTypeName().indexOf("BLOB") >= 0
				&& database.getDbType() == 2)
		{
			// ByteArrayInputStream.available() returns the whole array length, which is passed as
			// the stream length.
			InputStream iStream = new ByteArrayInputStream((byte[]) singleData);
			try {
				preparedStatement.setBinaryStream(loop + 1, iStream, iStream.available());
			} catch (IOException e) {
				throw new DatabaseTransferException(e);
			}
		}
		else
		{
			preparedStatement.setBytes(loop + 1, (byte[]) singleData);
		}
	}

	/**
	 * Inserts the collected BLOB data into an oracle database. Each BLOB
	 * placeholder row is selected for update and its content is replaced.
	 * 
	 * @param sourceColumnList
	 * @param data
	 * @param database
	 * @param table
	 * @param schema
	 * @param keyColumns
	 * @throws SQLException
	 * @throws Exception
	 */


	public static void insertOracleBlob(List sourceColumnList, List data,
			Database database, Table table, Schema schema, List keyColumns)
			throws SQLException, Exception
	{
		String whereClause = "";

		String query = "";

		if (usePKs)
		{
			log.fine("Using primary keys for this LOB insert");
		}
		else
		{
			log.fine("Not using primary keys for this LOB insert");
		}

		// Runs once per BLOB placeholder collected by updatePreparedStatement. It must be called
		// after the row holding the empty BLOB is inserted and before the next
		// updatePreparedStatement, whose init() clears the clauses, values and indexes.
		for (int j = 0; j < blobIndex; j++)
		{

			Connection conn = database.getConnection(); // left open
			// Autocommit is switched off so the FOR UPDATE lock and the LOB write belong to one
			// transaction; no commit is issued here.
			conn.setAutoCommit(false);

			// Every clause piece ends in " AND ". Dropping the last 4 characters leaves one
			// trailing space, e.g. "T.A=? AND " becomes "T.A=? ". At least one column must have
			// been added, or substring throws StringIndexOutOfBoundsException.
			if (!keyColumns.isEmpty())
			{
				if (usePKs)
				{
					// do this only if we are using keys...
					whereClause = pkLobWhereClause.substring(0,
							pkLobWhereClause.length() - 4); // remove last
					// "AND "
				}
				else
				{
					whereClause = lobWhereClause.substring(0, lobWhereClause
							.length() - 4); // remove last "AND "
				}

				
			}
			else
			{
				whereClause = lobWhereClause.substring(0,
						lobWhereClause.length() - 4); // remove last "AND "
			}

			query = "SELECT "
					+ schema.getName()
					+ "."
					+ table.getTargetName().toUpperCase(Locale.ENGLISH)
					+ "."
					+ blobColumnName[j].toUpperCase(Locale.ENGLISH)
					+ " FROM "
					+ schema.getName().toUpperCase(Locale.ENGLISH)
					+ "."
					+ table.getTargetName().toUpperCase(Locale.ENGLISH)
					+ " WHERE ( "
					+ whereClause + ") FOR UPDATE";

			log.fine("Found BLOB -- UPDATING -- " + query);

			PreparedStatement pStmt = conn.prepareStatement(query);
			// The value list must match the clause picked above. Key values are used only when
			// keys exist and usePKs is still set; otherwise the values of every recorded column
			// are used. They are bound in the order they were appended.
			bindWhereValues(pStmt, (!keyColumns.isEmpty() && usePKs)
					? pkLobWhereValues
					: lobWhereValues);

			ResultSet sqlRSet = pStmt.executeQuery();
			log.fine("Select statement successfully executed");

			// Only the first matching row is written, so the where clause has to single out the
			// inserted row. No match throws.
			if (sqlRSet.next())
			{
				BLOB blobToUpdate = (BLOB) sqlRSet.getBlob(1);

				// Truncating first makes the new bytes replace the whole content instead of
				// overwriting the start and leaving an old tail. LOB offsets start at 1.
				blobToUpdate.trim(0); // clear blob!

				byte[] byteArray = (byte[]) blobBytesList[j];

				blobToUpdate.putBytes(1, byteArray);
				log.fine("BLOB has been successfully inserted");
				sqlRSet.close();
				pStmt.close();
			}
			else
			{
				throw new DatabaseTransferException(
						"Unable to locate BLOB placeholder entry");
			}
			isBlob = false;
			blobColumnName[j] = null;
			blobBytesList[j] = null;

		}
	}

	/**
	 * Inserts the collected CLOB data into an oracle database. Each CLOB
	 * placeholder row is selected for update and its content is replaced.
	 * 
	 * @param sourceColumnList
	 * @param data
	 * @param database
	 * @param table
	 * @param schema
	 * @param keyColumns
	 * @throws SQLException
	 * @throws Exception
	 */

	public static void insertOracleClob(List sourceColumnList, List data,
			Database database, Table table, Schema schema, List keyColumns)
			throws SQLException, Exception
	{
		String whereClause = "";

		String query = "";

		if (usePKs)
		{
			log.fine("Using primary keys for this LOB insert");
		}
		else
		{
			log.fine("Not using primary keys for this LOB insert");
		}

		// Runs once per CLOB placeholder, with the same ordering rule as insertOracleBlob: after
		// the insert and before the next row is prepared.
		for (int j = 0; j < clobIndex; j++)
		{

			Connection conn = database.getConnection(); // left open
			conn.setAutoCommit(false);

			if (!keyColumns.isEmpty())
			{
				if (usePKs)
				{
					// do this only if we are using keys...
					whereClause = pkLobWhereClause.substring(0,
							pkLobWhereClause.length() - 4); // remove last
					// "AND "
				}
				else
				{
					whereClause = lobWhereClause.substring(0, lobWhereClause
							.length() - 4); // remove last "AND "
				}

				
			}
			else
			{
				whereClause = lobWhereClause.substring(0,
						lobWhereClause.length() - 4); // remove last "AND "
			}

			query = "SELECT "
					+ schema.getName()
					+ "."
					+ table.getTargetName().toUpperCase(Locale.ENGLISH)
					+ "."
					+ clobColumnName[j].toUpperCase(Locale.ENGLISH)
					+ " FROM "
					+ schema.getName().toUpperCase(Locale.ENGLISH)
					+ "."
					+ table.getTargetName().toUpperCase(Locale.ENGLISH)
					+ " WHERE ( "
					+ whereClause + ") FOR UPDATE";

			log.fine("Found CLOB -- UPDATING -- " + query);

			PreparedStatement pStmt = conn.prepareStatement(query);
			bindWhereValues(pStmt, (!keyColumns.isEmpty() && usePKs)
					? pkLobWhereValues
					: lobWhereValues);

			ResultSet sqlRSet = pStmt.executeQuery();
			log.fine("Select statement successfully executed");

			if (sqlRSet.next())
			{
				CLOB clobToUpdate = (CLOB) sqlRSet.getClob(1);

				// Truncating first lets shorter new text replace the old content completely;
				// putString starts at offset 1.
				clobToUpdate.trim(0); // clear clob!

				String clobText = (String) clobDataList[j];
				clobToUpdate.putString(1, clobText);
				sqlRSet.close();
				pStmt.close();
			}
			else
			{
				throw new DatabaseTransferException(
						"Unable to locate CLOB placeholder entry");
			}
			isClob = false;
			clobColumnName[j] = "";
			clobDataList[j] = null;

		}

	}

	/**
	 * Sets character and string data for the prepared statement
	 * 
	 * @param singleData
	 * @param database
	 * @param table
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 * @param keyColumns
	 * @param sourceColumnList
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	private static void setCharacterAndStringData(Object singleData,
			Database database, Table table, Column singleColumn,
			PreparedStatement preparedStatement, int loop, List keyColumns,
			List sourceColumnList) throws SQLException,
			UnsupportedEncodingException
	{

		// A TIMESTAMP source going into a character column must arrive as a Timestamp. It is bound
		// as its toString text (yyyy-mm-dd hh:mm:ss.f...) and returns before touching the where
		// clause.
		if (((Column) sourceColumnList.get(loop)).getType() == Types.TIMESTAMP)
		{
			if (database.getDbType() == 4
					&& ((Timestamp) singleData).toString().trim().length() == 0)
			{
				oracleNull = true;
				singleData = " ";
				updateCharacterWhereClause(singleData, table,
						singleColumn, keyColumns, false); // don't trim last
															// space needed
			}
			else
			{
				preparedStatement.setString(loop + 1, ((Timestamp) singleData)
						.toString());
				log.fine("Conversion from TIMESTAMP to CHAR successful");
				return;
			}
		}
		else if (database.getDbType() == 4
				&& singleData.toString().trim().length() == 0)
		{
			if (singleData.toString().length() == 0)
			{
				singleData = " ";// one space only
			}
			else
			{
				log.fine("Empty string of length: "
						+ singleData.toString().length()
						+ " has been found. Keeping original number of blank spaces");
			}

			oracleNull = true;

			updateCharacterWhereClause(singleData, table, singleColumn,
					keyColumns, false);
			// don't trim last space needed
		}

		if (oracleNull)
		{
			preparedStatement.setString(loop + 1, (String) singleData); // don't
																		// trim
		}
		else if (singleColumn.getTypeName().indexOf("FOR BIT DATA") >= 0)
		{
			log
					.fine("CHARACTER type with 'FOR BIT DATA' marker has been found for column: "
							+ singleColumn.getName());

			if (database.getDbType() == 4
					&& singleColumn.getTypeName().equals("BLOB"))
			{
				// assume an empty OracleBlob
				preparedStatement.setBlob(loop + 1, BLOB.empty_lob());
				isBlob = true;
				log.fine("Current BLOB index set to: " + blobIndex);
				blobColumnName[blobIndex] = singleColumn.getName();
				blobBytesList[blobIndex] = (byte[]) singleData;
				blobIndex++;

			}
			else if (singleData.getClass().toString().indexOf("String") >= 0)
			{
				log
						.fine("STRING Type insert into Binary has been found for column: "
								+ singleColumn.getName());

				byte[] bytes = ((String) singleData).getBytes("UTF8");
				log.fine("INFO --  Original Type is: "
						+ ((Column) sourceColumnList.get(loop)).getTypeName()
						+ " : "
						+ ((Column) sourceColumnList.get(loop)).getType());
				log.fine("INFO --  Original Value is " + bytes + " ( "
						+ bytes.getClass() + " )");
				log.fine("INFO --  Type is : " + singleColumn.getTypeName()
						+ " : " + singleColumn.getType());
				log.fine("INFO --  Column Name :" + singleColumn.getName());
				preparedStatement.setBytes(loop + 1, bytes);
			}
			else
			{
				preparedStatement.setBytes(loop + 1, (byte[]) singleData);
			}
		}
		else
		{
			try
			{
				preparedStatement.setString(loop + 1, StringHelper
						.trimTrailingBlanks(singleData.toString()));

				// Empty and single-space values are left out of the where clause. Others are added
				// trimmed at both ends, while the bound value loses only trailing blanks.
				if (!singleData.toString().equalsIgnoreCase("")
						&& singleData != null && singleData != ""
						&& !singleData.toString().equalsIgnoreCase(" "))
				{
					updateCharacterWhereClause(singleData, table, singleColumn,
							keyColumns, true);
				}
			}
			catch (ClassCastException ce)
			{
				// as a secondary strategy, try to insert this as a byte array
				// instead
				if (database.getDbType() == 3)
				{
					preparedStatement.setBytes(loop + 1, (byte[]) singleData);
				}
				else
				{
					throw ce;
				}
			}
		}

		// oracleNull is static, so it is cleared before the next column is bound.
		oracleNull = false; // reset
	}

	/**
	 * Sets CLOB data for the prepared statement. On oracle an empty CLOB is
	 * set and the data is kept for insertOracleClob.
	 * 
	 * @param table
	 * @param keyColumns
	 * @param singleData
	 * @param database
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 * @throws SQLException
	 */
	private static void setClobData(Table table, List keyColumns,
			Object singleData, Database database, Column singleColumn,
			PreparedStatement preparedStatement, int loop) throws SQLException
	{
		checkInvalidPkForWhereClause(table, singleColumn, keyColumns); 
		
		// On dbType 4 a blank value for a not-null CLOB column is bound as a one-space string
		// instead of a LOB, so no CLOB slot is recorded.
		if (database.getDbType() == 4
				&& !singleColumn.isNullable()
				&& singleData.toString().trim().length() == 0)
		{
			oracleNull = true;
			singleData = " "; // one space only
		}
		if (database.getDbType() == 4
				&& !oracleNull)
		{
			String clobText = singleData.toString();

			if (!singleColumn.isNullable() && clobText.length() == 0)
			{
				// handle empty string which is going to a not-null column
				clobText = " ";
				preparedStatement.setString(loop + 1, clobText);
			}
			else
			{
				// The empty CLOB is a placeholder; the text kept under clobIndex is written by
				// insertOracleClob after the insert.
				preparedStatement.setClob(loop + 1, CLOB.empty_lob());
				isClob = true;
				log.fine("Current CLOB index set to: " + clobIndex);
				clobColumnName[clobIndex] = singleColumn.getName();
				clobDataList[clobIndex] = (String) singleData;
				clobIndex++;
			}
		}
		else if (oracleNull)
		{
			preparedStatement.setString(loop + 1, (String) singleData);
		}
		else
		{
			// Off dbType 4 the CLOB text is bound trimmed at both ends.
			preparedStatement.setString(loop + 1, singleData.toString().trim());
		}
		oracleNull = false; //reset
	}

	/**
	 * Sets a number data for the prepared statement
	 * 
	 * @param singleData
	 * @param table
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 * @param keyColumns
	 * @throws SQLException
	 */
	private static void setNumericData(Object singleData, Table table,
			Column singleColumn, PreparedStatement preparedStatement, int loop,
			List keyColumns) throws SQLException
	{
		// Long, Float and BigDecimal keep their own setter. Any other Number goes through double.
		// Non-numbers are only logged and the parameter stays unset.
		if (singleData instanceof Double)
		{
			preparedStatement.setDouble(loop + 1, ((Double) singleData)
					.doubleValue());
		}
		else if (singleData instanceof Long)
		{
			preparedStatement.setLong(loop + 1, ((Number) singleData)
					.longValue());
		}
		else if (singleData instanceof Float)
		{
			preparedStatement.setFloat(loop + 1, ((Float) singleData)
					.floatValue());
		}
		else if (singleData instanceof BigDecimal)
		{
			preparedStatement.setBigDecimal(loop + 1, (BigDecimal) singleData);
		}
		else if (singleData instanceof Number)
		{
			preparedStatement.setDouble(loop + 1, ((Number) singleData)
					.doubleValue());
		}
		else
		// log and ignore
		{
			log.log(Level.SEVERE, "error.no.mapping", singleColumn.getName());
			String errorMessage = rbh.getString("error.no.mapping.1",
					singleData.getClass().toString(),
					singleColumn.getTypeName(),
					String.valueOf(singleColumn.getType()),
					singleData.toString());
			log.log(Level.SEVERE, errorMessage);
		}
		updateWhereClause(singleData, table, singleColumn, keyColumns);
	}

	/**
	 * Sets a Decimal data for the prepared statement
	 * 
	 * @param singleData
	 * @param table
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 * @param keyColumns
	 * @throws SQLException
	 */
	private static void setDecimalData(Object singleData, Table table,
			Column singleColumn, PreparedStatement preparedStatement, int loop,
			List keyColumns) throws SQLException
	{
		if (singleData instanceof BigDecimal)
		{
			preparedStatement.setBigDecimal(loop + 1,
					(BigDecimal) singleData);
		}
		else if (singleData instanceof Double)
		{
			preparedStatement.setBigDecimal(loop + 1, new BigDecimal(
					((Double) singleData).doubleValue()));
		}
		else if (singleData instanceof Long)
		{
			preparedStatement.setBigDecimal(loop + 1, BigDecimal.valueOf(
					((Long) singleData).longValue()));
		}
		else if (singleData instanceof Float)
		{
			// The float widens exactly, e.g. 0.1f becomes 0.100000001490116119384765625.
			preparedStatement.setBigDecimal(loop + 1, new BigDecimal(
					((Float) singleData).floatValue()));
		}
		else if (singleData instanceof Number)
		{
			preparedStatement.setBigDecimal(loop + 1, new BigDecimal(
					((Number) singleData).doubleValue()));
		}
		else
		{
			log.log(Level.SEVERE, "error.no.mapping", singleColumn.getName());
			String errorMessage = rbh.getString("error.no.mapping.1",
					singleData.getClass().toString(),
					singleColumn.getTypeName(),
					String.valueOf(singleColumn.getType()),
					singleData.toString());
			log.log(Level.SEVERE, errorMessage);
		}
		updateWhereClause(singleData, table, singleColumn, keyColumns);
	}

	/**
	 * Sets a Bigint data for the prepared statement
	 * 
	 * @param singleData
	 * @param table
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 * @param keyColumns
	 * @throws SQLException
	 */
	private static void setBigIntData(Object singleData, Table table,
			Column singleColumn, PreparedStatement preparedStatement, int loop,
			List keyColumns) throws SQLException
	{
		if (singleData instanceof Double)
		{
			// Fractions are cut toward zero: 2.9 binds 2 and -2.9 binds -2.
			preparedStatement.setLong(loop + 1, ((Double) singleData)
					.longValue());
		}
		else if (singleData instanceof Long)
		{
			preparedStatement.setLong(loop + 1, ((Number) singleData)
					.longValue());
		}
		else if (singleData instanceof Float)
		{
			preparedStatement.setLong(loop + 1, ((Float) singleData)
					.longValue());
		}
		else if (singleData instanceof Number)
		{
			preparedStatement.setLong(loop + 1, ((Number) singleData)
					.longValue());
		}
		else
		{
			log.log(Level.SEVERE, "error.set.integer");
			String errorMessage = rbh.getString(singleColumn.getName(),
					singleColumn.getTypeName(), String.valueOf(singleColumn
							.getType()));
			log.log(Level.SEVERE, "error.dump.column", errorMessage);
			log.log(Level.SEVERE, "error.dump.value", new Object[] {
					singleData, singleData.getClass() });

		}
		updateWhereClause(singleData, table, singleColumn, keyColumns);
	}

	/**
	 * Sets a null data for the prepared statement. For an oracle BLOB column of
	 * type OTHER an empty BLOB is set instead.
	 * 
	 * @param database
	 * @param table
	 * @param singleColumn
	 * @param preparedStatement
	 * @param loop
	 */
	private static void setNullData(Database database, Table table,
			Column singleColumn, PreparedStatement preparedStatement, int loop)
	{
		try
		{
			// An Oracle BLOB reported as Types.OTHER gets an empty BLOB, not SQL NULL, and no BLOB
			// slot is recorded for it. Null values never reach the where clauses. A failure is
			// only logged, so the row goes on with this parameter unset.
			if ((database.getDbType() == 4)
					&& singleColumn.getType() == Types.OTHER
					&& singleColumn.getTypeName().equals("BLOB"))
			{
				preparedStatement.setBlob(loop + 1, BLOB.empty_lob());
			}
			else
			{
				preparedStatement.setNull(loop + 1, singleColumn.getType());
			}
		}
		catch (Exception e)
		{
			String errorMessage = rbh.getString("error.setting.null",
					singleColumn.getName(),
					String.valueOf(singleColumn.getType()));
			log.log(Level.SEVERE, errorMessage, e);
		}
	}

	private static Object readBinaryData(Column singleColumn, Object data,
			ResultSet resultSet, int i) throws SQLException
	{
		if (singleColumn.getTypeName().equalsIgnoreCase("BLOB")
				|| (singleColumn.getType() == Types.BLOB))
		{
			BLOB blob = null;

			// This cast works only with an Oracle result set. A null BLOB makes the stream call
			// throw; the catch then falls back to getBytes, which returns null and lets
			// readDataRow store "<NULL>".
			blob = ((OracleResultSet) resultSet).getBLOB(i);

			// read through the stream to determine the length
			InputStream stream = null;
			byte[] buffer = null;
			int thisSize = -1;
			int finalSize = 0;

			try
			{
				stream = blob.getBinaryStream();
				buffer = new byte[blob.getBufferSize()];

				log.fine("Reading blob...");

				// The stream is read once only to count bytes, e.g. reads returning 32768, 32768
				// and 4464 give 70000. blobToByteArray then fetches the content with that length.
				while ((thisSize = stream.read(buffer)) != -1)
				{
					finalSize += thisSize;
				}

				stream.close();
				log.fine("Length of BLOB read: " + finalSize);
			}
			catch (Exception e)
			{
				// Any failure, not only an empty LOB, falls back to a plain getBytes.
				log.fine("Oracle LOB is empty, pulling bytes");
				return resultSet.getBytes(i);
			}

			data = DatabaseHelper.blobToByteArray(blob, finalSize); // with
			// length
		}
		else
		{
			// populates an integer
			if (singleColumn.getType() == Types.BIT)
			{
				data = new Integer(resultSet.getInt(i));
			}
			else
			{
				data = resultSet.getBytes(i);
			}
		}
		return data;
	}

	private static Object readStringData(Column singleColumn, Object data,
			ResultSet resultSet, int i) throws SQLException
	{
		if (singleColumn.getTypeName().equals("CLOB")
				|| (singleColumn.getType() == Types.CLOB))
		{
			String text = null;
			CLOB clob = null;
			Reader clobToStringReader = null;
			int size = -1;

			// Same cast rule as for BLOBs; a null CLOB ends in the catch, which falls back to
			// getString.
			clob = ((OracleResultSet) resultSet).getCLOB(i);

			try
			{
				clobToStringReader = clob.getCharacterStream();
				char[] charBuffer = new char[clob.getBufferSize()];
				int thisSize = -1;
				size = 0;

				log.fine("Reading clob...");

				// calculate the length while reading
				while ((thisSize = clobToStringReader.read(charBuffer)) != -1)
				{
					size += thisSize;
				}
				clobToStringReader.close();
				log.fine("Length of CLOB read: " + size);
			}
			catch (Exception ioe)
			{
				log.fine("Oracle LOB is empty or null, pulling string");
				return resultSet.getString(i);
			}

			log.fine("Size of this CLOB is " + size);
			// getSubString is 1-based and takes a length in characters. A CLOB of size 0 falls
			// back to getString.
			if (size > 0)
			{
				text = clob.getSubString(1, size);
			}
			else
			{
				text = resultSet.getString(i); // just get the null
			}
			data = text;
		}
		else
		{
			data = resultSet.getString(i);
		}
		return data;
	}

	/**
	 * Updates a where clause for any columns. Only relevant when the row
	 * contains Oracle LOBs
	 * 
	 * @param singleData
	 * @param table
	 * @param singleColumn
	 * @param keyColumns
	 */

	private static void updateWhereClause(Object singleData, Table table,
			Column singleColumn, List keyColumns)
	{

		// Nothing is recorded unless the target has Oracle LOBs, so both clauses stay empty
		// otherwise.
		if (table.targetContainsOracleLobs())
		{
			// Numbers keep their type so setObject binds them as numbers; every other value is
			// bound as its trimmed string form.
			Object value = (singleData instanceof Number)
					? singleData
					: singleData.toString().trim();

			// keyColumns holds column names. A key column goes into both clauses, every other
			// column only into lobWhereClause. Clause text and value list grow together, so each
			// "?" lines up with its value.
			if (keyColumns.indexOf(singleColumn.getName()) >= 0)
			{

				// column is a pk column
				pkLobWhereClause.append(table.getTargetName()).append(".")
						.append(singleColumn.getName()).append("=?").append(
								" AND ");
				pkLobWhereValues.add(value);
			}

			lobWhereClause.append(table.getTargetName()).append(".").append(
					singleColumn.getName()).append("=?").append(" AND ");
			lobWhereValues.add(value);

		}

	}

	private static void bindWhereValues(PreparedStatement pStmt, List values)
			throws SQLException
	{
		for (int k = 0; k < values.size(); k++)
		{
			pStmt.setObject(k + 1, values.get(k));
		}
	}

	private static void checkInvalidPkForWhereClause(Table table, Column singleColumn, List keyColumns)
	{
	    
	    // This only ever clears usePKs. Timestamp, date, binary and CLOB columns call it, and they
	    // are never added to either clause. A key of such a type would leave the key clause
	    // incomplete, so the full-column clause is used instead.
	    if (table.targetContainsOracleLobs() && keyColumns.indexOf(singleColumn.getName()) >= 0 && usePKs)
	    {
	     usePKs = false;
	    }
	    }
	
	private static void updateCharacterWhereClause(Object singleData,
			Table table, Column singleColumn, List keyColumns, boolean doTrim)
	{
		if (table.targetContainsOracleLobs())
		{
			String text = singleData.toString();
			// Blank Oracle values come in with doTrim false, so the clause compares against the
			// exact spaces that were bound.
			if (doTrim)
			{
				text = text.trim();
			}

			if (keyColumns.indexOf(singleColumn.getName()) >= 0)
			{

				// column is a pk column
				pkLobWhereClause.append(table.getTargetName()).append(".")
						.append(singleColumn.getName()).append("=?").append(
								" AND ");
				pkLobWhereValues.add(text);
			}

			lobWhereClause.append(table.getTargetName()).append(".").append(
					singleColumn.getName()).append("=?").append(" AND ");
			lobWhereValues.add(text);

		}

	}
}
