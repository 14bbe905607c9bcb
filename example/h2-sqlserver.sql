-- Sets the collation of the H2 SQL Server-mode example database, loads the SQL Server catalog
-- stand-in and adds the user VALIDATOR with the roles db_ddladmin and db_datawriter (H2 keeps them
-- as DB_DDLADMIN and DB_DATAWRITER), for the validators. Run it as the admin user wps:
-- java ... org.h2.tools.RunScript -url URL -user wps -password wps -script example/h2-sqlserver.sql
SET COLLATION ENGLISH STRENGTH PRIMARY;
RUNSCRIPT FROM 'stubs/sqlserver-catalog.sql';
CREATE USER IF NOT EXISTS VALIDATOR PASSWORD 'validator';
CREATE ROLE IF NOT EXISTS db_ddladmin;
CREATE ROLE IF NOT EXISTS db_datawriter;
GRANT db_ddladmin TO VALIDATOR;
GRANT db_datawriter TO VALIDATOR;
