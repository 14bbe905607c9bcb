/*
 * Checks StringHelper twice, through the printed output of its main self-check and by calling wrap
 * directly.
 */
package com.ibm.wps.config.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class StringHelperTest
{
	@Test
	public void mainPrintsTheSelfCheck()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped to capture the output, and the finally block restores it even when
		// main throws.
		System.setOut(new PrintStream(out, true));
		try
		{
			StringHelper.main(new String[] { "one two three" });
		}
		finally
		{
			System.setOut(console);
		}

		// Carriage returns are dropped, so the checks hold whatever the platform's line separator.
		String text = out.toString().replace("\r", "");
		assertTrue(text.contains("Soft Wrap 7 Characters:\none\ntwo\nthree\n"), text);
		// A soft wrap at 7 breaks at spaces. A hard wrap cuts "one two three" into pieces of six
		// characters, "one tw" and "o thre", plus the remaining "e".
		assertTrue(text.contains("Hard Wrap 7 Characters:\none tw\no thre\ne\n"), text);
		assertTrue(text.contains("&gt; greater than!\nOld: ab\uff00cdef new: ab\n"), text);
		assertTrue(text.endsWith("Hello\nHELLO\ngoodbye\nHelloWorld\nHELLOWORLD\nGoodbye\n"), text);
	}

	@Test
	public void aWrappedLineEndsBeforeTheNextLine()
	{
		// The newline in the input ends a line on its own, so "four" starts afresh. Every output
		// line, the last included, ends with a newline; true selects the soft wrap.
		assertEquals("one\ntwo\nthree\nfour\n", StringHelper.wrap("one two three\nfour", 7, true));
		assertEquals("one tw\no thre\ne\nfour\n", StringHelper.wrap("one two three\nfour", 7, false));
	}
}
