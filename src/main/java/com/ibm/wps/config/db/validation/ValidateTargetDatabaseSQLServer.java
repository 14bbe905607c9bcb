/*
 * Validates a SQL Server target database from the command line by logging what it finds rather
 * than failing. main parses the arguments, prepares the target connection, loads the properties
 * and then runs the collation check, the default-database lookup and the role check in that order.
 * Each check reads a comma-separated list from the loaded properties, runs one statement on the
 * target connection, compares the returned values with the list and logs success or a warning. The
 * checks share the inherited connection, property set and database name. An exception thrown
 * inside main's try block skips the remaining checks and is logged as severe.
 */
package com.ibm.wps.config.db.validation;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.util.LogContainer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *	This is a test Utility and logs its findings about the target database.
 */

public class ValidateTargetDatabaseSQLServer extends ValidationBase
{
    /**
     * Expected case sensitivity of the collation. Nothing shown changes it, so the collation check
     * treats a name without "CS" as wrong unless a caller sets this to false first.
     */
    public boolean caseSensitive = true;

    /**
     * Checks the roles that the user to move the source data and to create the target database has been GRANTED a DBA or
     * equivalent role.  It checks to see that all of the roles that are expected to be assigned are present for the user name.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void checkUserPermissionsOnDatabase() throws SQLException, DatabaseTransferException
    {
        // Counts matching rows, not distinct roles, and is compared with the list size at the end.
        int roleFound = 0;
        log.log(Level.INFO, "Validating Database role....");

        StringTokenizer st = new StringTokenizer(props.getProperty("UserRole"), ",");

        LinkedList userlist = new LinkedList();

        while (st.hasMoreTokens())
        {
            userlist.add(st.nextToken());
        }

        // Without an argument this lists the members of every role in the current database; column
        // 1 is read as the role and column 2 as the member.
        String query = "EXEC sp_helprolemember";
        log.finest(query);

        PreparedStatement ps = targetDb.getConnection().prepareStatement(query);

        ResultSet rs = ps.executeQuery();

        while (rs.next())
        {
            // Member names match the user case-insensitively, but role names must match the
            // property list exactly, case included.
            if (rs.getString(2).equalsIgnoreCase(targetDb.getDbUser()))
            {
                log.finest(rs.getString(2) + " has permission: " + rs.getString(1));
                if (userlist.indexOf(rs.getString(1)) >= 0)
                {
                    roleFound++;
                }
            }
        }
        ps.close();
        rs.close();

        // Success needs the count to equal the list size exactly. For example, UserRole
        // "db_ddladmin,db_datareader" with only db_datareader matched gives 1 against 2 and logs
        // the warning.
        if (roleFound == userlist.size())
        {
            log.log(Level.INFO, "Validation of user roles successful");
        }
        else
        {
            log.log(Level.INFO, "Validation of user roles unsuccessful");
            log.log(Level.FINE,
                new StringBuilder().append("<WARNING> User roles are not set correctly for the current user ").append(targetDb.getDbUser())
                    .append(". This user must have AT LEAST the following roles set for this database:\npublic\n").append(
                        props.getProperty("UserRole"))
                    .append(
                        ". This warning may also be thrown if the user is a Database Administrator.  If that is the case, this message can ")
                    .append("be safely ignored").toString());
        }
    }

    /**
     * Logs the default database that is set for the current user.
     *
     * @throws SQLException
     */
    public boolean checkDefaultDatabase() throws SQLException
    {
        log.log(Level.INFO, "Checking default database settings...");

        String query = "EXEC sp_helpuser ?";
        log.finest(query);

        PreparedStatement ps = targetDb.getConnection().prepareStatement(query);
        ps.setString(1, targetDb.getDbUser());

        ResultSet rs = ps.executeQuery();

        while (rs.next())
        {
            // Column 4 of each returned row is logged as the default database; nothing is
            // compared, and the method returns true whatever it finds.
            log.finest("Default Database set to " + rs.getString(4));
        }

        ps.close();
        rs.close();
        return true;
    }

