package com.ibm.wps.config.db.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provide the invokee with several helper functions that you always seem to end up
 * writing.
 * 
 */
public class StringHelper
{
	private StringHelper(){}

	/**
	 * In:  the proverbial mary had a little lamb
	 * Out: The proverbial mary had a little lamb
	 * 
	 */
	public static String firstToUpper(String in)
	{
		//	First get the string from 0 to 1 and toUpperCase
		String p1 = in.substring(0,1).toUpperCase(Locale.ENGLISH);

		//	second get the remainder of the sentence
		String p2 = in.substring(1);

		return p1+p2;
  }
    
	/**
	 * Remove cropSize characters off the tail of the string returning a substring
	 */
	public static String cropTail(String string, int cropSize)
	{
		int len = string.length();
		
		if (cropSize >= len)
			return "";
			
		// cropTail("HelloWorld", 5) gives "Hello".
		return string.substring(0, len - cropSize);
	}

	/**
	 * Should the string end with the cropString then cropString is removed over the tail
	 */
	public static String cropTail(String string, String cropString) 
	{
		if (string.endsWith(cropString))
			return cropTail(string, cropString.length());
		
		return string;
	}

	/**
	 * Should the string end with the cropString then cropString is removed over the tail, case is ignored
	 */
	public static String cropTailIgnoreCase(String string, String cropString) 
	{
		// Both sides are upper-cased with Locale.ENGLISH so the match does not depend on the
		// default locale. Cropping still removes cropString.length() characters from the original
		// string.
		if (string.toUpperCase(Locale.ENGLISH).endsWith(cropString.toUpperCase(Locale.ENGLISH)))
			return cropTail(string, cropString.length());
		
		return string;
	}

    /**
     * Remove whitespace from the end of a string
     */ 
    public static String trimTrailingBlanks(String input)
    {
        while (input.length() > 0 && Character.isWhitespace(input.charAt(input.length()-1)))
            input = input.substring(0, input.length()-1);
        
        return input;
    }
    
	/**
	 * Replace all occurrences of a certain string within an input string with an
	 * alternative.
	 */
	public static String replaceAllInstancesOf(String input, String stringToReplace, String replace)
	{
		// Matches are found left to right without overlap. With stringToReplace "aa", "aaa" splits
		// into "" and "a".
		return StringHelper.join(split(input, stringToReplace), replace);
	}

	/**
	 * Split a string about a separator into a list. If split = "and" then
	 * the input "a and b or c and d" will produce a list containing {"a ", " b or c ", " d"}
	 */
    public static List split(String input, String split)
	{
		List results = new ArrayList();
		String localInput = input;
		int splitLocation = localInput.indexOf(split);
		
		while (splitLocation != -1)
		{
			results.add(localInput.substring(0, splitLocation));
			localInput = localInput.substring(splitLocation + split.length());
			splitLocation = localInput.indexOf(split);
		}

		results.add(localInput);
		
		return results;
	}

	public static String join(List elements, String join)	
	{
		StringBuffer buffer = new StringBuffer();
		int index = 0;
		
		for (Iterator i = elements.iterator(); i.hasNext();index++)
		{
			// The separator goes only between elements, and an empty list gives "".
			if (index > 0)
				buffer.append(join);
			
			buffer.append(i.next().toString());
		}
		
		return buffer.toString();
	}
	
	/**
	 * Default instances of the entity chars array
	 */
	private static char[] defaultEntityChars = {'<', '>', '&', '\'', '"'};
	

	/**
	 * Default instances of the entity strings array
	 */
	private static String[] defaultEntityStrings = {"&lt;", "&gt;", "&amp;", "&apos;", "&quot;"};

	/**
	 * Insert all entities when they are encountered using the default entity set
	 */
	public static String insertDefaultEntities(String input)
	{
		return StringHelper.insertEntities(input, defaultEntityChars, defaultEntityStrings);
	}

