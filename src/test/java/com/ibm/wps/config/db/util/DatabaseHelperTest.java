/*
 * Checks DatabaseHelper.sortTables on real catalogs and sortColumns on plain lists. sort() binds a
 * Database to a connection and a type, reads schema S's tables, and returns their target names in
 * the order sortTables gives. Derby goes through the ordinary JDBC foreign keys; db2, db2_zos and
 * oracle go through H2 databases that load catalog stub scripts.
 */
package com.ibm.wps.config.db.util;

import static com.ibm.wps.config.db.TestDatabases.connect;
import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.wps.config.db.Column;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

public class DatabaseHelperTest
{
	private static List<String> names(Collection tables)
	{
		List<String> names = new ArrayList<String>();
		for (Object table : tables)
		{
			names.add(((Table) table).getTargetName());
		}
		return names;
	}

	/**
	 * The Database is passed in rather than created here, so the caller can still read the
	 * circular dependencies that sortTables records in it. The filter is null.
	 */
	private static List<String> sort(Connection conn, String dbType, Database db) throws Exception
	{
		db.setConnection(conn);
		db.setDbType(dbType);
		Schema schema = new Schema("S");
		return names(DatabaseHelper.sortTables(db, db.getTables(schema), schema, null));
	}

	@Test
	public void sortTablesPutsParentsFirstIgnoresSelfReferencesAndPutsCyclesLast() throws Exception
	{
		String url = newDerbyUrl();
		// P references itself, C1 references P twice, X and Y reference each other, and Z stands
		// alone.
		execute(url, "CREATE SCHEMA S",
			"CREATE TABLE S.P (ID INT NOT NULL PRIMARY KEY, PARENT_ID INT REFERENCES S.P (ID))",
			"CREATE TABLE S.C1 (ID INT, P_ID INT REFERENCES S.P (ID), P2_ID INT REFERENCES S.P (ID))",
			"CREATE TABLE S.X (ID INT NOT NULL PRIMARY KEY, Y_ID INT)",
			"CREATE TABLE S.Y (ID INT NOT NULL PRIMARY KEY, X_ID INT REFERENCES S.X (ID))",
			"ALTER TABLE S.X ADD FOREIGN KEY (Y_ID) REFERENCES S.Y (ID)",
			"CREATE TABLE S.Z (ID INT)");
		Database db = new Database();
		try (Connection conn = connect(url))
		{
			// Traced in name order C1, P, X, Y, Z: C1 waits on P, while P's self reference is
			// dropped, so P goes first, then C1. X and Y wait on each other and Z is ready, so Z
			// follows. Nothing else gets ready, so X and Y come last in name order.
			assertEquals(Arrays.asList("P", "C1", "Z", "X", "Y"), sort(conn, "derby", db));
		}
		// The circular dependencies stay readable in db after its connection is closed.
		assertEquals(Arrays.asList("X", "Y"), names(db.getCircularDependancies()));
	}

	@ParameterizedTest
	@CsvSource({
		"db2, MODE=DB2;INIT=RUNSCRIPT FROM 'stubs/db2-catalog.sql'",
		"db2_zos, MODE=DB2;INIT=RUNSCRIPT FROM 'stubs/db2-catalog.sql'",
		"oracle, MODE=Oracle;NON_KEYWORDS=VALUE;INIT=RUNSCRIPT FROM 'stubs/oracle-catalog.sql'" })
	public void sortTablesReadsTheParentsFromTheCatalogOfTheType(String dbType, String settings) throws Exception
	{
		// dbType is part of the URL, so each type gets its own in-memory database. The INIT script
		// paths are relative and depend on the working directory.
		String url = "jdbc:h2:mem:" + dbType + ";DB_CLOSE_DELAY=-1;" + settings;
		execute(url,
			"CREATE SCHEMA S",
			"CREATE TABLE S.P (ID INT NOT NULL PRIMARY KEY, KEY2 INT NOT NULL, UNIQUE (ID, KEY2))",
			"CREATE TABLE S.C1 (ID INT, P_ID INT, P_KEY2 INT, FOREIGN KEY (P_ID, P_KEY2) REFERENCES S.P (ID, KEY2))");
		try (Connection conn = connect(url))
		{
			// C1 sorts before P by name, so P coming first proves that the type's catalog yielded
			// the composite foreign key.
			assertEquals(Arrays.asList("P", "C1"), sort(conn, dbType, new Database()));
		}
	}

	@Test
	public void sortColumnsOrdersTheTargetColumnsAsTheSourceColumns()
	{
		List source = Arrays.asList(new Column("A", (short) Types.INTEGER, "INTEGER"),
			new Column("b", (short) Types.INTEGER, "INTEGER"), new Column("C", (short) Types.INTEGER, "INTEGER"));
		Column targetC = new Column("c", (short) Types.INTEGER, "INTEGER");
		Column targetB = new Column("B", (short) Types.INTEGER, "INTEGER");
		List target = Arrays.asList(targetC, new Column("D", (short) Types.INTEGER, "INTEGER"), targetB);

		// A has no target and D has no source, so both drop out. The rest follow the source order
		// b, C while matching the target's c and B ignoring case.
		assertEquals(Arrays.asList(targetB, targetC), DatabaseHelper.sortColumns(source, target));
	}
}
