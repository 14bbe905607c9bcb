package com.ibm.wps.config.db.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the messages of one resource bundle.
 */
public class ResourceBundleHelper
{
	private ResourceBundle bundle;

	public ResourceBundleHelper(String bundleName)
	{
		bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * Returns the text of the key with the arguments filled in as {0}, {1}... A key that the
	 * bundle does not hold is returned as it is.
	 */
	public String getString(String key, Object... args)
	{
		try
		{
			String text = bundle.getString(key);
			return (args.length == 0) ? text : MessageFormat.format(text, args);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}
}