	/**
	 * Strip whitespace
	 */
	public static String stripWhitespace(String input)
	{
		StringTokenizer tokenizer = new StringTokenizer(input);
		StringBuffer buffer = new StringBuffer();
		while (tokenizer.hasMoreTokens())
			buffer.append(tokenizer.nextToken());
		
		return buffer.toString();
	}
	
	/**
	 * Return a copy where every run of whitespace is replaced by a single blank;
	 * each token is followed by a blank.
	 */
	public static String normalize(String input)
	{
		// StringTokenizer's default delimiters are space, tab, newline, carriage return and form
		// feed. Every token is followed by a blank, including the last, and a blank input gives
		// "".
		StringTokenizer tokenizer = new StringTokenizer(input);
		StringBuffer buffer = new StringBuffer();
		while (tokenizer.hasMoreTokens())
		{
			buffer.append(tokenizer.nextToken());
			buffer.append(' ');
		}
		
		return buffer.toString();
	}
	
	/**
	 * In: s1 = "one;two;three" token = ";"
	 * Out: "one"
	 */
	public static String substringBefore(String input, String token)
	{
		int location = input.indexOf(token);
		return location < 0 ? input : input.substring(0, location);
	}
	
	/**
	 * In: s1 "1.2.3" token = "."
	 * Out: 2.3
	 */
	public static String substringAfter(String input, String token)
	{
		int location = input.indexOf(token);
		// Without a match the whole input is returned, not an empty string.
		return location < 0 ? input : input.substring(location + token.length(), input.length());
	}
	
	/**
	 * Take a string for example {@code This is a test with < less than > greater than! & ampersand ' apostrophe and " quote}
	 * and convert it to HTML
	 *
	 * @return {@code This is a test with &lt; less than &gt; greater than! &amp; ampersand &apos; apostrophe and &quot; quote}
	 */
    public static String insertEntities(String input, char[] entityCharacters, String[] entityStrings)
	{
		// The two arrays are parallel: the character at index i is replaced by the string at index
		// i.
		if (entityCharacters.length != entityStrings.length)
			throw new IllegalArgumentException("Parameter length mismatch - " + entityCharacters.length + " != " + entityStrings.length);
		
		StringBuffer in = new StringBuffer(input);
		StringBuffer out = new StringBuffer();
		int inputLength = input.length();
		for (int loop = 0; loop < inputLength; loop++)
		{
			char workingchar = in.charAt(loop);
			out.append(workingchar);

			for (int charIndex = 0; charIndex < entityCharacters.length; charIndex++)
			{
				if (workingchar == entityCharacters[charIndex])
				{
					// The char just appended is swapped for its entity, so unmatched chars pass
					// through unchanged. An existing "&lt;" becomes "&amp;lt;".
					out.deleteCharAt(out.length() - 1);
					out.append(entityStrings[charIndex]);
				}
			}
		}

		return out.toString();
	}

	/**
	 * Returns true if the search string is found in the string
	 */
    public static boolean contains(String string, String search)
	{
		return (string.indexOf(search) >= 0);
	}
    
