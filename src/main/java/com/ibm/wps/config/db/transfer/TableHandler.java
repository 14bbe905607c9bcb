/*
 * Base for per-table copy handlers: a caller sets the source and target databases, the table and a
 * row handler, then calls execute, which subclasses implement. Subclasses build the target
 * statement through createPreparedStatement and read every source row through getResultSet, which
 * selects all columns of the table from the source schema. checkForOracleLobs records on the
 * shared Table whether the target columns include a CLOB or BLOB, so targetDatabase and table must
 * be set before it runs.
 */
package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Column;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.LogContainer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TableHandler
{
  private static Logger log = LogContainer.getLogger( TableHandler.class );
  /**
   * Rows per batch, kept for subclasses; it is assigned only by the int constructor and
   * setBatchSize.
   */
  protected int batchSize;
  protected Database sourceDatabase;
  protected Database targetDatabase;
  protected Table table;
  protected RowHandler rowHandler;

  protected TableHandler()
  {
  }

  protected TableHandler( int batchSize )
  {
    setBatchSize( batchSize );
  }

  /**
   * The flag is written on every call, so a table marked true earlier is reset to false when the
   * target is another type or the list has no CLOB or BLOB column; the scan stops at the first LOB
   * found.
   */
  protected void checkForOracleLobs( final List columns )
  {
    boolean hasLob = false;

    // Only an Oracle target (db type 4) is checked for LOB columns.
    if ( targetDatabase.getDbType() == 4 )
    {
      Iterator iter = columns.iterator();
      while ( !hasLob && iter.hasNext() )
      {
        Column col = ( Column ) iter.next();
        short type = col.getType();
        if ( type == Types.CLOB || type == Types.BLOB )
        {
          hasLob = true;
        }
      }
    }

    table.setTargetContainsOracleLobs( hasLob );
  }

  public abstract void execute()
      throws DatabaseTransferException, SQLException;

  /**
   * Quotes the source table name so that its exact case is kept, except for Informix URLs, which
   * get the bare name. Any failure while preparing or running the query is logged and rethrown as
   * DatabaseTransferException, and the statement stays open behind the returned result set.
   */
  protected final ResultSet getResultSet( Database sourceDatabase
      , Table table )
      throws DatabaseTransferException
  {
    ResultSet rs = null;

    String sql = "SELECT * FROM "
        + sourceDatabase.getDbSchema().getName()
        + ".\"" + table.getSourceName() + "\"";
    if ( sourceDatabase.getDbUrl().indexOf( "informix" ) > 0 )
    {
      sql = "SELECT * FROM "
          + sourceDatabase.getDbSchema().getName()
          + "." + table.getSourceName();
    }

    log.fine( sql );
    try
    {
      PreparedStatement presource = null;
      // SQL Server sources get a scroll-insensitive, updatable result set; every other source uses
      // the driver's default forward-only, read-only one.
      if ( sourceDatabase.getDbUrl().indexOf( "sqlserver" ) > 0 )
      {
        presource = sourceDatabase.getConnection().prepareStatement( sql,
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE );
      }
      else
      {
        presource = sourceDatabase.getConnection().prepareStatement( sql );
      }
      rs = presource.executeQuery();
    }
    catch ( Exception e )
    {
      log.log( Level.SEVERE, "error.gathering.data", e );
      throw new DatabaseTransferException( e );
    }

    return rs;
  }

  public abstract PreparedStatement createPreparedStatement( Database targetDatabase
      , Schema schema
      , Table table
      , List columns )
      throws DatabaseTransferException, SQLException;

  public int getBatchSize()
  {
    return batchSize;
  }

  public void setBatchSize( int batchSize )
  {
    this.batchSize = batchSize;
  }

  public Database getSourceDatabase()
  {
    return sourceDatabase;
  }

  public void setSourceDatabase( Database sourceDatabase )
  {
    this.sourceDatabase = sourceDatabase;
  }

  public Database getTargetDatabase()
  {
    return targetDatabase;
  }

  public void setTargetDatabase( Database targetDatabase )
  {
    this.targetDatabase = targetDatabase;
  }

  public Table getTable()
  {
    return table;
  }

  public void setTable( Table table )
  {
    this.table = table;
  }

  public RowHandler getRowHandler()
  {
    return rowHandler;
  }

  public void setRowHandler( RowHandler rowHandler )
  {
    this.rowHandler = rowHandler;
  }
}
