/*
 * Calls ValidationDriver.main with a -dbtype and checks the captured log for the checks that type
 * runs: database information for Derby, Oracle character-set, role and pending-transaction checks
 * on OracleStandIn's H2 database, and collation and role checks for SQL Server. An extra -schema
 * option makes the run throw instead.
 */
package com.ibm.wps.config.db.validation;

import static com.ibm.wps.config.db.TestDatabases.capture;
import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.util.LogContainer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ValidationDriverTest
{
	@TempDir
	Path dir;

	@Test
	public void printsTheDatabaseInformationOfADerbyDatabase() throws Exception
	{
		String url = newDerbyUrl();
		List<String> messages = capture(LogContainer.getLogger(ValidateTargetDatabaseOracle.class));

		// With dbtype derby the expected output is the database information, such as the product
		// line.
		ValidationDriver.main(new String[] { "-user", "wps", "-password", "wps", "-url", url, "-driver",
			"org.apache.derby.jdbc.EmbeddedDriver", "-dbtype", "derby", "-installRoot", dir.toString() });

		assertTrue(messages.contains("Product:                 Apache Derby"), messages.toString());
	}

	@Test
	public void anUnsupportedOptionStopsTheRun()
	{
		// The arguments match the first test except for -schema WPS, and that one option is enough
		// to throw DatabaseTransferException.
		assertThrows(DatabaseTransferException.class, () -> ValidationDriver.main(new String[] { "-user", "wps", "-password",
			"wps", "-url", newDerbyUrl(), "-driver", "org.apache.derby.jdbc.EmbeddedDriver", "-dbtype", "derby", "-schema",
			"WPS", "-installRoot", dir.toString() }));
	}

	@Test
	public void runsTheOracleChecksForAnOracleTarget() throws Exception
	{
		OracleStandIn.create();
		// The LCS list accepts either of two character sets, and CONNECT,RESOURCE are the roles
		// VALIDATOR's session is expected to hold, so every check reports success.
		String properties = OracleStandIn.properties(dir, "WE8ISO8859P1,AL32UTF8", "AL16UTF16", "CONNECT,RESOURCE");
		List<String> messages = capture(LogContainer.getLogger(ValidateTargetDatabaseOracle.class));

		ValidationDriver.main(new String[] { "-user", "VALIDATOR", "-password", "validator", "-url", OracleStandIn.URL,
			"-driver", "org.h2.Driver", "-dbtype", "oracle", "-installRoot", dir.toString(), "-properties", properties });

		assertTrue(messages.contains("Validation of the Character Set successful!"), messages.toString());
		assertTrue(messages.contains("Validation of the National Character Set successful"), messages.toString());
		assertTrue(messages.contains("Validation of user roles successful"), messages.toString());
		// This message is expected with a leading newline as part of its text.
		assertTrue(messages.contains("\nValidation of dba_pending_transactions successful"), messages.toString());
	}

	@Test
	public void runsTheSqlServerChecksForASqlServerTarget() throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the driver below can still reach it by the same name.
		execute("jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "RUNSCRIPT FROM 'example/h2-sqlserver.sql'");
		List<String> messages = capture(LogContainer.getLogger(ValidateTargetDatabaseOracle.class));

		// The URL prefix jdbc:sqlserver-standin: is replaced by jdbc:h2:, so the connection
		// reaches the database loaded above, and the EXEC calls it prepares run as row-returning
		// SELECTs.
		ValidationDriver.main(new String[] { "-user", "VALIDATOR", "-password", "validator", "-url",
			"jdbc:sqlserver-standin:mem:sqlserver;MODE=MSSQLServer", "-driver", "standin.SqlServerDriver", "-dbtype",
			"sqlserver", "-installRoot", dir.toString(), "-properties", "example/sqlserver-mismatch.properties", "-name",
			"SQLSERVER", "-case", "insensitive" });

		assertTrue(messages.contains("Collation for SQLSERVER is ENGLISH STRENGTH PRIMARY"), messages.toString());
		assertTrue(messages.contains("Database collation is not valid for this environment."), messages.toString());
		assertTrue(messages.contains("Validation of user roles unsuccessful"), messages.toString());
	}
}
