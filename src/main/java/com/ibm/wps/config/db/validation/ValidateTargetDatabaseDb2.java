/*
 * Runs a command-line check of a DB2 target database. It parses the arguments, prepares the target
 * connection, loads the properties and prints the database information, logging any failure as
 * severe.
 */
package com.ibm.wps.config.db.validation;

import java.util.logging.Level;

/**
 * Checks the target database for db2 by printing its database information.
 */
public class ValidateTargetDatabaseDb2 extends ValidationBase
{
    public static void main(String[] args)
    {
        ValidateTargetDatabaseDb2 vdl = new ValidateTargetDatabaseDb2();

        // Returns before any database work when the arguments do not parse.
        if (!vdl.parseArguments(args))
        {
            return;
        }
        vdl.targetDb.initDbClass();

        try
        {
            vdl.targetDb.init();
            vdl.loadProperties();
            vdl.printDatabaseInformation();
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE, "error.executing.validation", e);
        }
    }
}
