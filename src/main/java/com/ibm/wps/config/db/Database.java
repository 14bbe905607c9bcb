/*
 * Wraps one JDBC connection and its settings, and answers catalog questions for a transfer:
 * schemas, tables, views, columns, primary keys and the parent tables of foreign keys. The caller
 * sets driver, URL, credentials, dbType and isSource, loads the driver, then calls init, which
 * opens conn with auto-commit off; every lookup afterwards goes through that conn. dbType selects
 * vendor-specific behaviour: connection properties, URL options, schema-name casing,
 * auto-increment detection and which foreign-key query applies. isSource chooses whether a Table's
 * source or target name is used for column lookups. Each foreign-key variant keeps its own
 * per-instance cache keyed by schema and target table name.
 */
package com.ibm.wps.config.db;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.util.LogContainer;
import com.ibm.wps.config.db.util.ResourceBundleHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class define a Database.
 */
public class Database {

	private static ResourceBundleHelper rbh = new ResourceBundleHelper("com.ibm.wps.config.db.db");

	private static Logger log = LogContainer.getLogger(Database.class);

	private Connection conn;
	
	/**
	 * The getter returns this list itself, not a copy, so entries one caller adds are visible to
	 * every other caller.
	 */
	private LinkedList circularDependancies = new LinkedList();
	
	public LinkedList getCircularDependancies(){
		return circularDependancies;
	}

	/**
	 * Type of the database to which the connection is being made:
	 * 0 = Cloudscape/Derby, 1 = DB2, 2 = DB2 z/OS, 3 = DB2 iSeries,
	 * 4 = Oracle, 5 = SQL Server, 6 = other.
	 */
	public int dbType;

	private String dbUrl;

	private String dbUser;

	private String dbPwd;

	private String dbDriver;

	private Schema dbSchema;

	private String tableHandlerName;

	private String rowHandlerName;

	private int commitFrequency = 250;

	private int fetchSize = -1;

	/**
	 * True on the side rows are read from: column lookups then use Table source names, type 1
	 * connections keep the driver's default LOB handling, and auto-increment is not detected.
	 */
	private boolean isSource = false;

	public Database() {
		super();
	}

	public Database(Connection conn) {
		super();
		this.conn = conn;
	}

	/**
	 * This method simply loads the JDBC driver class into memory.
	 */
	public void initDbClass() {

		try {
			log.fine("Attempting to create a new Instance of " + dbDriver);
			// Creating an instance runs the driver class's static setup, which by the usual JDBC
			// convention registers it with DriverManager so init can find it by URL. Failures are
			// only logged, so a bad driver name shows up later when init tries to connect.
			Class.forName(dbDriver).newInstance();
			log.fine("Instance of " + dbDriver + " created successfully");
		} catch (Exception e) {
			String message = rbh.getString("error.loading.driver", dbDriver);
			log.log(Level.SEVERE, message, e);
		}

	}

	public void fixSqlServerUrl() {
		String SS_NO_CURSORS = "SelectMethod=cursor";
		// 5 = SQL Server
		if ((dbType == 5) && (dbUrl.indexOf(SS_NO_CURSORS) == -1)) {
			dbUrl = dbUrl.concat(";" + SS_NO_CURSORS);
		}
	}

	public Database(String driver) {

		try {
			log.info("Attempting to create a new Instance of " + driver);
			// Same loading as initDbClass but for the given name, logged at info level; dbDriver
			// is not set.
			Class.forName(driver).newInstance();
			log.info("Instance of " + driver + " created successfully");
		} catch (Exception e) {
			String message = rbh.getString("error.creating.instance", driver);
			log.log(Level.SEVERE, message, e);
		}
	}

