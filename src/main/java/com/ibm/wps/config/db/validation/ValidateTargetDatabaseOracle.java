package com.ibm.wps.config.db.validation;

import com.ibm.wps.config.DatabaseTransferException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Checks the target database for oracle
 *
 * c) Character Set of the Target database must be validated
 * d) The National Character Set of the Target database must be validated
 * f) The user that is specified to move the source data and to create the target database must be GRANTED DBA or equivalent role. Checks on the roles of the user must be performed.
 * g) The user that is specified must have permissions on select for dba_pending_transactions or equivalent role.
 */
public class ValidateTargetDatabaseOracle extends ValidationBase
{

    /**
     * Lists every instance parameter at FINE level. A SQLException here is treated as missing
     * permission and logged as a warning, and the method returns false instead of throwing, so the
     * caller goes on.
     */
    public boolean validateDatabaseParameters() throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        log.log(Level.INFO, "Validating Database Parameters...");

        String query = "select name, value from v$parameter";

        log.finest(query);

        try
        {
            ps = targetDb.getConnection().prepareStatement(query);
            rs = ps.executeQuery();
            log.fine("Database Parameters:");
            while (rs.next())
            {
                log.fine(rs.getString(1) + " = " + rs.getString(2));
            }
        }
        catch (SQLException e)
        {
            log.log(
                    Level.INFO,
                    "<WARNING> User does not have permission to display Database Parameters.  If you would like to display these parameters, please connect to this application with a user that has DBA Authority.");
            log.log(Level.FINE, "<WARNING>", e);
            if (ps != null)
            {
                ps.close();
            }

            return false;
        }

        // Reached only when the query succeeded.
        ps.close();
        rs.close();

