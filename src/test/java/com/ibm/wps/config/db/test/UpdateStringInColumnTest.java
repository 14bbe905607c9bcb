/*
 * Runs UpdateStringInColumn against an in-memory Derby table and checks, row by row, which PATH
 * values it rewrites and how.
 */
package com.ibm.wps.config.db.test;

import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static com.ibm.wps.config.db.TestDatabases.query;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class UpdateStringInColumnTest
{
	@Test
	public void rewritesEveryRowHoldingTheOldStringOnce() throws Exception
	{
		String url = newDerbyUrl();
		execute(url, "CREATE TABLE S.T (ID INT, PATH VARCHAR(100))",
			"INSERT INTO S.T VALUES (1, 'C:\\old\\a'), (2, 'C:/old/b'), (3, 'C:\\other\\c'), (4, 'C:\\old\\a'), (5, NULL),"
				+ " (6, 'C:/old/archive/a')");

		// The arguments are, in order: URL, user, password, driver class, column, schema, table,
		// old string and new string.
		UpdateStringInColumn.main(new String[] { url, "wps", "wps", "org.apache.derby.jdbc.EmbeddedDriver", "PATH", "S", "T",
			"C:\\old", "C:\\old\\archive" });

		// The expected rows show that a value holding the old string with either slash comes back
		// with forward slashes. Row 6 already holds C:/old/archive and still turns into
		// C:/old/archive/archive/a, so one run replaces again. Row 3 lacks the old string and
		// keeps its backslashes, and the NULL of row 5 stays NULL.
		assertEquals(Arrays.asList("1|C:/old/archive/a", "2|C:/old/archive/b", "3|C:\\other\\c", "4|C:/old/archive/a", "5|null",
			"6|C:/old/archive/archive/a"), query(url, "SELECT * FROM S.T ORDER BY ID"));
	}
}