	/**
	 * This method make the DB connection using the driver identified during
	 * class instantiation
	 */
	public void init() throws SQLException {
		try {
			Properties prop = new Properties();
			// dbUser and dbPwd must be set first, because Properties rejects null values.
			prop.setProperty("user", dbUser);
			prop.setProperty("password", dbPwd);

			// 2 = DB2 z/OS
			if (dbType == 2) {
				prop.setProperty("fullyMaterializeLobData", "false");
				log.fine("fullyMaterializeLobData set to false!");
			}

			// 1 = DB2
			if ((!isSource) && (dbType == 1)) {
				prop.setProperty("fullyMaterializeLobData", "false");
				log.fine("fullyMaterializeLobData set to false!");
			}

			// The password is left out of the log line.
			log.info("Attempting to make connection using: " + dbUrl + " :: " + dbUser + " :: PASSWORD_REMOVED");
			conn = DriverManager.getConnection(dbUrl, prop);
			// With auto-commit off, nothing written through this connection persists until a
			// caller commits.
			conn.setAutoCommit(false);
			log.info("Connection successfully made");
		} catch (SQLException e) {
			String message = rbh.getString("error.obtaining.connection", dbUrl);
			log.log(Level.SEVERE, message, e);
			// Logged and then rethrown so the caller still sees the failure.
			throw e;
		}
	}

	/**
	 * This method make the DB connection using the driver identified during
	 * class instantiation and using the parameters given to the method
	 */
	public void init(String url, String usr, String pwd) throws SQLException {
		// Uses the passed URL and credentials; dbUrl, dbUser and dbPwd are neither read nor
		// updated, so fixSqlServerUrl has no effect on this path.
		try {
			Properties prop = new Properties();
			prop.setProperty("user", usr);
			prop.setProperty("password", pwd);

			// 2 = DB2 z/OS
			if (dbType == 2) {
				prop.setProperty("fullyMaterializeLobData", "false");
				log.fine("fullyMaterializeLobData set to false!");
			}

			// 1 = DB2
			if ((!isSource) && (dbType == 1)) {
				prop.setProperty("fullyMaterializeLobData", "false");
				log.fine("fullyMaterializeLobData set to false!");
			}
			log.info("Attempting to make connection using: " + url + " :: " + usr + " :: PASSWORD_REMOVED");
			conn = DriverManager.getConnection(url, prop);
			conn.setAutoCommit(false);
			log.info("Connection successfully made");
		} catch (SQLException e) {
			log.log(Level.SEVERE, "error.connecting.db", e);
			throw e;
		}
	}

	/**
	 * Closes DB connection
	 */
	public void close() throws SQLException {
		try {
			// Needs conn from init, setConnection or the Connection constructor; conn is not
			// cleared afterwards.
			conn.close();
		} catch (SQLException e) {
			log.log(Level.WARNING, "error.closing.connection", e);
			throw e;
		}
	}

	/**
	 * Performs a database shutdown on Cloudscape DB only.
	 * 
	 */

	public void closeCloudscape(String embDRIVER, String embURL, String embUSR, String embPWD) {

		String cloudScapeDriver = "db2j";

		// Acts only when the driver name contains "db2j"; for any other driver the method returns
		// without doing anything.
		if (embDRIVER.indexOf(cloudScapeDriver) >= 0) {
			try {
				log.info("Shutting down the database...");
				// Connecting with ";shutdown=true" appended asks the embedded engine to stop, and
				// the engine reports the outcome as an SQLException handled below.
				DriverManager.getConnection(embURL + ";shutdown=true", embUSR, embPWD);
			} catch (SQLException ex) {
				// A successful shutdown is reported as an SQLException
				if (ex.getErrorCode() == 45000 && ex.getSQLState().equals("08006")) {
					log.info("Database shutdown was successful");
				} else {
					log.info("Could not shutdown the database: " + ex);
				}
			}
		}
	}

	/**
	 * @return a set containing instances of com.ibm.wps.config.db.Schema for
	 *         every schema in the database.
	 * @throws DatabaseTransferException
	 * @throws SQLException
	 */
	public Set getSchemas() throws DatabaseTransferException, SQLException {
		Set schemas = new HashSet();
		try {
			DatabaseMetaData dbMD = conn.getMetaData();
			// Column 1 of getSchemas is the schema name; every schema the driver reports is
			// returned, whatever dbSchema is.
			ResultSet rs = dbMD.getSchemas();
			while (rs.next()) {
				schemas.add(new Schema(rs.getString(1)));
			}
			rs.close();
		} catch (SQLException e) {
			throw e;
		}
		return schemas;
	}

