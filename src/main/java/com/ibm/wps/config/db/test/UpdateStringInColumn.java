/*
 * Command-line tool that replaces a substring inside every value of one column of one table,
 * rewriting each changed row through an updatable cursor in a single transaction. main reads
 * connection settings, then the column, schema, table, old text and new text, from nine positional
 * arguments into the static fields. Backslashes become forward slashes in the stored values and in
 * the search and replacement text before matching. Substring replacement is built from split,
 * which cuts text at each occurrence of a pattern, and join, which glues the pieces back together
 * with another string. Each row's value and an equivalent UPDATE statement are printed to standard
 * output.
 */
package com.ibm.wps.config.db.test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateStringInColumn {

	final static String SQL_DROP_TABLE1 = ("DROP TABLE w1jcr.ICMSTJCRNODEDEFS");
	final static String SQL_DROP_TABLE2 = ("DROP TABLE w1jcr.ICMSTJCRNODETYPES");
	/**
	 * This table has a foreign key to ICMSTJCRNODETYPES, so SQL_CREATE_TABLE2 has to run before
	 * this statement.
	 */
	final static String SQL_CREATE_TABLE1 = ("CREATE TABLE w1jcr.ICMSTJCRNODEDEFS ( NODETYPECOMPTYPEID INTEGER NOT NULL, NSID INTEGER, CHILDNODENAME VARCHAR(180) , NODEFLAG SMALLINT NOT NULL, DFLTNODETYPECTID INTEGER NOT NULL, NODEDEFID INTEGER NOT NULL, SUPERNODETYPECTID INTEGER NOT NULL, FOREIGN KEY (NODETYPECOMPTYPEID ) REFERENCES w1jcr.ICMSTCOMPDEFS (COMPONENTTYPEID) ON DELETE RESTRICT, FOREIGN KEY (DFLTNODETYPECTID ) REFERENCES w1jcr.ICMSTCOMPDEFS (COMPONENTTYPEID) ON DELETE RESTRICT, FOREIGN KEY (NSID) REFERENCES w1jcr.ICMSTJCRNSURIS(NSID) ON DELETE RESTRICT, FOREIGN KEY (NODETYPECOMPTYPEID ) REFERENCES w1jcr.ICMSTJCRNODETYPES (NODETYPECOMPTYPEID) ON DELETE   CASCADE, PRIMARY KEY (NODEDEFID) ) IN W1JCRDB.NODDJRTS");
	final static String SQL_CREATE_INDEX0 = ("CREATE UNIQUE INDEX w1jcr.ICMSTJCRNODEDEFSPI       ON  w1jcr.ICMSTJCRNODEDEFS       (         NODEDEFID ASC       )     USING STOGROUP JCRICMSG     PRIQTY 100     SECQTY 200     BUFFERPOOL BP0");
	final static String SQL_CREATE_TABLE2 = ("CREATE TABLE w1jcr.ICMSTJCRNODETYPES ( NSID INTEGER NOT NULL, NODETYPENAME VARCHAR(240)  NOT NULL, NODETYPECOMPTYPEID INTEGER UNIQUE NOT NULL, TEXTSEARCHABLE SMALLINT WITH DEFAULT 1, NODETYPEFLAG INTEGER WITH DEFAULT NULL, DATABASENAME VARCHAR(128) , FOREIGN KEY (NODETYPECOMPTYPEID ) REFERENCES w1jcr.ICMSTCOMPDEFS (COMPONENTTYPEID) ON DELETE RESTRICT, FOREIGN KEY (NSID) REFERENCES w1jcr.ICMSTJCRNSURIS(NSID) ON DELETE RESTRICT, PRIMARY KEY (NSID, NODETYPENAME) ) IN W1JCRDB.NODTJRTS");
	final static String SQL_CREATE_INDEX1 = ("CREATE UNIQUE INDEX w1jcr.ICMSTJCRNODETYPP1       ON  w1jcr.ICMSTJCRNODETYPES       (         NSID ASC, NODETYPENAME ASC       )     USING STOGROUP JCRICMSG     PRIQTY 100     SECQTY 200     BUFFERPOOL BP0");
	final static String SQL_CREATE_INDEX2 = "CREATE UNIQUE INDEX w1jcr.ICMSTJCRNODETYPP2       ON  w1jcr.ICMSTJCRNODETYPES       (         NODETYPECOMPTYPEID ASC       )     USING STOGROUP JCRICMSG     PRIQTY 100     SECQTY 200     BUFFERPOOL BP0";
	
	/**
	 * The static fields hold the main arguments so the loop below can reuse them for every row.
	 */
	static String dbUrl = "";
	static String dbUser = "";
	static String dbPassword = "";
	static String dbDriver = "";
	static String column = "";
	static String schema = "";
	static String table = "";
	static String oldString = "";
	static String newString = "";
	
    /**
     * The sql must have exactly two placeholders, the new value first and the old value second,
     * in SET ... WHERE order. main rewrites each row through its cursor and does not call this.
     */
    private static void doUpdate(Connection connection, String sql, String newValue, String oldValue) throws Exception {         
        System.out.println(sql);
        PreparedStatement insertStmt = connection.prepareStatement(sql);
        try {
            insertStmt.setString(1, newValue);
            insertStmt.setString(2, oldValue);
            insertStmt.executeUpdate();
        } finally {
            insertStmt.close();
        }
    }
	
    /*
	 * Replaces every occurrence of pattern in text with replacement.
	 */
	public static String replaceAllInstancesOf(String text, String pattern,
			String replacement) {
		// separate input by splitting
		List tokens = split(text, pattern);
		// split always returns at least one token, so the guard below always passes, and empty
		// text yields an empty string.
		StringBuilder output = new StringBuilder();
		// itertate over input, replacing pattern with replacement
		if (tokens != null && tokens.size() > 0) {
			output.append(join(tokens, replacement));
		}

		return output.toString();
	}

	/**
	 * Collects the text before each occurrence of pattern, then the remainder, so n occurrences
	 * give n+1 tokens; for example "a\\b\\" split on a backslash gives "a", "b" and "".
	 */
	public static List split(String source, String pattern) {
		List result = new ArrayList();
		int idx = -1;
		while ((idx = source.indexOf(pattern)) != -1) {
			String tmp = source.substring(0, idx);
			result.add(tmp);
			source = source.substring(idx + pattern.length());
		}
		result.add(source);

		return result;
	}

	/**
	 * The separator goes only between tokens, so joining "a", "b", "" with "/" gives "a/b/", which
	 * makes join the inverse of split.
	 */
	public static String join(List tokens, String separator) {
		StringBuffer buffer = new StringBuffer();
		int idx = 0;
		Iterator itr = tokens.iterator();
		while (itr.hasNext()) {
			if (idx > 0) {
				buffer.append(separator);
			}
			Object current = itr.next();
			buffer.append(current.toString());
			idx++;
		}

		return buffer.toString();
	}

	/**
	 * The nine arguments are url, user, password, driver class, column, schema, table, old text,
	 * new text, in that order.
	 */
	public static void main(String[] args) throws Exception {			
		UpdateStringInColumn.dbUrl = args[0];
		UpdateStringInColumn.dbUser = args[1];
		UpdateStringInColumn.dbPassword = args[2];
		UpdateStringInColumn.dbDriver = args[3];
		UpdateStringInColumn.column = args[4];
		UpdateStringInColumn.schema = args[5];
		UpdateStringInColumn.table = args[6];
		
		UpdateStringInColumn.oldString = args[7];
		UpdateStringInColumn.newString = args[8];
		
		Connection jdbcConn = null;
		
        try{

        	// Loading and instantiating the driver class registers it with DriverManager before
        	// the connection is requested.
        	Class.forName(dbDriver).newInstance();
        	jdbcConn = DriverManager.getConnection (dbUrl,dbUser, dbPassword);
        	// With auto-commit off, every cursor update below stays pending until the single
        	// commit after the loop.
        	jdbcConn.setAutoCommit(false);
         /*
          *  Execute a Query to get all the required data from the table
          */
            {
            	// Column, schema and table are concatenated into the SQL, so they must be valid
            	// identifiers. FOR UPDATE locks the selected rows while they are rewritten, each
            	// through the cursor.
            	String selQry = "SELECT " + column + " FROM "+ schema+"."+table + " FOR UPDATE";            	
            	PreparedStatement selDataStmt = jdbcConn.prepareStatement(selQry, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);            	
                ResultSet selDataSet = selDataStmt.executeQuery();
     
                while(selDataSet.next()){
                	
                	String column_value = selDataSet.getString(1);
                	// The unnormalized value is kept for the UPDATE line printed below, which shows
                	// the text as it is stored, backslashes included.
                	String original_column_value = column_value;
                	System.out.println("Column value is "+column_value);
                	// A null value has nothing to replace and is left unchanged.
                	if(column_value == null){
                		continue;
                	}
                	
                	// The stored value is normalized as well, so every backslash in a matched row
                	// is written back as a slash, even outside oldString; for example stored
                	// "C:\wps\old" with old "C:\wps" and new "D:\p" becomes "D:/p/old".
                	column_value = UpdateStringInColumn.replaceAllInstancesOf(column_value, "\\", "/");
                	// oldString and newString are normalized again for each row; the result does
                	// not change after the first time.
                	oldString = UpdateStringInColumn.replaceAllInstancesOf(oldString, "\\", "/");
                	newString = UpdateStringInColumn.replaceAllInstancesOf(newString, "\\", "/");
                	
                	// Rows that do not contain oldString are not updated.
                	if(column_value.indexOf(oldString) >= 0){
                		String modified_column_value = UpdateStringInColumn.replaceAllInstancesOf(column_value, oldString, newString);
	                	System.out.println("New Column Value is "+modified_column_value);
	                	
	                	System.out.println("UPDATE "+schema+"."+table+" SET "+column+" = '"+
	            				modified_column_value+"' WHERE "+column+"='"+original_column_value+"'");
	                	// Only the cursor's row is rewritten, so a row already rewritten is not
	                	// matched again by a later row's original text.
	                	selDataSet.updateString(1, modified_column_value);
	                	selDataSet.updateRow();
                	} 
                	
                }

                // If an exception is thrown earlier, this commit is skipped and the row updates
                // are not committed by this code.
                jdbcConn.commit();
                selDataSet.close();
                selDataStmt.close();
             }
        } 
        catch (Exception e) {
            e.printStackTrace();            
            // The failure is printed and then rethrown wrapped, so the process still ends with an
            // exception.
            throw new Exception(e);
        }
        finally {
            if (jdbcConn != null) {
                jdbcConn.close();
            }
        }
	}
}
