/*
 * Runs a transfer through Ant instead of the command line. It writes a transfer file that
 * redirects OLDT to NEWT, plus a build file whose dbtransfer task points at it, and runs that
 * target through Ant's Project. It reuses source(), TABLES and transferFile from
 * CmdLineTransferTest.
 */
package com.ibm.wps.config.db.transfer;

import static com.ibm.wps.config.db.TestDatabases.execute;
import static com.ibm.wps.config.db.TestDatabases.newDerbyUrl;
import static com.ibm.wps.config.db.TestDatabases.query;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AntTransferTest
{
	@TempDir
	Path dir;

	@Test
	public void theTaskCopiesTheRowsIntoTheOverridingTargetTable() throws Exception
	{
		String source = CmdLineTransferTest.source();
		String target = newDerbyUrl();
		// The target gets the same tables as the source, plus NEWT, the table the file names as
		// OLDT's target.
		execute(target, CmdLineTransferTest.TABLES);
		execute(target, "CREATE TABLE S.NEWT (ID INT)");
		Path xml = dir.resolve("dbt.xml");
		Files.write(xml, CmdLineTransferTest.transferFile(source, target, "derby",
			"<table sourceName='OLDT' targetName='NEWT'/>").getBytes("UTF-8"));
		Path build = dir.resolve("build.xml");
		Files.write(build, ("<project name='t'>"
			+ "<taskdef name='dbtransfer' classname='com.ibm.wps.config.db.transfer.AntTransfer'/>"
			+ "<target name='transfer'><dbtransfer inputFile='" + xml + "' installRoot='" + dir + "'/></target>"
			+ "</project>").getBytes("UTF-8"));

		Project project = new Project();
		// init loads Ant's default task definitions, which the taskdef element of the build file
		// needs before configureProject parses it.
		project.init();
		ProjectHelper.configureProject(project, build.toFile());
		project.executeTarget("transfer");

		assertEquals(Arrays.asList("7"), query(target, "SELECT * FROM S.NEWT"));
		// The ACHILD rows show that the tables without an override in the file are copied as well.
		assertEquals(Arrays.asList("10|1|12.50", "11|2|3.25"), query(target, "SELECT * FROM S.ACHILD ORDER BY ID"));
	}
}
