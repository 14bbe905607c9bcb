package com.ibm.wps.config.db;

import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * In-memory databases and log capture for the tests.
 */
public final class TestDatabases
{
	private static int count = 0;

	private TestDatabases()
	{
	}

	/** a URL of a new in-memory Derby database */
	public static String newDerbyUrl()
	{
		return "jdbc:derby:memory:db" + (++count) + ";create=true";
	}

	public static Connection connect(String url) throws SQLException
	{
		return DriverManager.getConnection(url, "wps", "wps");
	}

	/** runs the statements on a new connection to the URL */
	public static void execute(String url, String... statements) throws SQLException
	{
		try (Connection conn = connect(url); Statement stmt = conn.createStatement())
		{
			for (String sql : statements)
			{
				stmt.execute(sql);
			}
		}
	}

	/** every row of the query, its values joined by "|"; LOBs as text and hexadecimal digits */
	public static List<String> query(String url, String sql) throws SQLException
	{
		List<String> rows = new ArrayList<String>();
		try (Connection conn = connect(url); ResultSet rs = conn.createStatement().executeQuery(sql))
		{
			while (rs.next())
			{
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				{
					Object value = rs.getObject(i);
					if (value instanceof Blob)
					{
						value = new BigInteger(1, ((Blob) value).getBytes(1, (int) ((Blob) value).length())).toString(16);
					}
					else if (value instanceof Clob)
					{
						value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
					}
					row.append(i > 1 ? "|" : "").append(value);
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** collects the messages that the logger logs, as they are printed */
	public static List<String> capture(Logger logger)
	{
		final List<String> messages = new ArrayList<String>();
		final java.util.logging.Formatter formatter = new java.util.logging.SimpleFormatter();
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				messages.add(formatter.formatMessage(record));
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
		return messages;
	}
}
