package com.ibm.wps.config.db.util;

import java.sql.Connection;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.JDBCTask;

/**
 * The purpose of this task is to add funcionality to the JDBCTask
 * normally provided by ant.  In short it provides a message as whether
 * cloudscapeHome is set to a directory or not.
 */
public class DatabaseConnectionHelper extends JDBCTask
{
  private static final String SYS_PROP_CS_HOME = "db2j.system.home";

  private static Logger log = LogContainer.getLogger( DatabaseConnectionHelper.class );

  protected String cloudscapeHome = null;

  public DatabaseConnectionHelper()
  {
    super();
  }

  /**
   * Makes the inherited JDBCTask connection callable from outside the task.
   */
  public Connection getConnection() throws BuildException
  {
    return super.getConnection();
  }

  /**
   * Points to local directory containing cloudscape db
   * @param home
   */
  public void setCloudscapeHome( String home )
  {
    this.cloudscapeHome = home;
  }

  /**
   * @see org.apache.tools.ant.Task#execute()
   */
  public void execute() throws BuildException
  {
    // An existing db2j.system.home is never overwritten. cloudscapeHome applies only while the
    // property is unset, and the property is JVM-wide, so later Cloudscape connections in the same
    // JVM use it.
    if ( cloudscapeHome != null )
    {
      if ( System.getProperty( SYS_PROP_CS_HOME ) != null )
      {
        log.info( "Cloudscape home directory is already set" );
      }
      else
      {
        log.info( "Setting new Cloudscape home directory!" );     
        System.setProperty( SYS_PROP_CS_HOME, cloudscapeHome );
        log.info( "Cloudscape home directory successfully set to " + System.getProperty( SYS_PROP_CS_HOME ) );
      }
    }

    // Reports the final value, whether this task set it or it was already set.
    if ( System.getProperty( SYS_PROP_CS_HOME ) == null )
    {
      log.info( "No Cloudscape home director is set." );
    }
    else
    {
      log.info( "Cloudscape home director is set to: " + System.getProperty( SYS_PROP_CS_HOME ) );
    }
  }
}
