-- The tables of the example schema WPS without LOB columns, for Derby's ij (RUN from source.sql and
-- target.sql) and for an H2 target in DB2 or Oracle mode:
-- java ... org.h2.tools.RunScript -url URL -user wps -password wps -script example/tables.sql
CREATE SCHEMA WPS;
CREATE TABLE WPS.DEPT (
  ID INTEGER NOT NULL PRIMARY KEY,
  NAME VARCHAR(40) NOT NULL,
  LOCATION VARCHAR(100),
  BUDGET DECIMAL(10,2),
  OPENED DATE
);
CREATE TABLE WPS.EMP (
  ID INTEGER NOT NULL PRIMARY KEY,
  DEPT_ID INTEGER NOT NULL CONSTRAINT EMP_DEPT REFERENCES WPS.DEPT (ID),
  MANAGER_ID INTEGER CONSTRAINT EMP_MANAGER REFERENCES WPS.EMP (ID),
  NAME VARCHAR(40) NOT NULL,
  SALARY DOUBLE PRECISION
);
