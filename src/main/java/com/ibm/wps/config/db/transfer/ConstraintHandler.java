/*
 * Generates two SQL scripts for one target schema: one that disables or drops its foreign-key
 * constraints and one that re-enables or re-adds them. The setters, or main from seven positional
 * arguments, supply connection settings, a database type that is mapped to a numeric code, and the
 * schema name. setDbType has to be called before setTargetSchema, because the case of the schema
 * name depends on the type. process opens the database, asks DatabaseHelper for the drop and add
 * statements of each table, and builds statement text that depends on the type. It then writes
 * disableConstraints.sql and enableConstraints.sql through createConstraintsFile.
 */
package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.DatabaseHelper;
import com.ibm.wps.config.db.util.LogContainer;
import com.ibm.wps.config.db.util.ResourceBundleHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to write the files that disable and enable the constraints.
 */
public class ConstraintHandler {
    /** the resource bundle helper. */
    ResourceBundleHelper rbh = new ResourceBundleHelper(
            "com.ibm.wps.config.db.transfer.transfer");

    /** logger for this class. */
    private Logger log = LogContainer.getLogger(this.getClass());

    /**
     * Root directory: the log goes under its log folder and both scripts go under
     * config/DBTransfer/wps, which has to exist already, because the file stream does not create
     * directories.
     */
    private String wpsInstallLocation;

    private String dbUrl;
    private String dbUser;
    private String dbPassword;
    private String dbDriver;
    private int dbType;
    private Schema targetSchema;

