/*
 * Drives CmdLineTransfer end to end against in-memory Derby and H2 databases. Each test writes a
 * transfer file naming a source and a target with schema S, runs the tool with -xmlFile and
 * -logDir, then reads the target back through TestDatabases.query. Its cases are table overrides,
 * a custom row handler, exact numbers across products, tables with no shared column, case-kept
 * names, and bad arguments or files.
 */
package com.ibm.wps.config.db.transfer;

import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static com.ibm.wps.config.db.TestDatabases.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wps.config.DatabaseTransferException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CmdLineTransferTest
{
	@TempDir
	Path dir;

	/**
	 * ACHILD references PARENT and sorts before it by name, so a copy in plain name order would
	 * insert child rows before their parents. PARENT covers date, CLOB and BLOB columns.
	 */
	static final String[] TABLES = {
		"CREATE TABLE S.PARENT (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20), BORN DATE, NOTE CLOB, DATA BLOB)",
		"CREATE TABLE S.ACHILD (ID INT NOT NULL PRIMARY KEY, PARENT_ID INT REFERENCES S.PARENT (ID), AMOUNT DECIMAL(8,2))",
		"CREATE TABLE S.OLDT (ID INT)",
		"CREATE TABLE S.SKIPPED (ID INT)" };

	/** the source and target of a transfer file, with its table elements */
	static String transferFile(String sourceUrl, String targetUrl, String dbType, String tables)
	{
		// The source is always declared as derby and only the target's dbType varies. The tables
		// text goes in verbatim as table elements, and an empty string means no overrides.
		return "<dbTransfer>"
			+ "<database role='source' dbType='derby' driver='org.apache.derby.jdbc.EmbeddedDriver' url='" + sourceUrl
			+ "' userId='wps' password='wps' schema='S'/>"
			+ "<database role='target' dbType='" + dbType + "' driver='org.apache.derby.jdbc.EmbeddedDriver' url='"
			+ targetUrl + "' userId='wps' password='wps' schema='S'/>" + tables + "</dbTransfer>";
	}

	/** a source holding PARENT, ACHILD, OLDT and SKIPPED with rows; returns its URL */
	static String source() throws Exception
	{
		String url = newDerbyUrl();
		execute(url, TABLES);
		// Row 1 fills every column, while row 2 leaves the date, CLOB and BLOB null, so both
		// values and nulls of those types are copied.
		execute(url,
			"INSERT INTO S.PARENT VALUES (1, 'ada', DATE('2001-03-15'), CAST('note' AS CLOB), CAST(X'CAFE' AS BLOB))",
			"INSERT INTO S.PARENT VALUES (2, 'bob', NULL, NULL, NULL)",
			"INSERT INTO S.ACHILD VALUES (10, 1, 12.50), (11, 2, 3.25)",
			"INSERT INTO S.OLDT VALUES (7)",
			"INSERT INTO S.SKIPPED VALUES (8)");
		return url;
	}

	private String write(String content) throws Exception
	{
		// Every call writes the same dbt.xml in the temporary directory, so a second call replaces
		// the first file.
		File file = dir.resolve("dbt.xml").toFile();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file.getPath();
	}

	@Test
	public void copiesChildRowsAfterTheirParentsWithTheOverridesOfTheFile() throws Exception
	{
		String source = source();
		String target = newDerbyUrl();
		execute(target, TABLES);
		execute(target, "CREATE TABLE S.NEWT (ID INT)");
		// SKIPPED is excluded, OLDT is redirected to NEWT, and PARENT's rows pass through
		// UpperCaseRowHandler.
		String xml = write(transferFile(source, target, "derby",
			"<table sourceName='SKIPPED' exclude='true'/>"
				+ "<table sourceName='OLDT' targetName='NEWT'/>"
				+ "<table sourceName='PARENT' rowHandler='com.ibm.wps.config.db.transfer.UpperCaseRowHandler'/>"));

		new CmdLineTransfer().execute(new String[] { "-xmlFile", xml, "-logDir", dir.toString() });

		// 'ada' and the CLOB 'note' come back upper-cased, so both reach the handler as Strings.
		// The BLOB stays cafe, printed as hexadecimal by query, because it is no String. The date
		// and the nulls pass unchanged.
		assertEquals(Arrays.asList("1|ADA|2001-03-15|NOTE|cafe", "2|BOB|null|null|null"),
			query(target, "SELECT * FROM S.PARENT ORDER BY ID"));
		assertEquals(Arrays.asList("10|1|12.50", "11|2|3.25"), query(target, "SELECT * FROM S.ACHILD ORDER BY ID"));
		assertEquals(Arrays.asList("7"), query(target, "SELECT * FROM S.NEWT"));
		// An empty OLDT shows that the redirected rows go only into NEWT, not also into the table
		// of the same name.
		assertTrue(query(target, "SELECT * FROM S.OLDT").isEmpty());
		assertTrue(query(target, "SELECT * FROM S.SKIPPED").isEmpty());
	}

	/** copies schema S of the source into the target, the target being of the type */
	private void transfer(String source, String target, String dbType) throws Exception
	{
		String xml = write(transferFile(source, target, dbType, ""));
		new CmdLineTransfer().execute(new String[] { "-xmlFile", xml, "-logDir", dir.toString() });
	}

	/**
	 * 9007199254740993 is 2^53+1, which a double cannot hold: it would land on 9007199254740992.
	 * The 20 digits of A likewise exceed a double, so any pass through floating point would change
	 * the expected text.
	 */
	@Test
	public void exactNumbersKeepEveryDigit() throws Exception
	{
		// an H2 NUMERIC and BIGINT into Derby DECIMALs, then a Derby DECIMAL into an H2 NUMERIC
		String h2 = "jdbc:h2:mem:numbers;DB_CLOSE_DELAY=-1";
		execute(h2, "CREATE SCHEMA S", "CREATE TABLE S.N (A NUMERIC(20,2), B BIGINT)",
			"INSERT INTO S.N VALUES (123456789012345678.91, 9007199254740993)");
		String derby = newDerbyUrl();
		execute(derby, "CREATE TABLE S.N (A DECIMAL(20,2), B DECIMAL(19,0))");
		String h2Target = "jdbc:h2:mem:numbers2;DB_CLOSE_DELAY=-1";
		execute(h2Target, "CREATE SCHEMA S", "CREATE TABLE S.N (A NUMERIC(20,2), B NUMERIC(19,0))");

		transfer(h2, derby, "derby");
		// The second hop reads the Derby database filled by the first, so both steps must keep
		// every digit.
		transfer(derby, h2Target, "h2");

		assertEquals(Arrays.asList("123456789012345678.91|9007199254740993"), query(derby, "SELECT * FROM S.N"));
		assertEquals(Arrays.asList("123456789012345678.91|9007199254740993"), query(h2Target, "SELECT * FROM S.N"));
	}

	/**
	 * The source table has only A and the target only B. The test expects the run to finish
	 * without an exception and to leave the target empty.
	 */
	@Test
	public void anEmptyTableWithoutASharedColumnIsPassedOver() throws Exception
	{
		String source = newDerbyUrl();
		execute(source, "CREATE TABLE S.T (A INT)");
		String target = newDerbyUrl();
		execute(target, "CREATE TABLE S.T (B INT)");

		transfer(source, target, "derby");

		assertTrue(query(target, "SELECT * FROM S.T").isEmpty());
	}

	/**
	 * DATABASE_TO_UPPER=FALSE makes H2 keep the case of names, so the target holds both a table
	 * emp and a view EMP over it.
	 */
	@Test
	public void aTargetTableNamedAsATargetViewIsReadUnderItsOwnName() throws Exception
	{
		// databases that keep the case of names: the target's table emp goes with its view EMP
		String source = "jdbc:h2:mem:views;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1";
		execute(source, "CREATE SCHEMA S", "CREATE TABLE S.BASE (ID INT)", "INSERT INTO S.BASE VALUES (5)",
			"CREATE VIEW S.emp AS SELECT ID FROM S.BASE");
		String target = "jdbc:h2:mem:views2;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1";
		execute(target, "CREATE SCHEMA S", "CREATE TABLE S.emp (ID INT)", "CREATE VIEW S.EMP AS SELECT ID FROM S.emp");

		transfer(source, target, "h2");

		// Row 5 of the source view emp must arrive in table emp, even though the view EMP matches
		// that name ignoring case.
		assertEquals(Arrays.asList("5"), query(target, "SELECT * FROM S.emp"));
	}

	@Test
	public void anUnknownArgumentIsRejected()
	{
		DatabaseTransferException e = assertThrows(DatabaseTransferException.class,
			() -> new CmdLineTransfer().execute(new String[] { "-logDir", dir.toString(), "-bogus", "x" }));
		// The message is compared exactly, so changing its wording breaks this test.
		assertEquals("Invalid Arguments", e.getMessage());
	}

	@Test
	public void aFaultyTransferFileStopsTheTransfer() throws Exception
	{
		String source = source();
		String target = newDerbyUrl();
		execute(target, TABLES);
		// The attribute is misspelt as exlude. The run must fail, and SKIPPED must stay empty, so
		// the table is not copied.
		String misspelt = write(transferFile(source, target, "derby", "<table sourceName='SKIPPED' exlude='true'/>"));

		assertThrows(DatabaseTransferException.class,
			() -> new CmdLineTransfer().execute(new String[] { "-xmlFile", misspelt, "-logDir", dir.toString() }));
		assertTrue(query(target, "SELECT * FROM S.SKIPPED").isEmpty());

		String xml = write(transferFile(source, target, "derby", "<table sourceName='OLDT' tableHandler='no.such.Handler'/>"));
		DatabaseTransferException e = assertThrows(DatabaseTransferException.class,
			() -> new CmdLineTransfer().execute(new String[] { "-xmlFile", xml, "-logDir", dir.toString() }));
		// An unloadable tableHandler class fails with this exact message.
		assertEquals("The handler class could not be loaded.", e.getMessage());
	}
}
