package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in JDBC driver for a SQL Server, not a SQL Server driver: for a URL
 * jdbc:sqlserver-standin:REST it opens the H2 database jdbc:h2:REST (best in MODE=MSSQLServer, with
 * stubs/sqlserver-catalog.sql loaded) and prepares each statement "EXEC name [args]" as
 * "SELECT * FROM name(args)", because H2's own EXEC can't call a routine that returns rows. Every
 * other statement passes unchanged.
 */
public class SqlServerDriver implements Driver
{
	private static final String PREFIX = "jdbc:sqlserver-standin:";

	private static final Pattern EXEC = Pattern.compile("\\s*EXEC\\s+([\\w.$]+)\\s*(.*?)\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static
	{
		try
		{
			DriverManager.registerDriver(new SqlServerDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		Connection h2 = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIX.length()), info);
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.getName().equals("prepareStatement"))
			{
				Matcher exec = EXEC.matcher((String) args[0]);
				if (exec.matches())
				{
					args[0] = "SELECT * FROM " + exec.group(1) + "(" + exec.group(2) + ")";
				}
			}
			try
			{
				return method.invoke(h2, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		};
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
			handler);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