        return true;
    }

    /**
     * This method checks the National Character Set setting of the current database in order to validate it against the valid possible National
     * Character Set settings.  If the current National Character Set of the database matches the valid list, it logs a success message.
     * If it does not, it will print a message with the valid possible configuration settings.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void validateNationalCharacterSet() throws SQLException, DatabaseTransferException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int characterSetFound = 0;

        log.log(Level.INFO, "Validating National Character Set...");

        // The "NCS" property must be set, since StringTokenizer throws on null. Tokens are not
        // trimmed and empty ones are dropped: "A,,B" gives two entries, but "A, B" keeps the
        // leading space in " B".
        StringTokenizer st = new StringTokenizer(props.getProperty("NCS"), ",");

        LinkedList ncslist = new LinkedList();

        while (st.hasMoreTokens())
        {
            ncslist.add(st.nextToken());
        }

        String query = "select value from nls_database_parameters where parameter = 'NLS_NCHAR_CHARACTERSET'";

        log.fine(query);

        ps = targetDb.getConnection().prepareStatement(query);
        rs = ps.executeQuery();

        while (rs.next())
        {
            log.log(Level.FINE, "National Character Set: " + rs.getString(1));

            // This is an exact, case-sensitive match via equals, and any one matching row passes.
            // If the query returns no rows the flag stays 0 and the check is reported
            // unsuccessful.
            if (ncslist.indexOf(rs.getString(1)) >= 0)
            {
                characterSetFound = 1;
            }
        }

        ps.close();
        rs.close();

        if (characterSetFound != 0)
        {
            log.log(Level.INFO, "Validation of the National Character Set successful");
        }
        else
        {
            log.log(Level.INFO, "Validation of the National Character Set unsuccessful");
            log.fine("<WARNING> National Character Set is not set correctly for the current database " + dbName
                    + ". This character set must be using one of the following: " + props.getProperty("NCS"));
        }
    }

    /**
     * This method displays the current compatible level settings for the current database.
     *
     * @throws SQLException
     */
    public boolean displayDatabaseCompatibleLevel() throws SQLException
    {
        // Only the first two columns of each row are logged. The method always returns true;
        // failures surface as SQLException.
        String query = "select * from DATABASE_COMPATIBLE_LEVEL";

        log.finest(query);
        PreparedStatement ps = targetDb.getConnection().prepareStatement(query);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
        {
            log.log(Level.INFO, rs.getString(1) + " - " + rs.getString(2));
        }

        ps.close();
        rs.close();
        return true;
    }

    /**
     * This method checks the character set setting of the current database in order to validate it against the valid possible Character Set settings.  If the
     * current character set of the database matches the valid list, it logs a success message.  If it does not, it will print a
     * message with the valid possible configuration settings, noting that a user with DBA authority
     * can safely ignore the warning message.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void validateCharacterSet() throws SQLException, DatabaseTransferException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int characterSetFound = 0;

        log.log(Level.INFO, "Validating Character Set...");

        // The "LCS" property follows the same parsing rules as "NCS": it is required, tokens are
        // not trimmed and empty tokens are skipped.
        StringTokenizer st = new StringTokenizer(props.getProperty("LCS"), ",");

        LinkedList lcslist = new LinkedList();

        while (st.hasMoreTokens())
        {
            lcslist.add(st.nextToken());
        }

        String query = "select value from nls_database_parameters where parameter = 'NLS_CHARACTERSET'";

        log.finest(query);
        ps = targetDb.getConnection().prepareStatement(query);
        rs = ps.executeQuery();

        while (rs.next())
        {
            log.log(Level.FINE, "Character Set: " + rs.getString(1));

            // Same rule as the national character set: one exact match passes, and no rows means
            // unsuccessful.
            if (lcslist.indexOf(rs.getString(1)) >= 0)
            {
                characterSetFound = 1;
            }
        }

        ps.close();
        rs.close();

        if (characterSetFound != 0)
        {
            log.log(Level.INFO, "Validation of the Character Set successful!");
        }
        else
        {
            log.log(Level.INFO, "Validation of the Character Set unsuccessful");
            log.fine(new StringBuilder("<WARNING> Character Set is not set correctly for the current database ").append(dbName)
                    .append(". This character set must be using one of the following: ").append(props.getProperty("LCS"))
                    .append(". **NOTE** This warning could be caused by a user with DBA authority. If it has been,").append(
                        " this warning can be ignored").toString());
        }

    }

    /**
     * This method checks the role permissions of the current user in order to determine if the ones that are needed are setup correctly.
     * If the user has been granted the DBA role, the check of the remaining roles is skipped.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void validateRolePermissions() throws SQLException, DatabaseTransferException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int roleFound = 0;
        boolean dbaFound = false;

        log.log(Level.INFO, "Validating user roles....");

        // Every comma-separated role in "UserRole" is required; session_roles lists only the roles
        // enabled for the current session.
        StringTokenizer st = new StringTokenizer(props.getProperty("UserRole"), ",");

        LinkedList userlist = new LinkedList();

        while (st.hasMoreTokens())
        {
            userlist.add(st.nextToken());
        }

        String query = "select * from session_roles";

        log.finest(query);
        ps = targetDb.getConnection().prepareStatement(query);

        rs = ps.executeQuery();

        log.log(Level.FINE, "Roles for " + targetDb.getDbUser() + ":");

        while (rs.next())
        {
            log.log(Level.FINE, rs.getString(1));

            // This counts matching rows, not distinct roles, and success below needs the count to
            // equal the list size. With "CONNECT,RESOURCE" both in session_roles the count is 2 ==
            // 2 and passes. "CONNECT,CONNECT" gives 1 against 2 and fails, and an empty property
            // gives 0 == 0 and passes.
            if (userlist.indexOf(rs.getString(1)) >= 0)
            {
                roleFound++;
            }

            if ("DBA".equals(rs.getString(1)))
            {
                log.log(Level.FINE, "DBA permission has been granted to this user");
                dbaFound = true;
            }
        }

        ps.close();
        rs.close();

        // When DBA is among the session roles, the required-role list is not evaluated and neither
        // the success nor the failure message is logged.
        if (dbaFound == false)
        {
            if (roleFound == userlist.size())
            {
                log.log(Level.INFO, "Validation of user roles successful");
            }
            else
            {
                log.log(Level.INFO, "Validation of user roles unsuccessful");
                log.fine("<WARNING> User roles are not set correctly for the current user " + targetDb.getDbUser()
                        + ". This user must AT LEAST have the following roles set: " + props.getProperty("UserRole"));
            }

        }
    }

    /**
     * This method only validates the session permissions of the current user.  All the session permissions
     * should be printed out in the log output.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void validateSessionPermissions() throws SQLException, DatabaseTransferException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        log.log(Level.INFO, "Validating session permissions...");

        String query = "select * from session_privs";

        log.finest(query);
        ps = targetDb.getConnection().prepareStatement(query);

        rs = ps.executeQuery();

        log.log(Level.FINE, "Privledges for " + targetDb.getDbUser() + ":");

        while (rs.next())
        {
            log.log(Level.FINE, rs.getString(1));
        }
        ps.close();
        rs.close();
    }

    /**
     * This method validates that the current user transaction access is valid.
     *
     * @throws SQLException
     * @throws DatabaseTransferException
     */
    public void validateDBATransactionAccess() throws SQLException, DatabaseTransferException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        log.log(Level.INFO, "Validating dba_pending_transactions authority...");

        // The user name is bound as given and compared against grantee.
        String query = "select select_priv from TABLE_PRIVILEGES where grantee = ?"
            + " and table_name = 'DBA_PENDING_TRANSACTIONS'";

        log.finest(query);
        ps = targetDb.getConnection().prepareStatement(query);
        ps.setString(1, targetDb.getDbUser());

        rs = ps.executeQuery();

        // One result message is logged per privilege row, and no row means nothing beyond the
        // heading is logged. The flag is compared with "Y" ignoring case.
        while (rs.next())
        {
            if (rs.getString(1).equalsIgnoreCase("Y"))
            {
                log.log(Level.FINE, "Select privileges have been granted for user " + targetDb.getDbUser()
                    + " on dba_pending_transactions");
                log.log(Level.INFO, "\nValidation of dba_pending_transactions successful");
            }
            else
            {
                log.log(Level.INFO, "Validation of dba_pending_transactions unsuccessful");
                log.fine("<WARNING> Select privileges have NOT been granted for user " + targetDb.getDbUser()
                    + " on dba_pending_transactions");
            }
        }

        ps.close();
        rs.close();
    }

    /**
     * The checks share one try, so the first exception stops all later checks and is logged once
     * as SEVERE. loadProperties must come before the character set and role checks, which read
     * props.
     */
    public static void main(String[] args)
    {
        ValidateTargetDatabaseOracle vdlo = new ValidateTargetDatabaseOracle();
        if (!vdlo.parseArguments(args))
        {
            return;
        }
        vdlo.targetDb.initDbClass();

        try
        {
            vdlo.targetDb.init();
            vdlo.loadProperties();
            vdlo.printDatabaseInformation();
            vdlo.displayDatabaseCompatibleLevel();
            vdlo.validateCharacterSet();
            vdlo.validateNationalCharacterSet();
            vdlo.validateRolePermissions();
            vdlo.validateSessionPermissions();
            vdlo.validateDBATransactionAccess();
            // Runs last; it handles its own permission failure by returning false instead of
            // throwing.
            vdlo.validateDatabaseParameters();
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE, "error.executing.validation", e);
        }
    }
}
