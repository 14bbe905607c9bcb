/*
 * Command-line tool that checks whether a target database is ready for use. main parses flags into
 * this driver and its shared Database object, attaches the log file, initializes the database, and
 * then runs the validator chosen by the database's numeric type. The calls must run in that order:
 * the log path needs installRoot from parsing, and the validators need the initialized Database.
 * The connection is closed in a finally block whether or not validation succeeds.
 */
package com.ibm.wps.config.db.validation;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.util.LogContainer;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ValidationDriver
{
	private static Logger log = LogContainer.getLogger(ValidationDriver.class);
	
	/**
	 * Connection settings from the flags are stored here and handed to whichever validator runs,
	 * so all of them use the same Database instance.
	 */
	private Database targetDb = new Database(); 


	public ValidationDriver()
	{
		super();
	}
	
	public void initializeLogger() throws DatabaseTransferException
	{
		try
		{
			// With no -installRoot the path becomes "/Validate_Database.log" at the filesystem
			// root, so this must run after parseArguments.
			LogContainer.setLogFile(log, installRoot + "/Validate_Database.log");
		}
		catch (DatabaseTransferException e)
		{
			throw new DatabaseTransferException(e);	
		}  	
	}
	
	/**
	 * Properties are loaded before any check. An exception from one check propagates to main and
	 * skips the checks after it.
	 */
	public void executeValidateOracle() throws DatabaseTransferException, SQLException
	{
		ValidateTargetDatabaseOracle valTargetDbOracle =  new ValidateTargetDatabaseOracle();

		valTargetDbOracle.setTargetDb(this.targetDb);
		valTargetDbOracle.setPropertiesFile(this.properties);
		valTargetDbOracle.loadProperties();
		valTargetDbOracle.printDatabaseInformation();
		valTargetDbOracle.displayDatabaseCompatibleLevel();
		valTargetDbOracle.validateCharacterSet();
		valTargetDbOracle.validateNationalCharacterSet();
		valTargetDbOracle.validateRolePermissions();
		valTargetDbOracle.validateSessionPermissions();
		valTargetDbOracle.validateDBATransactionAccess();
		valTargetDbOracle.validateDatabaseParameters();

	}
	
	public void executeValidateSQLServer() throws DatabaseTransferException, SQLException
	{
		ValidateTargetDatabaseSQLServer valTargetDbSqlServer =  new ValidateTargetDatabaseSQLServer();

		// Copied before checkCaseSensitivity runs so that check sees the -case value from the
		// command line.
		valTargetDbSqlServer.caseSensitive = caseSensitive;
		valTargetDbSqlServer.setTargetDb(this.targetDb);
		valTargetDbSqlServer.setDbName(this.dbName);
		valTargetDbSqlServer.setPropertiesFile(this.properties);
		valTargetDbSqlServer.loadProperties();
		valTargetDbSqlServer.printDatabaseInformation();
		valTargetDbSqlServer.checkCaseSensitivity();
		valTargetDbSqlServer.checkDefaultDatabase();
		valTargetDbSqlServer.checkUserPermissionsOnDatabase();
		
	}	
	
	/**
	 * The Db2 path sets no properties file and only prints database information.
	 */
	public void executeValidateDb2() throws DatabaseTransferException, SQLException {
		ValidateTargetDatabaseDb2 valTargetDbDb2 = new ValidateTargetDatabaseDb2();
		valTargetDbDb2.setTargetDb(this.targetDb);
		valTargetDbDb2.setDbName(this.dbName);
		valTargetDbDb2.printDatabaseInformation();
	}

	/**
	 * Each recognized flag, matched ignoring case, consumes the argument after it. A repeated flag
	 * overwrites the earlier value. For example, "-USER a -user b" leaves the user as b. The first
	 * unknown flag logs the usage text and returns false without reading the remaining arguments.
	 */
	private boolean parseArguments(String args[])
	{
		String argv;
		int i = 0;

		while (i < args.length)
		{
			argv = args[i++];

			if (argv.equalsIgnoreCase("-password"))
			{
				setDbPwd(args[i++]);
				continue;
			}
			if (argv.equalsIgnoreCase("-user"))
			{
				setDbUser(args[i++]);
				continue;
			}
			if (argv.equalsIgnoreCase("-url"))
			{
				setDbUrl(args[i++]);
				continue;
			}
			if (argv.equalsIgnoreCase("-driver"))
			{
				setDbDriver(args[i++]);
				continue;
			}
			if (argv.equalsIgnoreCase("-name"))
			{
				setDbName(args[i++]);
				continue;
			}
			if (argv.equalsIgnoreCase("-properties"))
			{
				properties = args[i++];
				continue;
			}
			if (argv.equalsIgnoreCase("-dbtype"))
			{
				this.targetDb.setDbType(args[i++]);
				continue;
			}
			if (argv.equalsIgnoreCase("-installRoot"))
			{
				this.installRoot= args[i++];
				continue;
			}		
			if (argv.equalsIgnoreCase("-case"))
			{
				// Only "sensitive", in any case, sets true. For example, "SENSITIVE" gives true,
				// while "insensitive" or "yes" gives false.
				if (args[i++].equalsIgnoreCase("sensitive"))
				{
					this.caseSensitive = true;
				}  
				else
				{
					this.caseSensitive = false;
				}  
				
				continue;
			}			
 
			log.log(Level.SEVERE, "unsupported argument: " + argv);
			log.log(Level.SEVERE, "Syntax: ValidateDbInfo");
			log.log(Level.SEVERE, "Required arguments:");
			log.log(Level.SEVERE, "  -user userid");
			log.log(Level.SEVERE, "  -password password");
			log.log(Level.SEVERE, "  -url dbURL");
			log.log(Level.SEVERE, "  -driver dbDriver");

			return false;
		}

		return true;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public void setDbUrl(String dbUrl)
	{
		targetDb.setDbUrl(dbUrl);
	}

	public void setDbDriver(String dbDriver)
	{
		targetDb.setDbDriver(dbDriver);
	}

	public void setDbPwd(String dbPwd)
	{
		targetDb.setDbPwd(dbPwd);
	}

	public void setDbUser(String dbUser)
	{
		targetDb.setDbUser(dbUser);
	}

	private String dbName = "";
	
	private String properties = "";
	/**
	 * Stays true when -case is not given.
	 */
	public boolean caseSensitive = true;
	private String installRoot = "";


	public static void main(String[] args) throws DatabaseTransferException, SQLException
	{
		ValidationDriver valDriver = new ValidationDriver();

		if (!valDriver.parseArguments(args))
		{
			// Thrown before initializeLogger, so the usage lines above go to the logger before the
			// log file is attached.
			throw new DatabaseTransferException("Invalid Arguments");
		}
		valDriver.initializeLogger();		
		valDriver.targetDb.initDbClass();
        valDriver.targetDb.init();

        try
		{
		//Check DB type to decide how and which database to validate
			if (valDriver.targetDb.getDbType() == 4)
			{
				valDriver.executeValidateOracle();				
			}
			else if (valDriver.targetDb.getDbType() == 5)
			{
				valDriver.executeValidateSQLServer();
			}
			else
			{
				// Every type other than 4 and 5, including 0, is validated on the Db2 path.
				valDriver.executeValidateDb2();
			}      		
		}
		catch(Exception e)
		{
			// Validation errors are logged and not rethrown, so main still returns normally after
			// a failed check.
			log.log(Level.SEVERE, "Error executing validation", e);
		}
		finally 
		{
		    // type 0 is Cloudscape, which needs its own shutdown
		    if (valDriver.targetDb.getDbType() == 0) 
		    {
		        valDriver.targetDb.closeCloudscape(valDriver.targetDb.getDbDriver(), valDriver.targetDb.getDbUrl(), valDriver.targetDb.getDbUser(), valDriver.targetDb.getDbPwd());
		    } else
		    {
		        // Every type except 0 is closed through close().
		        valDriver.targetDb.close();
		        log.info ("closing db connection");
		    }
		}
	}

}
