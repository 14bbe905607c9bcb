-- Loads the Oracle catalog stand-in into the H2 Oracle-mode example database and adds the user
-- VALIDATOR with the roles CONNECT and RESOURCE, for the validators. Run it as the admin user wps:
-- java ... org.h2.tools.RunScript -url URL -user wps -password wps -script example/h2-validator.sql
RUNSCRIPT FROM 'stubs/oracle-catalog.sql';
CREATE USER IF NOT EXISTS VALIDATOR PASSWORD 'validator';
CREATE ROLE IF NOT EXISTS "CONNECT";
CREATE ROLE IF NOT EXISTS "RESOURCE";
GRANT "CONNECT" TO VALIDATOR;
GRANT "RESOURCE" TO VALIDATOR;
GRANT SELECT ON PUBLIC.DBA_PENDING_TRANSACTIONS TO VALIDATOR;
