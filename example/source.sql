-- Creates the example source database with a few rows: java ... org.apache.derby.tools.ij example/source.sql
CONNECT 'jdbc:derby:example/db/source;create=true;user=wps;password=wps';
RUN 'example/tables.sql';
RUN 'example/lob-tables.sql';
INSERT INTO WPS.DEPT VALUES (1, 'Research', 'C:\offices\north', 125000.50, DATE('2001-03-15'));
INSERT INTO WPS.DEPT VALUES (2, 'Sales', 'C:\offices\south', 98000.00, DATE('2004-11-02'));
INSERT INTO WPS.EMP VALUES (10, 1, NULL, 'Ada', 7100.5);
INSERT INTO WPS.EMP VALUES (11, 1, 10, 'Brian', 5200.0);
INSERT INTO WPS.EMP VALUES (12, 2, 10, 'Chen', 4800.25);
INSERT INTO WPS.DOC VALUES (100, 1, 'Charter', CAST('The research charter.' AS CLOB), CAST(X'CAFEBABE' AS BLOB));
INSERT INTO WPS.DOC VALUES (101, 2, 'Price list', CAST('Prices for the year.' AS CLOB), NULL);
DISCONNECT;
EXIT;