    /**
     * Checks that the collation of the target database is one of the allowed collations and that its case sensitivity
     * matches the caseSensitive setting.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void checkCaseSensitivity() throws SQLException, DatabaseTransferException
    {
        int collationFound = 0;
        boolean collationValid = true;
        log.log(Level.INFO, "Validating Database Collation....");

        StringTokenizer st = new StringTokenizer(props.getProperty("Collation"), ",");

        LinkedList caseSeList = new LinkedList();

        while (st.hasMoreTokens())
        {
            caseSeList.add(st.nextToken());
        }

        // DATABASEPROPERTYEX returns sql_variant, so it is converted to varchar to be read as a
        // string. The bound name makes the lookup about dbName rather than the connection's
        // current database.
        String query = "select convert(varchar(100), DATABASEPROPERTYEX (?, 'Collation'))";
        log.finest(query);
        PreparedStatement ps = targetDb.getConnection().prepareStatement(query);
        ps.setString(1, dbName);

        ResultSet rs = ps.executeQuery();

        while (rs.next())
        {
            log.log(Level.INFO, "Collation for " + dbName + " is " + rs.getString(1));

            // Exact, case-sensitive match against the listed collation names.
            if (caseSeList.indexOf(rs.getString(1)) >= 0)
            {
                collationFound = 1;
            }

            // An unlisted collation ends the method here, after closing the result set and
            // statement, so neither the case check nor the success line follows.
            if (collationFound == 0)
            {
                log.log(Level.INFO, "Database collation is not valid for this environment.");
                log.log(Level.FINE, "<WARNING> Collation is not set correctly for the current database " + dbName
                    + ". This database must be using one of the following Collations:" + props.getProperty("Collation"));
                rs.close();
                ps.close();
                return;
            }

            log.log(Level.INFO, "Database collation is valid for this environment. Validating the collation for case sensitivity...");
            // Case sensitivity is read from the collation name. Any "CS" substring, as in
            // SQL_Latin1_General_CP1_CS_AS, counts as case sensitive, and any other name, such as
            // one ending in CI_AS, counts as insensitive.
            if (rs.getString(1).indexOf("CS") >= 0)
            {
                log.log(Level.INFO, "This database is case sensitive");
                if (caseSensitive == false)
                {
                    collationValid = false;
                    log.log(Level.INFO, "<WARNING> Collation for this database MUST be case insensitive");
                }

            }
            else
            {

                log.log(Level.INFO, "This database is not case sensitive");
                if (caseSensitive == true)
                {
                    collationValid = false;
                    log.log(Level.INFO, "<WARNING> Collation for this database MUST be case sensitive");
                }
            }
        }

        rs.close();
        ps.close();

        // collationValid starts true, so when the query returns no rows the success message is still
        // logged.
        if (collationValid == true)
        {
            log.log(Level.INFO, "Validation of database collation successful");
        }

    }

    public static void main(String[] args)
    {
        // The failure is logged through this logger from LogContainer, not through the inherited
        // log the checks use.
        Logger logger = LogContainer.getLogger(ValidateTargetDatabaseSQLServer.class);

        ValidateTargetDatabaseSQLServer vdls = new ValidateTargetDatabaseSQLServer();
        if (!vdls.parseArguments(args))
        {
            return;
        }
        vdls.targetDb.initDbClass();

        try
        {
            vdls.targetDb.init();
            vdls.loadProperties();
            vdls.printDatabaseInformation();
            // An invalid collation only returns from this check, so the later checks still run;
            // only an exception stops them.
            vdls.checkCaseSensitivity();
            vdls.checkDefaultDatabase();
            vdls.checkUserPermissionsOnDatabase();
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "error.executing.validation", e);
        }

    }
}
