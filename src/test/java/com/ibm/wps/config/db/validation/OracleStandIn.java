package com.ibm.wps.config.db.validation;

import static com.ibm.wps.config.db.TestDatabases.execute;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The H2 Oracle-mode database of the README's example, with its user VALIDATOR, for the tests.
 */
final class OracleStandIn
{
	static final String URL = "jdbc:h2:mem:oracle;MODE=Oracle;NON_KEYWORDS=VALUE";

	private OracleStandIn()
	{
	}

	/** creates the database, its admin being wps, and keeps it open */
	static void create() throws Exception
	{
		execute(URL + ";DB_CLOSE_DELAY=-1", "RUNSCRIPT FROM 'example/h2-validator.sql'");
	}

	/** writes a properties file of the Oracle checks */
	static String properties(Path dir, String lcs, String ncs, String userRole) throws Exception
	{
		Path file = dir.resolve("oracle.properties");
		Files.write(file, ("LCS=" + lcs + "\nNCS=" + ncs + "\nUserRole=" + userRole + "\n").getBytes("UTF-8"));
		return file.toString();
	}
}