	/**
	 * @return a set containing instances of com.ibm.wps.config.db.Table for
	 *         every table in the given schema.
	 * @throws DatabaseTransferException
	 * @throws SQLException
	 */
	public Set getTables(Schema schema) throws DatabaseTransferException, SQLException {
		Set tb = new HashSet();
		try {
			DatabaseMetaData dbMD = conn.getMetaData();
			// A null catalog and a null table pattern select all base tables of the schema. Column
			// 3 is the table name, which becomes both source and target name.
			ResultSet rs = dbMD.getTables(null, schema.getName(), null, new String[] { "TABLE" });
			while (rs.next()) {
				tb.add(new Table(rs.getString(3)));
			}
			rs.close();
		} catch (SQLException e) {
			throw e;
		}
		return tb;
	}

	/**
	 * @return A list of view names from a particular schema
	 * @throws DatabaseTransferException,
	 *             SQLException
	 */
	public List getViewList(Schema schema) throws DatabaseTransferException, SQLException {
		List tb = new LinkedList();
		try {
			DatabaseMetaData dbMD = conn.getMetaData();

			// Same lookup as getTablesList but for type VIEW.
			ResultSet rs = dbMD.getTables(null, schema.getName(), null, new String[] { "VIEW" });
			while (rs.next()) {
				tb.add(rs.getString(3));
			}
			rs.close();
		} catch (SQLException e) {
			throw e;
		}
		return tb;
	}

	/**
	 * 
	 * @return A list of tables from a particular schema
	 * @throws DatabaseTransferException,
	 *             SQLException
	 */
	public LinkedList getTablesList(Schema schema) throws DatabaseTransferException, SQLException {
		LinkedList tb = new LinkedList();
		try {
			DatabaseMetaData dbMD = conn.getMetaData();

			// Like getTables, but keeps plain name strings in the order the driver returns them
			// instead of a set of Table objects.
			ResultSet rs = dbMD.getTables(null, schema.getName(), null, new String[] { "TABLE" });
			while (rs.next()) {
				tb.add(rs.getString(3));
			}
			rs.close();
		} catch (SQLException e) {
			throw e;
		}
		return tb;

	}