	/**
	 * Returns true if the search is found case insenstively within the list
	 */
    public static boolean contains(List list, String string)
	{
		for (int i=0; i<list.size();i++)
		{
			if (((String)list.get(i)).equalsIgnoreCase(string))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Create a string buffer of length 'length' all of character 'ch'
	 */
	private static StringBuffer padBuffer(int length, char ch)
	{
		StringBuffer buffer = new StringBuffer(length);

		for (int i = 0; i < length; i++)
		{
			buffer.append(ch);
		}
		
		return buffer;
	}
	
	/**
	 * Create a string length 'length' all made up of 'ch' characters
	 */
	public static String pad(int length, char ch)
	{
		return padBuffer(length, ch).toString();
	}

	/**
	 * Pad string on the left ensuring the string is of length x. If it is too big
	 * then the result will be cropped, if it is too small then the string will be
	 * padded left
	 */
	public static String prePad(String string, int length, char ch)
	{
		StringBuffer buffer = padBuffer(length, ch);
		buffer.append(string);
		String result = buffer.toString();
		// The padding goes first, so the last 'length' characters keep the right end of the
		// string. prePad("42", 5, '0') builds "0000042" and returns "00042"; prePad("123456", 4,
		// '0') returns "3456".
		return result.substring(result.length() - length);
	}

	/**
	 * Pad string on the right ensuring the string is of length x. If it is too big
	 * then the result will be cropped, if it is too small then the string will be
	 * padded right
	 */
	public static String postPad(String string, int length, char ch)
	{
		StringBuffer buffer = new StringBuffer(length + length);
		buffer.append(string);
		buffer.append(padBuffer(length, ch));
		String result = buffer.toString();
		// The padding goes last, so the first 'length' characters keep the left end of the string.
		// postPad("42", 5, '*') gives "42***".
		return result.substring(0, length);
	}

	/**
	 * Return the length of a string if it were encoded in UTF-8.
	 */
	public static int getEncodedLength(String value)
	{
		if (value == null)
			return 0;
		
		int result = 0;
		int charsInString = value.length();

		for (int i = 0; i < charsInString; i++)
		{
			char ch = value.charAt(i);

			// Counts each UTF-16 char as 1 byte below 128, 2 below 2048, and 3 otherwise.
			if (ch < 128)
				result++;
			else if (ch < 2048)
				result += 2;
			else
				result += 3;
		}
		
		return result;
	}
	
	//	Upper bound of encoded bytes per char, used to skip the scan for short strings
	public static int MAX_ENCODED_CHAR_LENGTH = 3;
	
	/**
	 * Trim string to ensure its encoded length is not more than length
	 */
	public static String trimStringToEncodedLength(String value, int length)
	{
		int result = 0;
		
		if (value == null)
			return null;

		int charsInString = value.length();
		
		//	Check short cut
		if (charsInString * MAX_ENCODED_CHAR_LENGTH <= length)
			return value;

		for (int i = 0; i < charsInString; i++)
		{
			char ch = value.charAt(i);

			if (ch < 128)
				result++;
			else if (ch < 2048)
				result += 2;
			else
				result += 3;

			if (result > length)
				return value.substring(0,i);
		}

		return value;
	}

	/**
	 * This method produces text based wrapping fit for a console or other text view
	 */
	public static String wrap(String input, int length, boolean softWrap)
	{
		StringBuffer result = new StringBuffer();
		StringReader stringReader = new StringReader(input);
		BufferedReader reader = new BufferedReader(stringReader);
		
		// The read is from a StringReader, and the catch exists only because readLine declares
		// IOException.
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.length() < length)
				{
					result.append(line + "\n");
					continue;
				}
				
				char[] chars = line.toCharArray();

				if (softWrap)
				{
					int lastSpace = -1;
					int startLineIndex = 0;
					for (int i=0;i<chars.length; i++)
					{
						if (Character.isWhitespace(chars[i]))
							lastSpace = i;

						// A break happens once length-1 chars are pending. With length 7,
						// "1234567890" becomes "123456" then "7890".
						if ((i - startLineIndex) >= (length-1))	
						{
							if (lastSpace < 0)
							{
								//	Do a hard wrap when a break cannot be found
								for (int j=startLineIndex; j< i; j++)
									result.append(chars[j]);
									
								result.append('\n');
								startLineIndex = i;
								lastSpace = -1;
							}
							else
							{
								//	Break at the last whitespace, which is dropped
								for (int j=startLineIndex; j< lastSpace; j++)
									result.append(chars[j]);
										
								result.append('\n');
								// Skip the whitespace the line was broken at.
								startLineIndex = lastSpace + 1;	
								lastSpace = -1;
							}
						}
					}
					
					for (int i=startLineIndex; i< chars.length; i++)
						result.append(chars[i]);
					// A break at the line's last char has already ended it.
					if (startLineIndex < chars.length)
						result.append('\n');
				}
				else
				{
					//	Hard Wrap. Just truncate the result
					int startLine = 0;
					for (int i = 0; i < chars.length; i++)
					{
						// Pieces hold length-1 chars: with length 7, the newline is written before
						// index 6.
						if (i - startLine >= length-1)
						{
							result.append('\n');
							startLine = i;
						}
						
						result.append(chars[i]);
					}
					result.append('\n');
				}
			}
		}
		catch (IOException e)
		{
		}
		
