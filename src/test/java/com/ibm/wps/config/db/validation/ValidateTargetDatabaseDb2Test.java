/*
 * Runs ValidateTargetDatabaseDb2.main against a fresh embedded Derby database and checks that the
 * JDBC driver's name shows up among the captured log messages.
 */
package com.ibm.wps.config.db.validation;

import static com.ibm.wps.config.db.TestDatabases.capture;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wps.config.db.util.LogContainer;

import java.util.List;

import org.junit.jupiter.api.Test;

public class ValidateTargetDatabaseDb2Test
{
	@Test
	public void printsTheDatabaseInformation() throws Exception
	{
		String url = newDerbyUrl();
		// Capturing starts before main runs, on the logger LogContainer returns for
		// ValidateTargetDatabaseOracle, which is where the driver line is expected.
		List<String> messages = capture(LogContainer.getLogger(ValidateTargetDatabaseOracle.class));

		ValidateTargetDatabaseDb2.main(new String[] { "-user", "wps", "-password", "wps", "-url", url, "-driver",
			"org.apache.derby.jdbc.EmbeddedDriver" });

		assertTrue(messages.contains("Driver Name:             Apache Derby Embedded JDBC Driver"), messages.toString());
	}
}
