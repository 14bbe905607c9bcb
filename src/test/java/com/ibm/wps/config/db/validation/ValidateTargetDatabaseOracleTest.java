/*
 * Runs ValidateTargetDatabaseOracle.main against OracleStandIn's H2 database in Oracle mode, with
 * a properties file of accepted character sets and required roles, then asserts on the captured
 * log lines. The validate helper starts capturing before it calls main, so each run's messages
 * land in the list it returns.
 */
package com.ibm.wps.config.db.validation;

import static com.ibm.wps.config.db.TestDatabases.capture;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wps.config.db.util.LogContainer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ValidateTargetDatabaseOracleTest
{
	@TempDir
	Path dir;

	private List<String> validate(String user, String password, String properties)
	{
		List<String> messages = capture(LogContainer.getLogger(ValidateTargetDatabaseOracle.class));
		ValidateTargetDatabaseOracle.main(new String[] { "-user", user, "-password", password, "-url", OracleStandIn.URL,
			"-driver", "org.h2.Driver", "-properties", properties });
		return messages;
	}

	@Test
	public void reportsACharacterSetOutsideLcsAndARoleMissingFromTheSession() throws Exception
	{
		OracleStandIn.create();
		// The expectations mean WE8ISO8859P1 is not the database's character set, AL16UTF16 is its
		// national one, and the roles CONNECT and SELECT_CATALOG_ROLE are not all active in
		// VALIDATOR's session.
		List<String> messages = validate("VALIDATOR", "validator",
			OracleStandIn.properties(dir, "WE8ISO8859P1", "AL16UTF16", "CONNECT,SELECT_CATALOG_ROLE"));

		assertTrue(messages.contains("Validation of the Character Set unsuccessful"), messages.toString());
		assertTrue(messages.contains("Validation of the National Character Set successful"), messages.toString());
		assertTrue(messages.contains("Validation of user roles unsuccessful"), messages.toString());
	}

	@Test
	public void aDbaSkipsTheRoleCheck() throws Exception
	{
		OracleStandIn.create();
		// wps is the database's admin, so neither role message may appear even though MISSING_ROLE
		// is required; NCS UTF8 fails where AL16UTF16 passed above.
		List<String> messages = validate("wps", "wps", OracleStandIn.properties(dir, "AL32UTF8", "UTF8", "MISSING_ROLE"));

		assertTrue(messages.contains("Validation of the National Character Set unsuccessful"), messages.toString());
		assertFalse(messages.contains("Validation of user roles unsuccessful"), messages.toString());
		assertFalse(messages.contains("Validation of user roles successful"), messages.toString());
	}
}
