package com.ibm.wps.config.db.transfer;

import java.util.List;
import java.util.Locale;

/**
 * A custom row handler for the tests: upper-cases the text values of each row.
 */
public class UpperCaseRowHandler extends RowHandler
{
	public RowData doTransformations()
	{
		List row = getRowData().getRow();
		for (int i = 0; i < row.size(); i++)
		{
			if (row.get(i) instanceof String)
			{
				row.set(i, ((String) row.get(i)).toUpperCase(Locale.ENGLISH));
			}
		}
		return getRowData();
	}
}
