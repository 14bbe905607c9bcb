/*
 * Reads either a sequence's next value or a column's maximum from one database, then writes
 * prop=value+1 to temp_jcr_params.properties in the output directory. Callers set the connection,
 * schema, table, column, property, output and sequence settings and then call execute; main does
 * this from positional arguments. setDbType must run before setSchema, because the schema is
 * upper-cased for DB2 and Cloudscape. Errors in execute are printed rather than thrown, so a
 * failed run writes no file.
 */
package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.util.LogContainer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The purpose of this class is to execute an SQL statement against the given database and retrieve the value that it returns.
 * Takes 11 Parameters: "dbDriver", "dbUrl", "dbUser", "dbPassword", "dbType", "dbSchema", "table", "column", "prop"—the first 8
 * Params are for database connection info and information about the tables and columns—and "outputLocation"—all the output we need!
 * The 11th parameter "IsSequence" determines if this is using the DB sequences table or not
 */
public class UpdateSequenceIndexTask
{
  private static Logger log = LogContainer.getLogger( UpdateSequenceIndexTask.class );
  private String schema;
  private String table;
  private String column;
  private String prop;
  private String dbDriver;
  private String dbUrl;
  private String dbUser;
  private String dbPassword;
  private String outputLocation;
  private String dbType;
  private String isSequence;
  
  /**
   * Created in execute and reused in its finally block to close a Cloudscape connection.
   */
  Database db = null;

  public void setDbType( String dbType )
  {
    this.dbType = dbType;
  }

  public void setOutputLocation( String outputLocation )
  {
    this.outputLocation = outputLocation;
  }

  public void setDbDriver( String dbDriver )
  {
    this.dbDriver = dbDriver;
  }

  public void setDbUrl( String dbUrl )
  {
    this.dbUrl = dbUrl;
  }

  public void setDbUser( String dbUser )
  {
    this.dbUser = dbUser;
  }

  public void setDbPassword( String dbPassword )
  {
    this.dbPassword = dbPassword;
  }

  public void setProp( String prop )
  {
    this.prop = prop;
  }

  /**
   * Throws NullPointerException if dbType is still null. For example, dbType "db2" with schema
   * "jcr" stores "JCR"; other types keep the schema as given.
   */
  public void setSchema( String schema )
  {
    if ( dbType.toUpperCase( Locale.ENGLISH ).equals( "DB2" ) || dbType.toUpperCase( Locale.ENGLISH ).equals( "CLOUDSCAPE" ) )
    {
      this.schema = schema.toUpperCase( Locale.ENGLISH );
    }
    else
    {
      this.schema = schema;
    }
  }

  public void setTable( String table )
  {
    this.table = table;
  }

  public void setColumn( String column )
  {
    this.column = column;
  }

  public void setIsSequence( String isSequence )
  {
    this.isSequence = isSequence;
  }

  public void execute()
  {
    String query;
    Statement stmt = null;
    ResultSet set = null;
    String max = "";
    Connection conn = null;

    try
    {
      
      db = new Database( dbDriver );
      db.init( dbUrl, dbUser, dbPassword );
      conn = db.getConnection();
      log.fine( "Database Initiated" );
      log.fine( "Connection made to: " + dbUrl + " using: " + dbUser + " PASSWORD_REMOVED" );
      // This check runs only after the connection is opened, and the exception it throws ends in
      // the catch block below.
      if ( table == null || schema == null || column == null || dbDriver == null )
      {
        throw new DatabaseTransferException( "Schema, Table, Column, the target file's location, and the Database Driver name must be specified" );
      }

      query = "";
      // In sequence mode the column argument names the sequence, and DB2 and Oracle ignore the
      // table. Other types, and non-sequence mode, read the MAX of the column from schema.table.
      if ( isSequence.equalsIgnoreCase( "true" ) )
      {
        if ( dbType.equalsIgnoreCase( "db2" ) )
        {
          query = "VALUES NEXTVAL FOR " + schema + "." + column;
        }
        else if ( dbType.equalsIgnoreCase( "oracle" ) )
        {
          // DUAL has exactly one row, so the sequence advances once, whatever the table argument.
          query = "SELECT " + schema + "." + column + ".NEXTVAL FROM DUAL";
        }
        else
        {
          query = "SELECT MAX (" + column + ") FROM " + schema + "." + table;
        }
      }
      else
      {
        query = "SELECT MAX (" + column + ") FROM " + schema + "." + table;
      }

      log.fine( query );

      stmt = conn.createStatement();
      set = stmt.executeQuery( query );

      // Only the last row's value is kept, and a null, as MAX gives over an empty table, becomes
      // "0". If no row comes back, max stays empty, parseInt below throws, and control goes to the
      // catch block.
      while ( set.next() )
      {
        Object tempValue = set.getObject( 1 );

        if ( tempValue != null )
        {
          max = tempValue.toString();
          log.fine( "The max for this Column is: " + max );
        }
        else
        {
          max = "0";
          log.fine( "The max for this Column could not be found. Resetting column max to -{ 1 }-" );
        }
      }

      // Writes the next free value: a MAX of 41 gives prop=42, a null gives prop=1, and a DB2
      // NEXTVAL of 100 gives prop=101.
      createFile( prop + "=" + ( Integer.parseInt( max ) + 1 ), "temp_jcr_params.properties", outputLocation );
      log.fine( "Property :: " + prop + " set successfully to value of -{ " + ( Integer.parseInt( max ) + 1 ) + " }-" );
    }
    catch ( Exception e1 )
    {
      e1.printStackTrace();
    }
    finally
    {
      if ( stmt != null )
      {
        try
        {
          stmt.close();
        }
        catch ( SQLException ignore )
        {
        }
      }
      if ( conn != null )
      {
        try
        {
          // Drivers whose class name contains db2j are closed through Database.closeCloudscape
          // after the driver class is loaded; all others close the connection directly. Failures
          // while closing are ignored.
          if ( dbDriver.indexOf( "db2j" ) < 0 )
          {
            log.fine( "About to close regular connection" );
            conn.close();
          }
          else
          {
            log.fine( "About to close cloudscape connection" );
            Class.forName( dbDriver );
            db.closeCloudscape( dbDriver, dbUrl, dbUser, dbPassword );
          }
        }
        catch ( SQLException ignore )
        {
        }
        catch ( ClassNotFoundException ignore )
        {
        }
      }
    }
  }

  /**
   * Replaces any existing file of that name, writes the contents as UTF-8, and logs any failure
   * instead of throwing it.
   */
  public void createFile( String contents, String fileName, String location )
  {
    try
    {
      File f = new File( location, fileName );
      Writer w = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( f ), "UTF8" ) );
      w.write( contents );
      w.close();
    }
    catch ( Exception e )
    {
      log.log( Level.SEVERE, "error.creating.file", e );
    }
  }

  /**
   * The argument order is fixed, and dbType (args[4]) is set before the schema so that setSchema
   * can read it. Fewer than eleven arguments throw ArrayIndexOutOfBoundsException.
   */
  public static void main( String[] args )
  {
    UpdateSequenceIndexTask transfer = new UpdateSequenceIndexTask();
    transfer.setDbDriver( args[0] );
    transfer.setDbUrl( args[1] );
    transfer.setDbUser( args[2] );
    transfer.setDbPassword( args[3] );
    transfer.setDbType( args[4] );
    transfer.setSchema( args[5] );
    transfer.setTable( args[6] );
    transfer.setColumn( args[7] );
    transfer.setProp( args[8] );
    transfer.setOutputLocation( args[9] );
    transfer.setIsSequence( args[10] );
    transfer.execute();
  }
}