		return result.toString();
	}
	
	
	
	/**
	 * Tokenizes a string into a String[] using the specified separator.
	 */
	public static String[] tokenizeStringToArray(String str, String separator)
	{
		Vector v = new Vector();
		int index = -1;
		int sepLength = separator.length();

		while ((index = str.indexOf(separator)) > -1)
		{
			v.add(str.substring(0, index));
			str = str.substring(index + sepLength, str.length());
		}

		v.add(str);

		return (String[])v.toArray(new String[0]);
	}

	public static boolean isNullOrEmpty(String input)
	{
		return (input == null || input.length() == 0);
	}
	
	/**
	 * Split test string in pieces, where each piece is not longer then 'encodedlength'
	 */
	public static String[] splitForEncodedLength(String text, int encodedlength)
	{
		int result = 0;
		int remaining = 0;
		int start = 0;
		char ch;
		
		ArrayList stringlist = new ArrayList(); 

		int charsInString = text.length();
		
		//	Check short cut
		if (charsInString * MAX_ENCODED_CHAR_LENGTH <= encodedlength)
		{
			return new String[] {text};
		}

		for (int i = 0; i < charsInString; i++)
		{
			ch = text.charAt(i);
			remaining = 1;

			if (ch >= 128)
			{
				if (ch >= 2048)
				{
					remaining++;
				}
				remaining++;
			}
			
			result += remaining;
			
			// The char that overflowed starts the next piece, so the count restarts at its own
			// size. With limit 3, "abcdef" gives "abc" and "def".
			if (result > encodedlength)
			{
				stringlist.add(text.substring(start, i));
				start = i;
				result = remaining;
			}
		}
		stringlist.add(text.substring(start));
		return (String[])stringlist.toArray(new String[stringlist.size()]);
	}
	
	
	
	/**
	 * Simply runs tests on the friendly string methods implemented in this class
	 */
	public static void main(String[] args)
	{
        String input = "1234567890";
        
        if (args.length > 0)
            input = args[0];
		
		System.out.println("Testing Wrapping On:\n" + input + "\n---");
		System.out.println("Soft Wrap 7 Characters:\n" + StringHelper.wrap(input, 7, true) + "\n---");
		System.out.println("Hard Wrap 7 Characters:\n" + StringHelper.wrap(input, 7, false) + "\n---");
		
		String test = "This is a test with < less than > greater than! & ampersand ' apostrophe and \" quote";
		
		String htmlised = StringHelper.insertDefaultEntities(test);
		
		// This cuts out the text between "less than " and " &amp;", so "&gt; greater than!" is
		// printed.
		String check = StringHelper.substringAfter(htmlised, "less than ");
		check = StringHelper.substringBefore(check, " &amp;");
		System.out.println(check);
		
		String[] tests = 
		{
			"ab\uff00cdef",
			"abc",
			"a",
			"\uff00\uff01",
			"abcdef"
		};
		
		for (int i=0;i<tests.length;i++)
		{
			String old = tests[i];
			String newStr = StringHelper.trimStringToEncodedLength(old, 3);
			System.out.println("Old: " + old + " new: " + newStr);
		}
		
		
		String case1 = "HelloWorld";
		String case2 = "HELLOWORLD";
		String case3 = "goodbye";
		
		String chop = "World";
		
		System.out.println(cropTail(case1, chop));
		// This is a case-sensitive miss, so it is unchanged; the IgnoreCase call below gives
		// "HELLO".
		System.out.println(cropTail(case2, chop));
		System.out.println(cropTail(case3, chop));
		
		System.out.println(cropTailIgnoreCase(case1, chop));
		System.out.println(cropTailIgnoreCase(case2, chop));
		System.out.println(cropTailIgnoreCase(case3, chop));
		
		System.out.println(firstToUpper(case1));
		System.out.println(firstToUpper(case2));
		System.out.println(firstToUpper(case3));	
	}
}
