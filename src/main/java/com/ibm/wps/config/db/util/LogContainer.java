package com.ibm.wps.config.db.util;

import com.ibm.wps.config.DatabaseTransferException;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Hands out the loggers of the project. A logger is named after its class and looks its messages
 * up in the bundle of the class's package, e.g. com.ibm.wps.config.db.transfer.transfer; a message
 * that is no key is logged as it is.
 */
public class LogContainer
{
	/** the common parent of every logger handed out here */
	private static final Logger PARENT = Logger.getLogger("com.ibm.wps.config");

	private LogContainer()
	{
	}

	public static Logger getLogger(Class cls)
	{
		Logger logger = Logger.getLogger(cls.getName());
		String pkg = cls.getPackage().getName();
		logger.setResourceBundle(ResourceBundle.getBundle(pkg + pkg.substring(pkg.lastIndexOf('.'))));
		return logger;
	}

	/**
	 * Sends the records of every logger of this container to the file, as plain text.
	 * @param fileName a java.util.logging.FileHandler pattern
	 */
	public static void setLogFile(String fileName) throws DatabaseTransferException
	{
		setLogFile(PARENT, fileName);
	}

	/**
	 * Sends the records of the logger to the file, as plain text, in place of any earlier file.
	 * @param fileName a java.util.logging.FileHandler pattern
	 */
	public static void setLogFile(Logger logger, String fileName) throws DatabaseTransferException
	{
		FileHandler fileHandler;
		try
		{
			fileHandler = new FileHandler(fileName, true);
		}
		catch (IOException e)
		{
			throw new DatabaseTransferException(e);
		}
		fileHandler.setFormatter(new SimpleFormatter());
		Handler[] handlers = logger.getHandlers();
		for (int i = 0; i < handlers.length; i++)
		{
			if (handlers[i] instanceof FileHandler)
			{
				logger.removeHandler(handlers[i]);
				handlers[i].close();
			}
		}
		logger.addHandler(fileHandler);
	}
}
