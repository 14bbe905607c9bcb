-- Shows the rows of the example target database: java ... org.apache.derby.tools.ij example/show.sql
CONNECT 'jdbc:derby:example/db/target;user=wps;password=wps';
SELECT * FROM WPS.DEPT;
SELECT * FROM WPS.EMP;
SELECT ID, DEPT_ID, TITLE, CAST(BODY AS VARCHAR(100)) AS BODY, IMAGE FROM WPS.DOC;
DISCONNECT;
EXIT;