    public void setWpsInstallLocation(String wpsInstallLocation) {
        this.wpsInstallLocation = wpsInstallLocation;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    /**
     * The codes are 0 for cloudscape or derby, 1 db2, 2 db2_zos, 3 db2_iseries, 4 oracle, 5
     * sqlserver or sqlserver2005, and 6 informix; any other name leaves the previous code, which
     * is 0 on a new instance.
     */
    public void setDbType(String dbType) {
        if ("cloudscape".equalsIgnoreCase(dbType)
                || "derby".equalsIgnoreCase(dbType)) {
            this.dbType = 0;
        } else if ("db2".equalsIgnoreCase(dbType)) {
            this.dbType = 1;
        } else if ("db2_iseries".equalsIgnoreCase(dbType)) {
            this.dbType = 3;
        } else if ("db2_zos".equalsIgnoreCase(dbType)) {
            this.dbType = 2;
        } else if ("informix".equalsIgnoreCase(dbType)) {
            this.dbType = 6;
        } else if ("oracle".equalsIgnoreCase(dbType)) {
            this.dbType = 4;
        } else if ("sqlserver".equalsIgnoreCase(dbType)
                || "sqlserver2005".equalsIgnoreCase(dbType)) {
            this.dbType = 5;
        }
    }

    /**
     * The English locale keeps upper-casing independent of the platform default, so "wpsdb" always
     * becomes "WPSDB".
     */
    public void setTargetSchema(String targetSchema) {
        // DB2 and Cloudscape use upper case schema names
        if (this.dbType == 1 || this.dbType == 0) {
            this.targetSchema = new Schema(targetSchema.toUpperCase(Locale.ENGLISH));
        } else {
            this.targetSchema = new Schema(targetSchema);
        }

    }

    /**
     * The script text is accumulated for all tables first, and the two files are written only
     * after the database has been closed.
     */
    public void process() throws DatabaseTransferException {

        // define the buffers we'll use to put constraints info
        Iterator dropref;
        Iterator addref;

        LinkedList dropConstraints = new LinkedList();
        LinkedList addConstraints = new LinkedList();

        StringBuffer constraintsToDisable = new StringBuffer("");
        StringBuffer constraintsToEnable = new StringBuffer("");

        try {
            String logFile = wpsInstallLocation + "/log/ConstraintProcessing.log";
            LogContainer.setLogFile(this.log, logFile);

            log.fine("\n Target database type is: " + dbType);

            // Open the target database from the param entry.
            Database parsedDatabase = new Database(dbDriver);
            // The numeric type and the schema are set on the Database before
            // updateDbSchemaBasedOnDbType, which may replace the schema with a platform-adjusted
            // one.
            parsedDatabase.init(dbUrl, dbUser, dbPassword);
            parsedDatabase.setDbType(dbType);
            parsedDatabase.setDbSchema(this.targetSchema);
            parsedDatabase.updateDbSchemaBasedOnDbType();
			//Update the targetdatabase schema after adjusting schema name according to platform.
			this.targetSchema= parsedDatabase.getDbSchema();
            String schemaName = this.targetSchema.getName();
			log.fine("\n Target schema is set to: " + schemaName);
            log.fine("Processing Schema " + schemaName);

            // get the tables from the target database
            LinkedList targetTables = parsedDatabase.getTablesList(this.targetSchema);
            log.fine("Number of tables in this schema = " + targetTables.size());

            Iterator tableIterator = targetTables.iterator();

            // Queue up the jobs to be processed
            log.fine("Begin adding DB Items to work queue...");
            while (tableIterator.hasNext()) {

                // Each entry in the list is a table name, wrapped in a Table so its target name
                // can be used in statements.
                Table targetTable = new Table((String) tableIterator.next());

                log.fine("Processing table: " + targetTable.getTargetName());

                dropConstraints = DatabaseHelper.getDropConstraints(parsedDatabase,
                        this.targetSchema, targetTable);
                log.fine("\t{" + dropConstraints.size()
                        + "} FKs to drop for this table");

                addConstraints = DatabaseHelper.getAddConstraints(parsedDatabase,
                        this.targetSchema, targetTable);
                log.fine("\t{" + addConstraints.size()
                        + "} FKs to add for this table");

                // A table contributes statements only when it has both drop and add constraints;
                // for Cloudscape and SQL Server the lists only decide this, and type 6 matches no
                // branch, so it gets no statements.
                if (dropConstraints.size() > 0 && addConstraints.size() > 0) {
                    // For schema WPS and table T this produces "SET CONSTRAINTS FOR WPS.T
                    // DISABLED;" and the matching ENABLED line.
                    if (this.dbType == 0) {
                        // Cloudscape Disable FK
                        constraintsToDisable.append("SET CONSTRAINTS FOR ").append(
                                this.targetSchema.getName())
                                .append(".").append(targetTable.getTargetName())
                                .append(" DISABLED;\n");

                        // Cloudscape Re-enable FK
                        constraintsToEnable.append("SET CONSTRAINTS FOR ").append(
                                this.targetSchema.getName())
                                .append(".").append(targetTable.getTargetName())
                                .append(" ENABLED;\n");
                    } else if ((this.dbType == 1)
                            || (this.dbType == 3)
                            || (this.dbType == 2)
                            || (this.dbType == 4)) {

                        // DB2, iSeries, z/OS and Oracle: drop and re-add the constraints
                        dropref = dropConstraints.iterator();

                        log.fine("self reference found for this table... it has "
                                + dropConstraints.size() + " (DROP) self references");

                        while (dropref.hasNext()) {

                            String dropConstraint = (String) dropref.next();
                            log.fine("the (DROP) constraint is: " + dropConstraint);

                            constraintsToDisable.append(dropConstraint).append(
                                    ";\n");
                        }

                        addref = addConstraints.iterator();

                        log.fine("self reference found for this table... it has "
                                + addConstraints.size() + " (ADD) self references");

                        while (addref.hasNext()) {

                            String addConstraint = (String) addref.next();
                            log.fine("the (ADD) constraint is: " + addConstraint);

                            constraintsToEnable.append(addConstraint).append(";\n");
                        }

                    } else if (this.dbType == 5) {
                        // SQL Server
                        constraintsToDisable.append("ALTER TABLE ").append(
                                this.targetSchema.getName())
                                .append(".").append(targetTable.getTargetName())
                                .append(" NOCHECK CONSTRAINT ALL").append(";\n");

                        constraintsToEnable.append("ALTER TABLE ").append(
                                this.targetSchema.getName())
                                .append(".").append(targetTable.getTargetName())
                                .append(" CHECK CONSTRAINT ALL").append(";\n");
                    }

                }

            }

            // if is zos, then add commit statements;
            if (this.dbType == 2) {
                // Added once, after all table statements, for type 2 only.
                constraintsToDisable.append("? COMMIT;\n");
                constraintsToEnable.append("? COMMIT;\n");
            }

            // Close the target database connection.
            parsedDatabase.getConnection().commit();
            parsedDatabase.close();
            // cloudscape needs to be shutdown
            if (this.dbDriver.indexOf("db2j") >= 0) {
                parsedDatabase.closeCloudscape(dbDriver, dbUrl, dbUser, dbPassword);
            }

            // creating disable constraints file
            createConstraintsFile(constraintsToDisable, "disableConstraints.sql",
                    wpsInstallLocation + "/config/DBTransfer/wps");

            // creating enable constraints file
            createConstraintsFile(constraintsToEnable, "enableConstraints.sql",
                    wpsInstallLocation + "/config/DBTransfer/wps");

        } catch (Exception e) {
            log.log(Level.SEVERE, "error.gathering.data", e);
            // Every failure, including a file write error, leaves as an Error rather than the
            // declared DatabaseTransferException.
            throw new Error(e);
        }
    }

    /**
     * Returns the index of the first element whose string form equals s,
     * ignoring case, or -1 if there is none.
     */
    public int indexOfIgnoreCase(List l, String s) {
        for (int i = 0; i < l.size(); i++) {
            // Compares each element's string form, so for ["A", "b"] and "B" the result is 1.
            if ((l.get(i).toString()).equalsIgnoreCase(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This writes the content to the file.
     */
    public void createConstraintsFile(StringBuffer fileBuf, String fnArg,
            String targetDirArg) throws IOException {

        try {
            File f = new File(targetDirArg, fnArg);
            // Write the constraints file
            Writer out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(f), "UTF8"));
            // The text is encoded as UTF-8, and closing the writer flushes the buffered text to
            // the file.
            out.write(fileBuf.toString());
            out.close();

            log.fine("Written File Contents:\n\n" + fileBuf.toString());

        } catch (Exception e) {
            // The message is looked up with the file name, logged with the cause, and the same
            // exception is rethrown.
            String msg = rbh.getString("error.creating.file", fnArg);
            log.log(Level.SEVERE, msg, e);
            throw e;
        }
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        // argument syntax: rootwps dbType dbUser dbPassword dbUrl dbDriver
        // targetSchema

        Logger log = LogContainer.getLogger(ConstraintHandler.class);
        ConstraintHandler constraintHandler = new ConstraintHandler();

        // Arguments are install location, type, user, password, url, driver, schema; the type is
        // set before the schema so that schema case handling sees it.
        constraintHandler.setWpsInstallLocation(args[0]);
        constraintHandler.setDbType(args[1]);
        constraintHandler.setDbUser(args[2]);
        constraintHandler.setDbPassword(args[3]);
        constraintHandler.setDbUrl(args[4]);
        constraintHandler.setDbDriver(args[5]);
        constraintHandler.setTargetSchema(args[6]);

        try {
            // Only a DatabaseTransferException is caught here, and it is logged without ending the
            // process with an error code.
            constraintHandler.process();
        } catch (DatabaseTransferException e) {
            log.log(Level.SEVERE, "error.processing.config", e);
        }

    }
}
