package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.util.DatabaseConnectionHelper;
import com.ibm.wps.config.db.util.LogContainer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;

/**
 * Ant task to support transferring data from one database to another.
 */
public class AntTransfer extends DatabaseConnectionHelper {

    /**
     * reference to log
     */
    private Logger log = LogContainer.getLogger(this.getClass());
    private String inputFile = null;
    private Database targetDb = new Database();
    private Database sourceDb = new Database();
    /**
     * Defaults to the working directory when setInstallRoot is never called.
     */
    private String installRoot = ".";

    /**
     * Takes the parameters from ant and transfers the database to another.
     * 
     */
    public void execute() throws BuildException {
        try {
            // The log file is set first, so the steps below log to it.
            LogContainer.setLogFile(installRoot + "/Database_transfer%g.log");
            // Without an input file, both databases are described only by the attributes passed
            // through the setters below.
            if (null != inputFile) {
                // Initialize the DomProcessor
                DomProcessor.init(inputFile);
                // parse the DataBase related elements that will be used.
                DomProcessor.parseDatabaseElements(sourceDb, targetDb);
            }
            sourceDb.setSource(true);
            //We'll have the connections set up before we use them.
            prepareConnections();
            // start the transfer engine
            TransferEngine engine = new TransferEngine();
            // This runs only after both connections are open.
            engine.execute(sourceDb, targetDb);
        } catch (Throwable t) {
            // Any Throwable, including Errors, is logged and rethrown as a BuildException so that
            // Ant fails the build.
            log.log(Level.SEVERE, "error.executing.transfer", t);
            throw new BuildException(t);
        }

    }

    /**
     * Creates connections to the source and target databases so that we have
     * them available.
     */
    private void prepareConnections() {
        // Fix the database URLs for SQL Server.
        sourceDb.fixSqlServerUrl();
        // The URLs are adjusted before they are handed to the helper below.
        targetDb.fixSqlServerUrl();
        
        super.execute();
        log.info("Attempting to set source database connection");
        super.setUserid(sourceDb.getDbUser());
        super.setPassword(sourceDb.getDbPwd());
        super.setUrl(sourceDb.getDbUrl());
        super.setDriver(sourceDb.getDbDriver());

        // The helper holds one set of connection settings at a time. The source connection must
        // therefore be taken before the settings are overwritten for the target.
        sourceDb.setConnection(super.getConnection());
        
        log.info("Source database connection set successfully");
        log.info("Attempting to set target database connection");
        //get the target connection
        super.setUserid(targetDb.getDbUser());
        super.setPassword(targetDb.getDbPwd());
        super.setUrl(targetDb.getDbUrl());
        super.setDriver(targetDb.getDbDriver());        

        targetDb.setConnection(super.getConnection());
        
        log.info("Target database connection set successfully");

    }

    /**
     * Sets the targetDbPwd.
     * @param targetDbPwd
     */
    public void setTargetDbPwd(String targetDbPwd) {
        targetDb.setDbPwd(targetDbPwd);
    }

    /**
     * Sets the targetDbUser.
     * @param targetDbUser
     */
    public void setTargetDbUser(String targetDbUser) {
        targetDb.setDbUser(targetDbUser);
    }

    /**
     * Sets the targetDbSchema.
     * @param targetDbSchema
     */
    public void setTargetDbSchema(String targetDbSchema) {
        // The name is used as given, with no change to its case.
        targetDb.setDbSchema(new Schema(targetDbSchema));
    }
    
    /**
     * Sets the targetDbDriver.
     * @param targetDbDriver
     */
    public void setTargetDbDriver(String targetDbDriver) {
        targetDb.setDbDriver(targetDbDriver);
    }

    /**
     * Sets the targetDbUrl.
     * @param targetDbUrl
     */
    public void setTargetDbUrl(String targetDbUrl) {
        targetDb.setDbUrl(targetDbUrl);
    }

    /**
     * Sets the targetDbType.
     * @param targetDbType
     */
    public void setTargetDbType(String targetDbType) {
        targetDb.setDbType(targetDbType);
    }

    /**
     * Sets the sourceDbPwd.
     * @param sourceDbPwd
     */
    public void setSourceDbPwd(String sourceDbPwd) {
        sourceDb.setDbPwd(sourceDbPwd);
    }

    /**
     * Sets the sourceDbUser.
     * @param sourceDbUser
     */
    public void setSourceDbUser(String sourceDbUser) {
        sourceDb.setDbUser(sourceDbUser);
    }

    /**
     * Sets the sourceDbSchema.
     * @param sourceDbSchema
     */
    public void setSourceDbSchema(String sourceDbSchema) {
        sourceDb.setDbSchema(new Schema(sourceDbSchema));
    }
    
    /**
     * Sets the sourceDbDriver.
     * @param sourceDbDriver
     */
    public void setSourceDbDriver(String sourceDbDriver) {
        sourceDb.setDbDriver(sourceDbDriver);
    }

    /**
     * Sets the sourceDbUrl.
     * @param sourceDbUrl
     */
    public void setSourceDbUrl(String sourceDbUrl) {
        sourceDb.setDbUrl(sourceDbUrl);
    }

    /**
     * Sets the sourceDbType.
     * @param sourceDbType
     */
    public void setSourceDbType(String sourceDbType) {
        sourceDb.setDbType(sourceDbType);
    }

    /**
     * Sets the inputFile.
     * 
     * @param inputFile
     *            The inputFile to set
     */
    public void setInputFile(String inputFile) {
        this.inputFile = inputFile;
    }

    /**
     * Sets the installRoot.
     * @param installRoot
     */
    public void setInstallRoot(String installRoot) {
        this.installRoot = installRoot;
    }
    
    /**
     * Sets the cloudscape home.
     *
     * @param cloudscapehome the location of cloudscape.
     */
    public void setCloudscapeHome( String cloudscapehome ) {
    	super.setCloudscapeHome(cloudscapehome);
    }
}
