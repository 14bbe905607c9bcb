-- Creates the empty example target database: java ... org.apache.derby.tools.ij example/target.sql
CONNECT 'jdbc:derby:example/db/target;create=true;user=wps;password=wps';
RUN 'example/tables.sql';
RUN 'example/lob-tables.sql';
DISCONNECT;
EXIT;