	/**
	 * 
	 * Build a list of column classes for a table from the metadata of a
	 * query on the table.
	 * 
	 * 
	 * @return List containing instances of com.ibm.wps.config.db.Column.
	 * @throws DatabaseTransferException
	 * @throws SQLException
	 *             if the table does not exist in the database
	 */
	public List getColumns(Schema schema, Table t) throws DatabaseTransferException, SQLException {
		List cols = new LinkedList();
		PreparedStatement pstmt;
		// The source side queries the table by its source name and the target side by its target
		// name, each prefixed by the schema name.
		if (isSource) {
			pstmt = conn.prepareStatement("SELECT * FROM " + schema.getName() + "."
					+ t.getSourceName());
		} else {
			pstmt = conn.prepareStatement("SELECT * FROM " + schema.getName() + "."
					+ t.getTargetName());
		}
		// The query runs only so its result metadata can be read; no rows are fetched, and the
		// result set and statement are closed after the loop.
		ResultSet rsSet = pstmt.executeQuery();
		ResultSetMetaData rsMetaData = pstmt.getMetaData();

		// JDBC metadata indexes are 1-based, so i runs from 1 through the column count.
		for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
			// Nullable is true only for columnNullable; columnNullableUnknown counts as not
			// nullable.
			Column c = new Column(rsMetaData.getColumnName(i), (short) rsMetaData.getColumnType(i), rsMetaData
					.getColumnTypeName(i), rsMetaData.isNullable(i) == ResultSetMetaData.columnNullable);
			// 0 = Cloudscape/Derby
			if((!isSource) && (dbType == 0) && (rsMetaData.isAutoIncrement(i))){
				log.finest("Column is AUTOINCREMENT: " + rsMetaData.getColumnName(i));
				c.setAutoIncrement(rsMetaData.isAutoIncrement(i));
			}
			cols.add(c);
		}
		rsSet.close();
		pstmt.close();
		return cols;
	}

	/**
	 * Reads catalog metadata instead of running a query, and returns only names upper-cased with
	 * Locale.ENGLISH, so the result does not depend on the default locale: "id" becomes "ID" even
	 * under Turkish casing rules.
	 */
	public List getColumnNames(Schema schema, Table t) throws DatabaseTransferException, SQLException {
		List cols = new LinkedList();
		ResultSet rsSet;
		DatabaseMetaData dbMD = conn.getMetaData();
		if (isSource) {
			rsSet = dbMD.getColumns(null, schema.getName(), t.getSourceName(), null);

		} else {
			rsSet = dbMD.getColumns(null, schema.getName(), t.getTargetName(), null);
		}
		while (rsSet.next()) {
			// Columns 4, 5, 6 and 11 of getColumns are COLUMN_NAME, DATA_TYPE, TYPE_NAME and
			// NULLABLE; only the name reaches the list.
			Column c = new Column(rsSet.getString(4), rsSet.getShort(5), rsSet.getString(6), rsSet.getInt(11) == 1);
			cols.add(c.getName().toUpperCase(Locale.ENGLISH));
		}
		rsSet.close();
		return cols;
	}

	// Cache for getForeignKeys
	private HashMap foreignKeysCache = new HashMap();

	/**
	 * Get foreign keys for table
	 * 
	 * @throws DatabaseTransferException
	 * @throws SQLException
	 * 
	 */
	public LinkedList getForeignKeys(Schema schema, Table t) throws DatabaseTransferException, SQLException {
		DatabaseMetaData dbMD = null;
		LinkedList tabConstraints = null;
		ResultSet rs = null;

		// The key is schema name, a dot and target name, e.g. "S.T", so the lookup uses the target
		// name even on the source side.
		String key = schema.getName() + "." + t.getTargetName();
		tabConstraints = (LinkedList) foreignKeysCache.get(key);
		// A hit returns the same list object stored earlier, including an empty one. The catalog
		// is asked once per key, and any change a caller makes to the list shows up in later
		// results.
		if (tabConstraints != null) {
			return tabConstraints;
		}

		try {
			dbMD = conn.getMetaData();
			tabConstraints = new LinkedList();

			// Column 3 of getImportedKeys is the parent table name, and the driver returns one row
			// per key column, so a two-column foreign key adds the same parent twice.
			rs = dbMD.getImportedKeys(null, schema.getName(), t.getTargetName());
			while (rs.next()) {
				tabConstraints.add(new Table(rs.getString(3)));
			}
			rs.close();

		} catch (Exception e) {
			log.log(Level.SEVERE, "error.processing.foreign.keys", e);
			// A failure is not cached, so the next call queries again.
			throw new DatabaseTransferException(e);
		}

		foreignKeysCache.put(key, tabConstraints);
		return tabConstraints;
	}

	// Cache for getForeignKeysDb2
	private HashMap foreignKeysDb2Cache = new HashMap();

	/**
	 * Same contract and caching as getForeignKeys, but reads parent names from the
	 * SYSCAT.REFERENCES catalog view, with the schema and target table name bound as parameters.
	 */
	public LinkedList getForeignKeysDb2(Schema schema, Table t) throws DatabaseTransferException, SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LinkedList tabConstraints = null;

		String key = schema.getName() + "." + t.getTargetName();
		tabConstraints = (LinkedList) foreignKeysDb2Cache.get(key);
		if (tabConstraints != null) {
			return tabConstraints;
		}

		try {
			tabConstraints = new LinkedList();

			// SQL Statement to retrieve the parent table
			String columnName = "REFTABNAME";
			String requestTable = "SYSCAT.REFERENCES";
			String requestByColumn = "TABSCHEMA";
			String clause = " WHERE B." + requestByColumn + "=?" + " AND " + "B."
					+ "TABNAME" + "=?";

			// Produces SELECT B.REFTABNAME FROM SYSCAT.REFERENCES B WHERE B.TABSCHEMA=? AND
			// B.TABNAME=?.
			String sqlStmt = "SELECT B." + columnName + " FROM " + requestTable + " B" + clause;
			pstmt = conn.prepareStatement(sqlStmt);
			pstmt.setString(1, schema.getName());
			pstmt.setString(2, t.getTargetName());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				tabConstraints.add(new Table(rs.getString(1)));
			}
			rs.close();
			pstmt.close();
		} catch (SQLException e) {
			log.log(Level.SEVERE, "error.processing.foreign.keys", e);
			throw new DatabaseTransferException(e);
		}

		foreignKeysDb2Cache.put(key, tabConstraints);
		return tabConstraints;
	}

	// Cache for getForeignKeysDb2On390
	private HashMap foreignKeysDb2On390Cache = new HashMap();

	/**
	 * Same contract and caching as getForeignKeys, using the SYSIBM.SYSRELS and
	 * SYSIBM.SYSFOREIGNKEYS catalog tables.
	 */
	public LinkedList getForeignKeysDb2On390(Schema schema, Table t) throws DatabaseTransferException, SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		LinkedList tabConstraints = null;

		String key = schema.getName() + "." + t.getTargetName();
		tabConstraints = (LinkedList) foreignKeysDb2On390Cache.get(key);
		if (tabConstraints != null) {
			return tabConstraints;
		}

		try {
			tabConstraints = new LinkedList();

			// SQL Statement to retrieve the parent table
			String sqlStmt = "SELECT A.REFTBNAME FROM SYSIBM.SYSRELS A, SYSIBM.SYSFOREIGNKEYS B WHERE A.CREATOR = ?"
					+ " AND " + "B.CREATOR = ?" + " AND "
					+ "A.TBNAME = ?" + " AND "
					+ "B.TBNAME = ?" + " AND " + "A.RELNAME = B.RELNAME "
					+ "ORDER BY A.RELNAME, B.COLSEQ";

			pstmt = conn.prepareStatement(sqlStmt);
			pstmt.setString(1, schema.getName());
			pstmt.setString(2, schema.getName());
			pstmt.setString(3, t.getTargetName());
			pstmt.setString(4, t.getTargetName());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				tabConstraints.add(new Table(rs.getString(1)));

			}
			rs.close();
			pstmt.close();
		} catch (SQLException e) {
			log.log(Level.SEVERE, "error.processing.foreign.keys", e);
			throw new DatabaseTransferException(e);
		}
		foreignKeysDb2On390Cache.put(key, tabConstraints);
		return tabConstraints;
	}

	// Cache for getForeignKeysOracle
	private HashMap foreignKeysOracleCache = new HashMap();

	/**
	 * This is a two-step lookup. The first step finds the referenced constraint and its owner of
	 * each 'R' constraint; the second lists the table owning that constraint's columns, once per
	 * column.
	 */
	public LinkedList getForeignKeysOracle(Schema schema, Table t) throws DatabaseTransferException, SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// get all constraint names referencing this table
		// then get all table names referencing THOSE constraint names
		LinkedList tabConstraints = null;

		String key = schema.getName() + "." + t.getTargetName();
		tabConstraints = (LinkedList) foreignKeysOracleCache.get(key);
		if (tabConstraints != null) {
			return tabConstraints;
		}

		try {
			tabConstraints = new LinkedList();

			// SQL Statement to retrieve the parent table
			String sqlStmt = "select r_constraint_name, r_owner, null from all_constraints where constraint_type = 'R' AND "
					+ "table_name = ? AND owner = ?";

			pstmt = conn.prepareStatement(sqlStmt);
			// Here the first parameter is the target table name and the second the schema name.
			pstmt.setString(1, t.getTargetName());
			pstmt.setString(2, schema.getName());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String sqlStmt1 = "select table_name from all_cons_columns where constraint_name = ? AND owner = ?";
				// A new statement is prepared and closed for each outer row while the outer result
				// set stays open.
				PreparedStatement pstmt1 = conn.prepareStatement(sqlStmt1);
				pstmt1.setString(1, rs.getString(1));
				pstmt1.setString(2, rs.getString(2));
				ResultSet rs1 = pstmt1.executeQuery();
				while (rs1.next()) {
					tabConstraints.add(new Table(rs1.getString(1)));

				}
				rs1.close();
				pstmt1.close();
			}
			pstmt.close();
			rs.close();

		} catch (Exception e) {
			log.log(Level.SEVERE, "error.processing.foreign.keys", e);
			throw new DatabaseTransferException(e);

		}
		foreignKeysOracleCache.put(key, tabConstraints);
		return tabConstraints;
	}

	/**
	 * Joins primary-key column names with commas: rows ID and SEQ give "ID,SEQ", and a table
	 * without a key gives "".
	 */
	public String getPrimaryKeyNames(Schema schema, Table t) throws DatabaseTransferException, SQLException {
		DatabaseMetaData dbMD = conn.getMetaData();
		ResultSet rsSet = null;
		String pmKeys = "";
		rsSet = dbMD.getPrimaryKeys(null, schema.getName(), t.getTargetName());
		while (rsSet.next()) {
			pmKeys = pmKeys + rsSet.getString(4) + ",";
		}
		rsSet.close();
		// Removes the trailing comma the loop adds; the guard keeps an empty string from reaching
		// substring(0, -1).
		if (pmKeys.length() > 0) {
			return pmKeys.substring(0, pmKeys.length() - 1);
		}
		return pmKeys;
	}

	/**
	 * Same lookup as getPrimaryKeyNames, but returns the names as a list; of each row's columns,
	 * only the name is kept.
	 */
	public LinkedList getPrimaryKeys(Schema schema, Table t) throws DatabaseTransferException, SQLException {
		DatabaseMetaData dbMD = conn.getMetaData();
		LinkedList cols = new LinkedList();
		ResultSet rsSet = dbMD.getPrimaryKeys(null, schema.getName(), t.getTargetName());
		while (rsSet.next()) {
			Column c = new Column(rsSet.getString(4), rsSet.getShort(5), rsSet.getString(6));
			cols.add(c.getName());
		}
		rsSet.close();
		return cols;
	}

	public Connection getConnection() {
		return conn;
	}

	/**
	 * Replaces conn without closing the previous connection.
	 */
	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Sets the DB type
	 */
	public void setDbType(String dbTypeName) {
		// Matching ignores case: "cloudscape" and "derby" give 0, "sqlserver" and "sqlserver2005"
		// give 5, and any other name, e.g. "foo", gives 6.
		if (dbTypeName.equalsIgnoreCase("cloudscape")) {
			this.dbType = 0;
		} else if (dbTypeName.equalsIgnoreCase("derby")) {
			this.dbType = 0;
		} else if (dbTypeName.equalsIgnoreCase("db2")) {
			this.dbType = 1;
		} else if (dbTypeName.equalsIgnoreCase("db2_zos")) {
			this.dbType = 2;
		} else if (dbTypeName.equalsIgnoreCase("db2_iseries")) {
			this.dbType = 3;
		} else if (dbTypeName.equalsIgnoreCase("oracle")) {
			this.dbType = 4;
		} else if (dbTypeName.equalsIgnoreCase("sqlserver")) {
			this.dbType = 5;
		} else if (dbTypeName.equalsIgnoreCase("sqlserver2005")) {
			this.dbType = 5;
		} else {
			this.dbType = 6;
		}
	}

	/**
	 * Sets db type
	 */
	public void setDbType(int dbType) {
		// No range check is made; a value outside 0 to 6 matches none of the type tests in this
		// class.
		this.dbType = dbType;
	}

	/**
	 * Different databases return different case values from information schema
	 * So standardise these values to uppercase
	 */
	public void updateDbSchemaBasedOnDbType() {
		// Types 0 to 4 get the schema name upper-cased with Locale.ENGLISH, while 5 and 6 keep it
		// as given. dbSchema must be set before this is called.
		if ((dbType == 0)
				|| (dbType == 1)
				|| (dbType == 2)
				|| (dbType == 3)
				|| (dbType == 4)) {
			this.dbSchema.setName(this.dbSchema.getName().toUpperCase(Locale.ENGLISH));
		}
	}

	/**
	 * Returns Db type
	 */
	public int getDbType() {
		return dbType;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbSchema(Schema dbSchema) {
		this.dbSchema = dbSchema;
	}

	public Schema getDbSchema() {
		return dbSchema;
	}

	public void setDbPwd(String dbPwd) {
		this.dbPwd = dbPwd;
	}

	public String getDbPwd() {
		return dbPwd;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public int getCommitFrequency() {
		return commitFrequency;
	}

	public void setCommitFrequency(int commitFrequency) {
		this.commitFrequency = commitFrequency;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public String getRowHandlerName() {
		return rowHandlerName;
	}

	public void setRowHandlerName(String rowHandlerName) {
		this.rowHandlerName = rowHandlerName;
	}

	public String getTableHandlerName() {
		return tableHandlerName;
	}

	public void setTableHandlerName(String tableHandlerName) {
		this.tableHandlerName = tableHandlerName;
	}

	public boolean isSource() {
		return isSource;
	}

	public void setSource(boolean isSource) {
		this.isSource = isSource;
	}

}
