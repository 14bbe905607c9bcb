/*
 * Copies tables from one database to another in the order the resolver sorts them, skips the
 * tables the filter excludes, and runs a handler that HandlerFactory picks for each remaining
 * table. One TableFilter instance serves the sorting, the lookup of each table and the exclusion
 * test.
 */
package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.LogContainer;
import com.ibm.wps.config.db.util.TableResolver;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The purpose of this class is to control the sequence in which the tables are transfered.
 * Also uses TableFilter to deterine what tables to actually transfer.
 */
public class TransferEngine
{
  private static Logger log = LogContainer.getLogger( TransferEngine.class );

  public TransferEngine()
  {
    // no work at the moment
  }

  public void execute( Database fromDb, Database toDb ) throws DatabaseTransferException
  {
    TableResolver resolver = new TableResolver();
    TableFilter filter = new TableFilter();
    List tables;

    log.log( Level.INFO, "Transfer started" );

    tables = resolver.getSortedTables( fromDb, toDb, filter );
    Iterator iter = tables.iterator();
    while ( iter.hasNext() )
    {
      // Later steps work on the Table the filter returns, not on the listed one.
      Table table = filter.getTable(( Table ) iter.next() );

      if ( filter.exclude( table ) )
      {
        log.fine( "Excluding table -{ " + table.getSourceName() + "->" + table.getTargetName() + " }-" );
        continue;
      }

      log.fine( "Processing table -{ " + table.getSourceName() + "->" + table.getTargetName() + " }-" );
      TableHandler transfer =
          HandlerFactory.getTableHandler( table, fromDb, toDb );
      try
      {
        transfer.execute();
      }
      catch ( SQLException e )
      {
        // A SQL failure ends the whole run: tables after it are not copied and the finished
        // message is not logged.
        throw new DatabaseTransferException( e );
      }
    }

    log.log( Level.INFO, "Transfer finished" );
  }
}
