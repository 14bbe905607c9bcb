package com.ibm.wps.config.db.validation;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.util.LogContainer;

import java.io.FileInputStream;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for database validators. Command-line options and setters fill the shared targetDb, and
 * loadProperties reads the file named by -properties into props.
 */
public abstract class ValidationBase
{
    /** the utility class for logging */
    protected static Logger log = LogContainer.getLogger(ValidateTargetDatabaseOracle.class);    
    
    /** instance of Database for storing target values */
    protected Database targetDb = new Database();
    
    /** the name of the database */
    protected String dbName = "";
    
    /** database.properties file - for performing checks on.  string value of a filename */
    private String properties = "";
    
    protected Properties props = new Properties();
           
    public final void loadProperties() throws DatabaseTransferException
    {
    	try
		{
    		// Any failure to open or read the file is logged as a warning and swallowed, so props
    		// keeps only what was loaded before. A later call merges into the same Properties.
    		FileInputStream is = new FileInputStream(properties);	  
    		try
    		{
    			props.load(is);   
    		}
    		finally
    		{
    			is.close();
    		}
		}
		catch (Exception e)
		{
			log.log(Level.WARNING,
					"Can not load properties file '" + properties + "' ignoring db specific properties: " + e.toString());
		}
	}

	public final void printDatabaseInformation() throws SQLException, AbstractMethodError
	{	
		DatabaseMetaData dbmd= targetDb.getConnection().getMetaData();
	 	log.log(Level.SEVERE, "Product:                 "+dbmd.getDatabaseProductName());
	 	log.log(Level.SEVERE, "Product Version:         "+dbmd.getDatabaseProductVersion());
	 	// These getters were added in JDBC 3.0, and drivers built against an older interface throw
	 	// AbstractMethodError. A failure on one skips the remaining version lines, while driver
	 	// name and version are still logged.
	 	try {
	 			//The following methods may not be implemented by some drivers
        		log.log(Level.SEVERE, "Database Major Version   "+dbmd.getDatabaseMajorVersion());
	 			log.log(Level.SEVERE, "Database Minor Version   "+dbmd.getDatabaseMinorVersion());
        		log.log(Level.SEVERE, "JDBC Major Version       "+dbmd.getJDBCMajorVersion());
				log.log(Level.SEVERE, "JDBC Minor Version       "+dbmd.getJDBCMinorVersion());	        	
        	} catch (SQLException sqle) {
        	} catch (AbstractMethodError ame) {
			}
	 	log.log(Level.SEVERE,"Driver Name:             "+dbmd.getDriverName());
	 	log.log(Level.SEVERE,"Driver Version:          "+dbmd.getDriverVersion());		
	}
    
	/**
	 * parses the command line arguments that were passed into the execute jvm
	 * @param args Its format should look as follows: <br>
	 * 			args = {"-user",
	 *					"dbuser",
	 *					"-password",
	 *					"<password>",
	 *					"-url",
	 *					"jdbc:db2://db.example:50000/SAMPLEDB",
	 *					"-driver",
	 *					"com.ibm.db2.jcc.DB2Driver",
	 *					"-name",
	 *					"WPS.WEB"};   
	 * @return  true if arguments are valid or false otherwise
	 */
	protected final boolean parseArguments(String[] args) {
		// Options are matched ignoring case, and each consumes the next element. Database values
		// go straight into targetDb, so a later setTargetDb replaces them. -properties must be
		// parsed before loadProperties reads the file.
		int i = 0;
		while (i < args.length) {
			String arg = args[i++];
			if (arg.equalsIgnoreCase("-password")) {
				setDbPwd(args[i++]);
			} else if (arg.equalsIgnoreCase("-user")) {
				setDbUser(args[i++]);
			} else if (arg.equalsIgnoreCase("-url")) {
				setDbUrl(args[i++]);
			} else if (arg.equalsIgnoreCase("-driver")) {
				setDbDriver(args[i++]);
			} else if (arg.equalsIgnoreCase("-name")) {
				setDbName(args[i++]);
			} else if (arg.equalsIgnoreCase("-properties")) {
				properties = args[i++];
			} else {
				// An unknown option stops parsing and returns false; options before it stay
				// applied.
				log.log(Level.SEVERE, "unsupported argument " + arg + "\n");
				log.log(Level.SEVERE, "Syntax: ValidateDbInfo");
				log.log(Level.SEVERE, "Required arguments:");
				log.log(Level.SEVERE, "  -user userid");
				log.log(Level.SEVERE, "  -password password");
				log.log(Level.SEVERE, "  -url dbURL");
				log.log(Level.SEVERE, "  -driver dbDriver");
				return false;
			}
		}
		return true;
	}
	
	//============================================================================================================================
	//============================================================================================================================
	//BEGIN SETTERS==============================================================================================================
	//============================================================================================================================
	//============================================================================================================================
	
	/**
	 * sets the properties variable by string value
	 * @param properties
	 */
	public final void setPropertiesFile(String properties){
		this.properties = properties;
	}
	
	public final void setTargetDb(Database db){
		// Replaces the instance that the URL, driver, user and password setters write to, so call
		// it before those setters.
		this.targetDb = db;		
	}
	
    /**
     * sets the local variable for database name via string argument
     * @param dbName
     */
    public final void setDbName(String dbName) {
		// dbName is stored here only, not in targetDb.
		this.dbName = dbName;
	}
	
	/**
	 * sets the database url for the object's embedded Database type instance
	 * @param dbUrl database url
	 */
	public final void setDbUrl(String dbUrl) {
		this.targetDb.setDbUrl(dbUrl);
	}
	
	/**
	 * sets the database driver for the object's embedded Database type instance
	 * @param dbDriver database driver
	 */
	public final void setDbDriver(String dbDriver) {
		this.targetDb.setDbDriver(dbDriver);
	}
	
	/**
	 * sets the database password for the object's embedded Database type instance
	 * @param dbPwd database password
	 */
	public final void setDbPwd(String dbPwd) {
		this.targetDb.setDbPwd(dbPwd);
	}
	
	public final void setDbUser(String dbUser) {
		this.targetDb.setDbUser(dbUser);
	}
}
