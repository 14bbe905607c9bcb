/*
 * Parses the transfer configuration XML into one static Document and then walks the direct
 * children of its top-level "dbTransfer" element. "database" elements copy their attributes onto
 * the given source or target Database objects. "table" elements become Table override objects, or
 * entries in an exclusion list. init or initISeries must run first: parseDatabaseElements throws
 * without a document, while parseTableElements just returns. The document is shared static state,
 * so the most recent successful init decides what both parse methods see.
 */
package com.ibm.wps.config.db.transfer;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.Database;
import com.ibm.wps.config.db.Schema;
import com.ibm.wps.config.db.Table;
import com.ibm.wps.config.db.util.DomHelper;
import com.ibm.wps.config.db.util.LogContainer;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class uses a DOM parser to parse the configuration file and load the database and table objects with
 * user defined overrides.
 */

public class DomProcessor
{

	private static Logger log = LogContainer.getLogger(DomProcessor.class);

	/**
	 * Null until an init call parses successfully; a failed parse throws before assignment, so any
	 * earlier document stays in place.
	 */
	private static Document doc = null;

	//Prevent instantiation
	private DomProcessor()
	{
	}

	/**
	 * Initialize the document property, validating against the bundled schema.
	 */
	public static void init(String xmlFile) throws DatabaseTransferException
	{
		try
		{
			// The path is resolved against the working directory and turned into a file: URL,
			// because DocumentBuilder.parse(String) expects a URI, not a plain path.
			String url = "file:" + new File(xmlFile).getAbsolutePath();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(true);
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Turning on validation together with the schemaLanguage attribute makes the parser
			// check against XML Schema rather than a DTD; schemaSource supplies that schema from
			// the classpath.
			dbf.setAttribute(
				"http://java.sun.com/xml/jaxp/properties/schemaLanguage",
				"http://www.w3.org/2001/XMLSchema");
			dbf.setAttribute(
				"http://java.sun.com/xml/jaxp/properties/schemaSource",
				DomProcessor.class.getClassLoader().getResourceAsStream(
					"com/ibm/wps/config/db/transfer/dbt.xsd"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			// a document that breaks the schema is rejected, not only reported
			db.setErrorHandler(new DefaultHandler()
			{
				// DefaultHandler.error does nothing by default, so schema violations would only be
				// reported; rethrowing makes them abort the parse, as fatal errors already do.
				public void error(SAXParseException e) throws SAXParseException
				{
					throw e;
				}
			});
			doc = db.parse(url);
		}
		catch (Exception e)
		{
			// Every failure, including a missing file, parser setup problems or a schema
			// violation, surfaces as one DatabaseTransferException.
			throw new DatabaseTransferException(e);
		}
	}

	/**
	 * Initialize the iSeries document property.
	 * Note: the document is parsed without validation.
	 */
	public static void initISeries(String xmlFile) throws DatabaseTransferException
	{
		try
		{
			String url = "file:" + new File(xmlFile).getAbsolutePath();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With no validation, a document that breaks the schema is accepted here; bad values
			// only fail later, for example when the parse methods read numeric attributes.
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(url);
		}
		catch (Exception e)
		{
			throw new DatabaseTransferException(e);
		}
	}

	/**
	 * This method is to retrieve <database></database> elements
	 * from DBT-CONFIG xml file.
	 * 
	 * @param source
	 * @param target
	 * @throws DatabaseTransferException
	 */
	public static void parseDatabaseElements(Database source, Database target)
		throws DatabaseTransferException
	{

		if (doc == null)
		{

			// The database settings cannot be applied without a parsed document, so this is
			// treated as an error rather than as "no settings".
			throw new DatabaseTransferException("DomParser is not initialized");
		}

		try
		{

			//get root node within doc
			NodeList nodeList = doc.getChildNodes();
			// get "dbTransfer" node
			for (int i = 0; i < nodeList.getLength(); i++)
			{

				Node n = nodeList.item(i);
				if (n != null)
				{

					int nodeType = n.getNodeType();
					// Only top-level elements named dbTransfer, in any letter case, are searched;
					// comments, processing instructions and other roots are skipped.
					if ((nodeType == Node.ELEMENT_NODE)
						&& (n.getNodeName().equalsIgnoreCase("dbTransfer")))
					{

						NodeList nl = n.getChildNodes();
						// get database element
						for (int j = 0; j < nl.getLength(); j++)
						{

							Node nd = nl.item(j);
							short nt = nd.getNodeType();
							// Only direct children are read, so a database element nested deeper
							// is ignored.
							if ((nt == Node.ELEMENT_NODE) && (nd.getNodeName().equalsIgnoreCase("database")))
							{

								/**
								 * role='source or target'
								 */
								Database db = source;
								// db starts as source, so an element without a role, or with a
								// role other than exactly "source" or "target" (case-sensitive),
								// updates the source database. Two such elements both write to
								// source, and the later one wins for each attribute it sets.
								String role = DomHelper.getAttribute(nd, "role");
								if (role != null)
								{

									if (role.equals("source"))
									{

										db = source;
									}
									else if (role.equals("target"))
									{

										db = target;
									}
								}

								/**
								 * driver
								 */
								String driver = DomHelper.getAttribute(nd, "driver");
								// Each attribute is applied only when present, so an absent
								// attribute leaves whatever the Database already held.
								if (driver != null)
								{

									db.setDbDriver(driver);
								}

								/**
								 * DB access URL
								 */
								String url = DomHelper.getAttribute(nd, "url");
								if (url != null)
								{

									db.setDbUrl(url);
								}

								/**
								 * db userID
								 */
								String userId = DomHelper.getAttribute(nd, "userId");
								if (userId != null)
								{

									db.setDbUser(userId);
								}

								/**
								 * password
								 */
								String pw = DomHelper.getAttribute(nd, "password");
								if (pw != null)
								{
									db.setDbPwd(pw);
								}

								/**
								 * schema
								 */
								String schemaName = DomHelper.getAttribute(nd, "schema");
								if (schemaName != null)
								{
									// A new Schema object replaces any schema already set on the
									// Database.
									Schema sc = new Schema(schemaName);
									db.setDbSchema(sc);
								}

								/**
								 * dbType
								 */
								String dbType = DomHelper.getAttribute(nd, "dbType");
								if (dbType != null)
								{
									db.setDbType(dbType);
								}

								/**
								 * Global TABLE HANDLER for a Database
								 */
								String tableHandler = DomHelper.getAttribute(nd, "tableHandler");
								if (tableHandler != null)
								{
									db.setTableHandlerName(tableHandler);
								}
								//Global ROWHANDLER for a Database
								String rowHandler = DomHelper.getAttribute(nd, "rowHandler");
								if (rowHandler != null)
								{
									db.setRowHandlerName(rowHandler);
								}

								/**
								 * fetchSize
								 */
								String fetchSize = DomHelper.getAttribute(nd, "fetchSize");
								if (fetchSize != null)
								{
									// "*" is stored as -1; any other value goes through parseInt,
									// so fetchSize="500" gives 500, and "abc" throws
									// NumberFormatException, which the catch below wraps.
									if (fetchSize.equalsIgnoreCase("*"))
										db.setFetchSize(-1);
									else
										db.setFetchSize(Integer.parseInt(fetchSize));
								}

								/**
								 * commitFrequency
								 */
								String commitFrequency = DomHelper.getAttribute(nd, "commitFrequency");
								if (commitFrequency != null)
								{
									if (commitFrequency.equalsIgnoreCase("*"))
										db.setCommitFrequency(-1);
									else
										db.setCommitFrequency(Integer.parseInt(commitFrequency));
								}

							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Every exception in the walk, including number parsing errors, is logged and
			// rethrown, so the database settings may be partly applied when this throws.
			log.log(Level.SEVERE, "error.parsing.database.element", e);
			throw new DatabaseTransferException(e);
		}

	}

	/**
	 * This method is to retrieve table elements
	 * from DBT-CONFIG xml file.
	 * 
	 * @param overrideTables
	 * @param excludeTables
	 * @throws DatabaseTransferException
	 */
	public static void parseTableElements(Hashtable overrideTables, Vector excludeTables)
		throws DatabaseTransferException
	{

		// if there is no table overrides then return will do
		if (doc == null)
		{
			// Without a document the caller's map and vector stay as they were, which means no
			// overrides and no exclusions.
			return;
		}

		try
		{

			//get root node within doc
			NodeList nodeList = doc.getChildNodes();
			// get "dbTransfer" node
			for (int i = 0; i < nodeList.getLength(); i++)
			{

				Node n = nodeList.item(i);
				if (n != null)
				{

					int nodeType = n.getNodeType();
					if ((nodeType == Node.ELEMENT_NODE)
						&& (n.getNodeName().equalsIgnoreCase("dbTransfer")))
					{

						NodeList nl = n.getChildNodes();
						// get table element
						for (int j = 0; j < nl.getLength(); j++)
						{

							Node nd = nl.item(j);
							short nt = nd.getNodeType();
							if ((nt == Node.ELEMENT_NODE) && (nd.getNodeName().equalsIgnoreCase("table")))
							{

								String sourceName = DomHelper.getAttribute(nd, "sourceName");
								if (sourceName == null)
								{
									// A table element without sourceName has no key to store it
									// under, so it is skipped without a message.
									continue;
								}

								// Only the attributes present are set; every other setting keeps
								// whatever value Table's constructor gives it.
								Table t = new Table();
								t.setSourceName(sourceName);

								String tableHandler = DomHelper.getAttribute(nd, "tableHandler");
								if (tableHandler != null)
								{
									t.setTableHandlerName(tableHandler);
								}
								String rowHandler = DomHelper.getAttribute(nd, "rowHandler");
								if (rowHandler != null)
								{
									t.setRowHandlerName(rowHandler);
								}

								String targetName = DomHelper.getAttribute(nd, "targetName");
								if (targetName != null)
								{
									t.setTargetName(targetName);
								}

								String executeBatchSize = DomHelper.getAttribute(nd, "executeBatchSize");
								if (executeBatchSize != null)
								{
									// Unlike fetchSize and commitFrequency, "*" is not accepted
									// here; every value must parse as an integer, or the whole
									// call fails.
									t.setExecuteBatchSize(Integer.parseInt(executeBatchSize));
								}
								
								/**
								 * fetchSize
								 */
								String fetchSize = DomHelper.getAttribute(nd, "fetchSize");
								if (fetchSize != null)
								{
									if (fetchSize.equalsIgnoreCase("*"))
										t.setFetchSize(-1);
									else
										t.setFetchSize(Integer.parseInt(fetchSize));
								}

								/**
								 * commitFrequency
								 */
								String commitFrequency = DomHelper.getAttribute(nd, "commitFrequency");
								if (commitFrequency != null)
								{
									if (commitFrequency.equalsIgnoreCase("*"))
										t.setCommitFrequency(-1);
									else
										t.setCommitFrequency(Integer.parseInt(commitFrequency));
								}

								String exclude = DomHelper.getAttribute(nd, "exclude");
								// Only "true", in any letter case, excludes the table. An excluded
								// table goes into the exclusion list by sourceName and is not
								// added as an override, so its other attributes are dropped.
								if (exclude != null && exclude.equalsIgnoreCase("true"))
								{
									excludeTables.add(t.getSourceName());
								}
								else
								{
									// Overrides are keyed by sourceName, so a later table element
									// with the same sourceName replaces the earlier one.
									overrideTables.put(t.getSourceName(), t);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// A failure part way through leaves the entries already added in overrideTables and
			// excludeTables.
			log.log(Level.SEVERE, "error.parsing.table.element", e);
			throw new DatabaseTransferException(e);
		}

	}
}
