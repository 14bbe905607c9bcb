package com.ibm.wps.config.db.util;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Column;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.transfer.TableFilter;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.sql.BLOB;

/**
 * Helper methods for tables, columns and constraints.
 */
public class DatabaseHelper
{
	private DatabaseHelper()
	{
	}

	/**
	 * Returns the Table stored under the name, matched ignoring case, or null where there is none.
	 */
	public static Table getTableFromHashtable(Hashtable tables, String name)
	{
		for (Iterator it = tables.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			if (key.equalsIgnoreCase(name))
			{
				return (Table) tables.get(key);
			}
		}
		return null;
	}

	/**
	 * Returns the target columns in the order of the source columns, matched by name ignoring
	 * case. A source column without a target column is left out.
	 */
	public static List sortColumns(List sourceColumns, List targetColumns)
	{
		List sorted = new LinkedList();
		for (Iterator src = sourceColumns.iterator(); src.hasNext();)
		{
			String name = ((Column) src.next()).getName();
			for (Iterator tgt = targetColumns.iterator(); tgt.hasNext();)
			{
				Column column = (Column) tgt.next();
				if (column.getName().equalsIgnoreCase(name))
				{
					sorted.add(column);
					break;
				}
			}
		}
		return sorted;
	}

	/**
	 * Returns the tables with every parent before its children, ties in name order. A reference
	 * of a table to itself and parents outside the set do not count. Tables caught in a cycle are
	 * added to the circular dependencies of targetDb and come last.
	 */
	public static List sortTables(Database targetDb, Set tables, Schema schema, TableFilter filter)
		throws DatabaseTransferException, SQLException
	{
		Map remaining = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		for (Iterator it = tables.iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			remaining.put(table.getTargetName(), table);
		}

		Map parents = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		for (Iterator it = remaining.values().iterator(); it.hasNext();)
		{
			Table table = (Table) it.next();
			LinkedList foreignKeys;
			switch (targetDb.getDbType())
			{
				case 1 :
					foreignKeys = targetDb.getForeignKeysDb2(schema, table);
					break;
				case 2 :
					foreignKeys = targetDb.getForeignKeysDb2On390(schema, table);
					break;
				case 4 :
					foreignKeys = targetDb.getForeignKeysOracle(schema, table);
					break;
				default :
					foreignKeys = targetDb.getForeignKeys(schema, table);
			}
			List names = new LinkedList();
			for (Iterator fk = foreignKeys.iterator(); fk.hasNext();)
			{
				String parent = ((Table) fk.next()).getTargetName();
				if (!parent.equalsIgnoreCase(table.getTargetName()) && remaining.containsKey(parent))
				{
					names.add(parent);
				}
			}
			parents.put(table.getTargetName(), names);
		}

		List sorted = new LinkedList();
		Table next;
		do
		{
			// the first table in name order whose parents are all placed
			next = null;
			for (Iterator it = remaining.values().iterator(); next == null && it.hasNext();)
			{
				Table table = (Table) it.next();
				boolean ready = true;
				for (Iterator p = ((List) parents.get(table.getTargetName())).iterator(); p.hasNext();)
				{
					if (remaining.containsKey(p.next()))
					{
						ready = false;
					}
				}
				if (ready)
				{
					next = table;
				}
			}
			if (next != null)
			{
				sorted.add(next);
				remaining.remove(next.getTargetName());
			}
		}
		while (next != null);

		targetDb.getCircularDependancies().addAll(remaining.values());
		sorted.addAll(remaining.values());
		return sorted;
	}

	/**
	 * Returns a DROP CONSTRAINT statement for every foreign key of the table that references the
	 * table itself.
	 */
	public static LinkedList getDropConstraints(Database db, Schema schema, Table table) throws SQLException
	{
		LinkedList statements = new LinkedList();
		for (Iterator it = getSelfReferences(db, schema, table).keySet().iterator(); it.hasNext();)
		{
			statements.add("ALTER TABLE " + schema.getName() + "." + table.getTargetName() + " DROP CONSTRAINT " + it.next());
		}
		return statements;
	}

	/**
	 * Returns an ADD CONSTRAINT statement for every foreign key of the table that references the
	 * table itself.
	 */
	public static LinkedList getAddConstraints(Database db, Schema schema, Table table) throws SQLException
	{
		LinkedList statements = new LinkedList();
		String tableName = schema.getName() + "." + table.getTargetName();
		Map keys = getSelfReferences(db, schema, table);
		for (Iterator it = keys.keySet().iterator(); it.hasNext();)
		{
			String name = (String) it.next();
			String[] key = (String[]) keys.get(name);
			statements.add("ALTER TABLE " + tableName + " ADD CONSTRAINT " + name + " FOREIGN KEY (" + key[0]
				+ ") REFERENCES " + tableName + " (" + key[1] + ")" + key[2]);
		}
		return statements;
	}

	/**
	 * Reads the foreign keys of the table that reference the table itself: name -> {columns,
	 * referenced columns, delete rule clause}.
	 */
	private static Map getSelfReferences(Database db, Schema schema, Table table) throws SQLException
	{
		Map keys = new LinkedHashMap();
		ResultSet rs = db.getConnection().getMetaData().getImportedKeys(null, schema.getName(), table.getTargetName());
		// within one referenced table the rows come in key order
		while (rs.next())
		{
			if (!table.getTargetName().equals(rs.getString("PKTABLE_NAME"))
				|| !schema.getName().equals(rs.getString("PKTABLE_SCHEM")))
			{
				continue;
			}
			String name = rs.getString("FK_NAME");
			String[] key = (String[]) keys.get(name);
			if (key == null)
			{
				String rule = "";
				short deleteRule = rs.getShort("DELETE_RULE");
				if (deleteRule == DatabaseMetaData.importedKeyCascade)
				{
					rule = " ON DELETE CASCADE";
				}
				else if (deleteRule == DatabaseMetaData.importedKeySetNull)
				{
					rule = " ON DELETE SET NULL";
				}
				keys.put(name, new String[] { rs.getString("FKCOLUMN_NAME"), rs.getString("PKCOLUMN_NAME"), rule });
			}
			else
			{
				key[0] += ", " + rs.getString("FKCOLUMN_NAME");
				key[1] += ", " + rs.getString("PKCOLUMN_NAME");
			}
		}
		rs.close();
		return keys;
	}

	/**
	 * Returns the first length bytes of the BLOB.
	 */
	public static byte[] blobToByteArray(BLOB blob, int length) throws SQLException
	{
		return blob.getBytes(1, length);
	}
}
