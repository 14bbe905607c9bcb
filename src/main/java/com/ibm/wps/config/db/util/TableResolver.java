package com.ibm.wps.config.db.util;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.transfer.TableFilter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class TableResolver performs some checks and returns
 * a list of tables to be transferred.
 */

public class TableResolver 
{
	public static Logger log = LogContainer.getLogger(TableResolver.class);

	/* Table that should be excluded of the DB-content transfer. */
	public LinkedList<Table> excludedTables = new LinkedList<Table>();

	/* Table that should be exclusive included. */
	public LinkedList<Table> includedTables = new LinkedList<Table>();

//-----------------------------------------------------
//			methods
//-----------------------------------------------------


 
/**
 *Select the sorted tables from the target database and keep those that also exist
 *in the source database (or among the target views), then add the target views
 *that exist in the source database.
 */
	public List getSortedTables(Database sourcedatabase, Database targetdatabase, TableFilter tableFilter) throws DatabaseTransferException
	{
		List tablesToExecute = new LinkedList();

		try 
		{
			log.fine("Source schema is set to: " + sourcedatabase.getDbSchema().getName());
			
			List sortedCandidates = new LinkedList();

			Set allTargetTables = targetdatabase
					.getTables(targetdatabase.getDbSchema());
			log.fine("target tables size: " + allTargetTables.size());

			List allTablesFromSource = sourcedatabase
					.getTablesList(sourcedatabase.getDbSchema());
			log.fine("source tables size: " + allTablesFromSource.size());

			List allViewsFromTarget = targetdatabase.getViewList(targetdatabase
					.getDbSchema());
			log.fine("target views size: " + allViewsFromTarget.size());
			log.finest("target views: " + allViewsFromTarget);
			
			// The tables keep the order from sortTables. Matching views are appended after them,
			// in target view list order.
			sortedCandidates = DatabaseHelper.sortTables(targetdatabase, allTargetTables, targetdatabase.getDbSchema(), tableFilter);		
			log.fine("tables to return size: " + tablesToExecute.size());

			//	Let us work only on tables
			Iterator it = sortedCandidates.iterator();
			while (it.hasNext()) 
			{
				Table checktable = (Table) it.next();
				
				log.finest("Check compatibility with table: " + checktable.getTargetName());

				// A target table is kept when its name matches a source table or a target view,
				// ignoring case.
				int sourceIndex = indexOfIgnoreCase(allTablesFromSource, checktable.getTargetName());
				if ( sourceIndex < 0 &&  indexOfIgnoreCase(allViewsFromTarget, checktable.getTargetName()) < 0 ) {
					log.finest("Table -{"+checktable.getTargetName()+"}- excluded");
				}
				else {
					// The source name is taken from the source list entry, so the source's own
					// spelling is used for reading. A table kept for a target view alone keeps its
					// own name.
					if ( sourceIndex >= 0 )
						checktable.setSourceName((String) allTablesFromSource.get( sourceIndex ) );
					tablesToExecute.add(checktable);
					log.finest("ADDING: " + checktable.getSourceName() + " || " + checktable.getTargetName() + " to execute list");
				}
			}

			//	Now add the target views that also exist in the source database

			log.finest("Processing Views");

			Iterator viewIT = allViewsFromTarget.iterator();
			while (viewIT.hasNext()) {
				String element = (String) viewIT.next();

				String sourceElement = null;

				// Only views whose name also exists in the source are added, and each is built
				// from the source spelling.
				if (indexOfIgnoreCase(allTablesFromSource, element) >= 0) {
					sourceElement = (String) allTablesFromSource.get(indexOfIgnoreCase(allTablesFromSource, element));
					Table table = new Table(sourceElement);
					tablesToExecute.add(table);
					log.finest("ADDING VIEW: " + table.getSourceName() + " || "	+ table.getTargetName() + " to execute list");
				}
			}
			log.finest("Processing Views finished");
			log.fine("tables to return size: " + tablesToExecute.size());

		}
		catch (Exception ex) 
		{
			// Every failure is logged and wrapped, so callers see only DatabaseTransferException.
			log.log(Level.SEVERE, "error.sorting.tables", ex);
			throw new DatabaseTransferException(ex);
		}

		return tablesToExecute;
	}

	
	 /**
	  * Add table to the list of the tables, which must be
	  * exluded of the sync process.
	  */

	public void addTableToExclude(Table tableToExclude)
	{
		excludedTables.add(tableToExclude);
	}


	 /**
	  * Add table to the list of the tables, which must be only included in the sync process.
	  */
	public void addTableToInclude(Table tableToInclude)
	{
		includedTables.add(tableToInclude);
	}


	 /**
	  * Delete a table from the execlude list.
	  */
	public void deleteFromTablesToExclude(String excludedTableName)
	{
		for (Iterator<Table> tableIter = excludedTables.iterator(); tableIter.hasNext();)
		{
			Table excludedTable = tableIter.next();
			
			// Removing through the iterator avoids ConcurrentModificationException. Every entry
			// whose target name matches, ignoring case, is removed, not just the first.
			if(excludedTable.getTargetName().equalsIgnoreCase(excludedTableName))
				tableIter.remove();
		}
	}


	 /**
	  * Delete a table from the included table list.
	  */
	public void deleteFromTablesToInclude(String exclusivIncludedTableName)
	{ 
		for (Iterator<Table> tableIter = includedTables.iterator(); tableIter.hasNext();)
		{
			Table exclusivIncludedTable = tableIter.next();
			
			if(exclusivIncludedTable.getTargetName().equalsIgnoreCase(exclusivIncludedTableName))
				tableIter.remove();
		}
	}

    /**
     * Compares toString() of each element, ignoring case. It returns the first matching index, or
     * -1 when none matches. It is a linear scan, and the loops above call it once or twice per
     * table.
     */
    private int indexOfIgnoreCase(List allElements, String objectToCompare) 
	{
        for (int a=0;a<allElements.size();a++) 
		{
            if (allElements.get(a).toString().equalsIgnoreCase(objectToCompare))
            {
                return a;
            }
        }
        return -1;
    }

}
