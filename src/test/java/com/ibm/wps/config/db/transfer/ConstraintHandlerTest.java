/*
 * Runs ConstraintHandler.main against a Derby database and reads the two scripts it writes under
 * config/DBTransfer/wps of the install root. For each database type, only SELFREF, whose composite
 * foreign key references itself, gets statements; the plain key from CHILD to PARENT gets none.
 * The arguments are install root, dbType, user, password, URL, driver and schema.
 */
package com.ibm.wps.config.db.transfer;

import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

public class ConstraintHandlerTest
{
	@TempDir
	Path root;

	private String read(String name) throws Exception
	{
		// Newlines become spaces and the ends are trimmed, so a script of several lines compares
		// as one line.
		return new String(Files.readAllBytes(root.resolve("config/DBTransfer/wps/" + name)), "UTF-8").replace("\n", " ").trim();
	}

	/**
	 * derby and db2 get the schema as lower-case s, yet their expected scripts name S. In the db2
	 * forms, both key columns are joined as PA, PB and A, B, and the key's ON DELETE CASCADE rule
	 * is kept.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"derby | s | SET CONSTRAINTS FOR S.SELFREF DISABLED; | SET CONSTRAINTS FOR S.SELFREF ENABLED;",
		"db2 | s | ALTER TABLE S.SELFREF DROP CONSTRAINT SELF_FK;"
			+ " | ALTER TABLE S.SELFREF ADD CONSTRAINT SELF_FK FOREIGN KEY (PA, PB) REFERENCES S.SELFREF (A, B) ON DELETE CASCADE;",
		"sqlserver | S | ALTER TABLE S.SELFREF NOCHECK CONSTRAINT ALL; | ALTER TABLE S.SELFREF CHECK CONSTRAINT ALL;",
		"db2_zos | S | ALTER TABLE S.SELFREF DROP CONSTRAINT SELF_FK; ? COMMIT;"
			+ " | ALTER TABLE S.SELFREF ADD CONSTRAINT SELF_FK FOREIGN KEY (PA, PB) REFERENCES S.SELFREF (A, B) ON DELETE CASCADE; ? COMMIT;" })
	public void writesStatementsForTheSelfReferencingTablesAlone(String dbType, String schema, String disable, String enable)
		throws Exception
	{
		String url = newDerbyUrl();
		execute(url, "CREATE SCHEMA S",
			"CREATE TABLE S.SELFREF (A INT NOT NULL, B INT NOT NULL, PA INT, PB INT, PRIMARY KEY (A, B),"
				+ " CONSTRAINT SELF_FK FOREIGN KEY (PA, PB) REFERENCES S.SELFREF (A, B) ON DELETE CASCADE)",
			"CREATE TABLE S.PARENT (ID INT NOT NULL PRIMARY KEY)",
			"CREATE TABLE S.CHILD (ID INT, PARENT_ID INT REFERENCES S.PARENT (ID))");
		// Both the log directory and the script directory are created first. The next test leaves
		// out the second one to make writing fail.
		new File(root.toFile(), "log").mkdirs();
		new File(root.toFile(), "config/DBTransfer/wps").mkdirs();

		ConstraintHandler.main(new String[] { root.toString(), dbType, "wps", "wps", url,
			"org.apache.derby.jdbc.EmbeddedDriver", schema });

		assertEquals(disable, read("disableConstraints.sql"));
		assertEquals(enable, read("enableConstraints.sql"));
	}

	@Test
	public void aScriptThatCannotBeWrittenFailsTheRun()
	{
		new File(root.toFile(), "log").mkdirs();

		// Without config/DBTransfer/wps the scripts cannot be written, and main is expected to
		// throw an Error, not merely an exception.
		assertThrows(Error.class, () -> ConstraintHandler.main(new String[] { root.toString(), "derby", "wps", "wps",
			newDerbyUrl(), "org.apache.derby.jdbc.EmbeddedDriver", "S" }));
	}
}
