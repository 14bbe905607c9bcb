/*
 * Runs UpdateSequenceIndexTask.main and reads the properties file temp_jcr_params.properties that
 * it writes in the given directory. The arguments are driver, URL, user, password, dbType, schema,
 * table, column or sequence, property key, output directory and a flag. The file must hold exactly
 * one key=value pair.
 */
package com.ibm.wps.config.db.transfer;

import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static com.ibm.wps.config.db.TestDatabases.query;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UpdateSequenceIndexTaskTest
{
	@TempDir
	Path dir;

	private String run(String url, String table) throws Exception
	{
		UpdateSequenceIndexTask.main(new String[] { "org.apache.derby.jdbc.EmbeddedDriver", url, "wps", "wps", "derby", "S",
			table, "ID", "next.id", dir.toString(), "false" });
		// The whole file is compared, so it may carry no header, comment or trailing newline.
		return new String(Files.readAllBytes(dir.resolve("temp_jcr_params.properties")), "UTF-8");
	}

	@Test
	public void writesTheColumnMaximumPlusOneAndOneForAnEmptyTable() throws Exception
	{
		String url = newDerbyUrl();
		execute(url, "CREATE TABLE S.FILLED (ID INT)", "INSERT INTO S.FILLED VALUES (41), (7)", "CREATE TABLE S.EMPTY (ID INT)");

		// The maximum of 41 and 7 is 41, plus one gives 42. An empty table has no maximum and
		// yields 1.
		assertEquals("next.id=42", run(url, "FILLED"));
		assertEquals("next.id=1", run(url, "EMPTY"));
	}

	@Test
	public void anOracleSequenceAdvancesOnceWhateverTheTable() throws Exception
	{
		// H2 in Oracle mode stands in for the oracle dbType, and the flag is true here. The table
		// is passed already qualified as S.ROWS3.
		String url = "jdbc:h2:mem:sequence;MODE=Oracle;DB_CLOSE_DELAY=-1";
		execute(url, "CREATE SCHEMA S", "CREATE SEQUENCE S.SEQ START WITH 41", "CREATE TABLE S.ROWS3 (ID INT)",
			"INSERT INTO S.ROWS3 VALUES (1), (2), (3)");

		UpdateSequenceIndexTask.main(new String[] { "org.h2.Driver", url, "wps", "wps", "oracle", "S", "S.ROWS3", "SEQ",
			"next.id", dir.toString(), "true" });

		assertEquals("next.id=42", new String(Files.readAllBytes(dir.resolve("temp_jcr_params.properties")), "UTF-8"));
		// The sequence starts at 41. A file value of 42 and a following NEXTVAL of 42 show one
		// draw in all, not one per row of ROWS3's three rows.
		assertEquals(Arrays.asList("42"), query(url, "SELECT S.SEQ.NEXTVAL FROM DUAL"));
	}
}
