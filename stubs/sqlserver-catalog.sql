-- Stand-in for the SQL Server system procedures and function that ValidateTargetDatabaseSQLServer
-- calls, for H2 opened with MODE=MSSQLServer, computed from the H2 database's own state. H2's EXEC
-- can't call a routine that returns rows, so connect through standin.SqlServerDriver
-- (stubs/java), which prepares "EXEC name args" as "SELECT * FROM name(args)". Run it as an admin
-- user; every statement can run again.

-- INFORMATION_SCHEMA.RIGHTS shows role grants to admin users alone, so they are read from the
-- session's database, as stubs/oracle-catalog.sql does
CREATE ALIAS IF NOT EXISTS PUBLIC.SP_HELPROLEMEMBER AS '
java.sql.ResultSet spHelpRoleMember(java.sql.Connection conn) throws java.sql.SQLException {
    org.h2.engine.Database database = ((org.h2.engine.SessionLocal) ((org.h2.jdbc.JdbcConnection) conn).getSession()).getDatabase();
    org.h2.tools.SimpleResultSet members = new org.h2.tools.SimpleResultSet();
    members.addColumn("DbRole", java.sql.Types.VARCHAR, 128, 0);
    members.addColumn("MemberName", java.sql.Types.VARCHAR, 128, 0);
    for (org.h2.engine.RightOwner role : database.getAllUsersAndRoles()) {
        for (org.h2.engine.RightOwner user : database.getAllUsersAndRoles()) {
            if (role instanceof org.h2.engine.Role && user instanceof org.h2.engine.User
                    && user.isRoleGranted((org.h2.engine.Role) role)) {
                members.addRow(role.getName(), user.getName());
            }
        }
    }
    return members;
}';

CREATE ALIAS IF NOT EXISTS PUBLIC.SP_HELPUSER AS '
java.sql.ResultSet spHelpUser(java.sql.Connection conn, String name) throws java.sql.SQLException {
    org.h2.engine.Database database = ((org.h2.engine.SessionLocal) ((org.h2.jdbc.JdbcConnection) conn).getSession()).getDatabase();
    org.h2.tools.SimpleResultSet users = new org.h2.tools.SimpleResultSet();
    users.addColumn("UserName", java.sql.Types.VARCHAR, 128, 0);
    users.addColumn("RoleName", java.sql.Types.VARCHAR, 128, 0);
    users.addColumn("LoginName", java.sql.Types.VARCHAR, 128, 0);
    users.addColumn("DefDBName", java.sql.Types.VARCHAR, 128, 0);
    users.addColumn("DefSchemaName", java.sql.Types.VARCHAR, 128, 0);
    for (org.h2.engine.RightOwner user : database.getAllUsersAndRoles()) {
        if (user instanceof org.h2.engine.User && user.getName().equalsIgnoreCase(name)) {
            users.addRow(user.getName(), "public", user.getName(), database.getShortName(), database.getMainSchema().getName());
        }
    }
    return users;
}';

-- the value of the H2 setting named by the property, for this database's own name alone
CREATE ALIAS IF NOT EXISTS PUBLIC.DATABASEPROPERTYEX AS '
String databasePropertyEx(java.sql.Connection conn, String database, String property) throws java.sql.SQLException {
    try (java.sql.PreparedStatement ps = conn.prepareStatement("SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS"
            + " WHERE DATABASE() = UPPER(?) AND SETTING_NAME = UPPER(?)")) {
        ps.setString(1, database);
        ps.setString(2, property);
        java.sql.ResultSet rs = ps.executeQuery();
        return rs.next() ? rs.getString(1) : null;
    }
}';
