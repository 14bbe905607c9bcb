package com.ibm.wps.config.db.util;

import org.w3c.dom.Node;

/**
 * Helper methods for reading DOM nodes.
 */
public class DomHelper
{
	private DomHelper()
	{
	}

	/**
	 * Returns the value of the named attribute of the element, or null where the element has none.
	 */
	public static String getAttribute(Node node, String name)
	{
		Node attribute = node.getAttributes().getNamedItem(name);
		return (attribute == null) ? null : attribute.getNodeValue();
	}
}
