/*
 * Exercises ValidateTransferEnvironment both as an Ant task and through main, over two domains,
 * release and jcr, built from TARGET. Most tests configure the task directly on an Ant Project
 * whose properties hold the target values plus source.-prefixed copies, with chosen values
 * overridden. Each test then either expects execute to pass or reads the last logged message after
 * a BuildException, to tell which checker failed.
 */
package com.ibm.wps.config.db.validation;

import static com.ibm.wps.config.db.TestDatabases.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.wps.config.db.util.LogContainer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ValidateTransferEnvironmentTest
{
	static final String ERROR = "The transfer environment is not valid: properties that must differ are the same.";

	/**
	 * Both domains differ in every compared value, so an unchanged copy passes the domain and
	 * datasource checks; source and target differ only through jdbc:t being rewritten.
	 */
	static final String TARGET = "release.DbType=derby\nrelease.DbSchema=REL\nrelease.DbName=reldb\nrelease.DbUrl=jdbc:t1\n"
		+ "release.DbUser=wps\nrelease.DataSourceName=relDS\njcr.DbType=derby\njcr.DbSchema=JCR\njcr.DbName=jcrdb\n"
		+ "jcr.DbUrl=jdbc:t2\njcr.DbUser=wps\njcr.DataSourceName=jcrDS\n";

	@TempDir
	Path dir;

	private String write(String name, String content) throws Exception
	{
		Path file = dir.resolve(name);
		Files.write(file, content.getBytes("UTF-8"));
		return file.toString();
	}

	private void runBuild(String sourceFile) throws Exception
	{
		// target.properties is written while the build file's text is built, so it exists before
		// Ant parses the taskdef and runs the target check.
		String build = write("build.xml", "<project name='t'>"
			+ "<taskdef name='validateenvironment' classname='com.ibm.wps.config.db.validation.ValidateTransferEnvironment'/>"
			+ "<target name='check'><validateenvironment sourceFile='" + sourceFile + "' targetFile='"
			+ write("target.properties", TARGET) + "' domainList='release,jcr' checkSourceTargetPropList='DbUrl,DbName'"
			+ " checkDomainPropList='DbName' checkDatasources='true' installRoot='" + dir + "'/></target></project>");
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, new java.io.File(build));
		project.executeTarget("check");
	}

	@Test
	public void theTaskPassesWhenTheTargetFileDiffersAndMainFailsWhenItDoesNot() throws Exception
	{
		// Turning jdbc:t1 into jdbc:s1 makes the source DbUrl differ, so the build passes; main
		// then fails when one file serves as both source and target.
		runBuild(write("source.properties", TARGET.replace("jdbc:t", "jdbc:s")));

		String same = write("same.properties", TARGET);
		BuildException e = assertThrows(BuildException.class, () -> ValidateTransferEnvironment.main(new String[] {
			"-sourcefile", same, "-targetfile", same, "-domainlist", "release,jcr", "-sourcechecklist", "DbUrl,DbName",
			"-domainchecklist", "DbName", "-installRoot", dir.toString() }));
		assertTrue(e.getMessage().contains(ERROR), e.getMessage());
	}

	/** a task on a project holding the target properties, the source's under source., and the changes */
	private ValidateTransferEnvironment task(String domains, String... changes)
	{
		// Insertion order keeps each change after the defaults, so a change to an existing key
		// replaces its value.
		Map<String, String> properties = new LinkedHashMap<String, String>();
		for (String line : TARGET.split("\n"))
		{
			String[] pair = line.split("=");
			properties.put(pair[0], pair[1]);
			// For example jcr.DbUrl=jdbc:t2 also gives source.jcr.DbUrl=jdbc:s2, so the
			// source/target DbUrl check passes unless a change undoes it.
			properties.put("source." + pair[0], pair[1].replace("jdbc:t", "jdbc:s"));
		}
		for (int i = 0; i < changes.length; i += 2)
		{
			// Changes come as key/value pairs, so an odd count ends in an index error.
			properties.put(changes[i], changes[i + 1]);
		}
		Project project = new Project();
		for (Map.Entry<String, String> property : properties.entrySet())
		{
			project.setProperty(property.getKey(), property.getValue());
		}
		ValidateTransferEnvironment task = new ValidateTransferEnvironment();
		task.setProject(project);
		task.setInstallRoot(dir.toString());
		task.setDomainList(domains);
		task.setCheckSourceTargetPropList("DbUrl");
		task.setcheckDomainPropList("DbName,DbSchema");
		task.setCheckDatasources("true");
		return task;
	}

	/** the detail that the failing check logged */
	private String failure(ValidateTransferEnvironment task)
	{
		List<String> messages = capture(LogContainer.getLogger(ValidateTransferEnvironment.class));
		assertThrows(BuildException.class, task::execute);
		// The last captured message is taken as the failing check's detail; an empty list would
		// make get throw instead.
		return messages.get(messages.size() - 1);
	}

	@Test
	public void domainsMustDifferInOneOfTheDomainProperties()
	{
		// Only DbName matches here, reldb against RELDB, so the domains still differ in DbSchema
		// and the task passes.
		task("release,jcr", "jcr.DbName", "RELDB").execute();

		// With DbSchema rel against REL both listed properties now match, so the expectation
		// implies the comparison ignores case.
		assertEquals(ERROR + " :: Domain Checker - DbName,DbSchema",
			failure(task("release,jcr", "jcr.DbName", "RELDB", "jcr.DbSchema", "rel")));
	}

	@Test
	public void domainsOnDifferentDatabasesMustUseDifferentDatasources()
	{
		// The domains differ in DbUrl and DbName, so they count as different databases, and relDS
		// against RELds counts as the same datasource despite the case change.
		assertEquals(ERROR + " :: Datasource Checker properties checked: DbUrl,DbName,DbType,DbUser - invalid datasource values: relDS,RELds",
			failure(task("release,jcr", "jcr.DataSourceName", "RELds")));
	}

	@Test
	public void anISeriesSchemaIsAtMostTenCharacters()
	{
		// TENCHARSXX has ten characters and passes, while ELEVENCHARS has eleven and fails.
		task("release,jcr", "release.DbType", "DB2_ISERIES", "release.DbSchema", "TENCHARSXX").execute();

		BuildException e = assertThrows(BuildException.class,
			task("release,jcr", "release.DbType", "DB2_ISERIES", "release.DbSchema", "ELEVENCHARS")::execute);
		assertTrue(e.getMessage().contains("iSeries schema ELEVENCHARS is too long"), e.getMessage());
	}

	@Test
	public void theFeedbackDomainIsLeftOutUnlessFeedbackIsConfigured()
	{
		String[] feedback = { "feedback.DbType", "derby", "feedback.DbSchema", "FDBK", "feedback.DbName", "fdbkdb",
			"feedback.DbUrl", "jdbc:f", "source.feedback.DbUrl", "jdbc:f", "feedback.DbUser", "wps",
			"feedback.DataSourceName", "fdbkDS" };
		// The feedback source and target both use jdbc:f; without is.feedbackconfigured the run
		// still passes, so feedback is not checked.
		task("release,jcr,feedback", feedback).execute();

		ValidateTransferEnvironment configured = task("release,jcr,feedback", feedback);
		// With is.feedbackconfigured set, even to false, feedback is checked, and its equal DbUrl
		// fails the source/target check.
		configured.getProject().setProperty("is.feedbackconfigured", "false");
		assertEquals(ERROR + " :: Source/Target Checker - DbUrl", failure(configured));
	}
}
