package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.util.LogContainer;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the main entry point for the database transfer process
 *  in a command line invocation.
 */
public class CmdLineTransfer {
    /**
     * This property is set from -cloudscapeHome before either database is initialized.
     */
    private final static String SYS_PROP_CS_HOME = "db2j.system.home";
    
    /** reference to log */
    private static Logger log = LogContainer.getLogger(CmdLineTransfer.class);

    private String inputFile = null;
    private String cloudscapeHome = null;
    private Database targetDb = new Database();
    private Database sourceDb = new Database();
    private String installRoot = ".";

    /**
     * Entry point that creates an instance and invokes the initial transfer process.
     *  
     * @param args arguments required to process the transfer.
     */
    public static void main(String[] args) {
        CmdLineTransfer cmdLineTransfer = new CmdLineTransfer();
        try {
            cmdLineTransfer.execute(args);
        } catch (Exception e) {
            log.log(Level.SEVERE, "error.executing.transfer", e);
            // Any failure ends the process with exit status 1.
            System.exit(1);
        }
    }

    /**
     * @param args args required to process the transfer.
     * @throws DatabaseTransferException on database transfer failures.
     * @throws SQLException on SQL failures.
     */
    public void execute(String[] args) throws DatabaseTransferException, SQLException {
        
        // Arguments are parsed before the log file is set, so syntax errors go to the default log.
        if (!parseArguments(args)) {
            throw new DatabaseTransferException("Invalid Arguments");
        }

        LogContainer.setLogFile(installRoot + "/Database_Transfer.log");
        // The file is read twice. The first pass only learns the database types; the full parse
        // runs only when neither side is type 3.
        if (null != inputFile) {           
            
			// parse the database elements first to learn the database types,
			// schema checking is skipped on iSeries databases.
			DomProcessor.initISeries(inputFile);
			// parse the DataBase related elements that will be used.
			DomProcessor.parseDatabaseElements(sourceDb, targetDb);
			
            // 3 is the iSeries database type
            if ((sourceDb.getDbType() != 3) && (targetDb.getDbType() != 3)) {
				// Initialize the DomProcessor                
                DomProcessor.init(inputFile);
                // parse the DataBase related elements that will be used.
                DomProcessor.parseDatabaseElements(sourceDb, targetDb);
            } else {
                log.fine("<INFO> Ignoring schema checking on iseries databases...");
            }
        }
        // Schemas are adjusted only once the types are known, whether from the file or from
        // defaults.
        sourceDb.updateDbSchemaBasedOnDbType();
        targetDb.updateDbSchemaBasedOnDbType();
        
        sourceDb.setSource(true);

        if (null != cloudscapeHome){
            // This must happen before initDbClass and init so that the embedded database sees the
            // property.
            System.setProperty(SYS_PROP_CS_HOME, cloudscapeHome);
        }
                
        //Fix the database URLs for SQL Server.
        targetDb.fixSqlServerUrl();
        sourceDb.fixSqlServerUrl();
        //Init both databases to avoid exceptions later.
        targetDb.initDbClass();
        // Driver classes for both sides are loaded before either connection is opened.
        sourceDb.initDbClass();    
        targetDb.init();
        sourceDb.init();   
        
        

        // start the transfer engine
        TransferEngine engine = new TransferEngine();
        engine.execute(sourceDb, targetDb);

    }

    private boolean parseArguments(String[] args) {
        // Flags match without regard to case, and each flag consumes the next argument. A flag
        // given last has no value and throws ArrayIndexOutOfBoundsException. Any other token,
        // including a stray value, makes parsing stop with false.
        for (int i = 0; i < args.length;) {
            String elem = args[i++];

            if (elem.equalsIgnoreCase("-sourcepassword")) {
                sourceDb.setDbPwd(args[i++]);
            } else if (elem.equalsIgnoreCase("-targetpassword")) {
                targetDb.setDbPwd(args[i++]);
            } else if (elem.equalsIgnoreCase("-sourceuserid")) {
                sourceDb.setDbUser(args[i++]);
            } else if (elem.equalsIgnoreCase("-targetuserid")) {
                targetDb.setDbUser(args[i++]);
            } else if (elem.equalsIgnoreCase("-logdir")) {
                installRoot = args[i++];
            } else if (elem.equalsIgnoreCase("-cloudscapehome")) {
                cloudscapeHome = args[i++];
            } else if (elem.equalsIgnoreCase("-xmlfile")) {
                inputFile = args[i++];
            } else {
                String nl = System.getProperty("line.separator");
                log.log(Level.SEVERE, "error.unsupported.arg", elem);
                StringBuffer buffer = new StringBuffer();
                buffer.append("Syntax: dbt -logDir directory");
                buffer.append(nl).append("Additional optional arguments:");
                buffer.append(nl).append("  -sourceUserId userid");
                buffer.append(nl).append("  -sourcePassword password");
                buffer.append(nl).append("  -targetUserId userid");
                buffer.append(nl).append("  -targetPassword password");
                buffer.append(nl).append("  -logdir directory");
                buffer.append(nl).append("  -cloudscapeHome directory");
                buffer.append(nl).append("  -xmlFile file");
                buffer.append(nl);
                log.log(Level.SEVERE, buffer.toString());
                return false;
            }
        }
        // An empty argument list is accepted.
        return true;
    }
}
