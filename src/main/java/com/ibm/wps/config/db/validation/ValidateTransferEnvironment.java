package com.ibm.wps.config.db.validation;

import com.ibm.wps.config.DatabaseTransferException;
import com.ibm.wps.config.db.util.LogContainer;
import com.ibm.wps.config.db.util.ResourceBundleHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Property;

/**
 * Determines whether they various database(s) involved in the transfer process are configured correctly.
 * Particularly, this class makes sure that particular database properties differ between various databases.
 * 
 * The property lists are delimited lists of 
 *              PROPERTY NAMES assigned without the database identifiers. ex: DbUrl  DbName etc
 * 
 */
public class ValidateTransferEnvironment extends Task {
	/** resource bundle helper to get messages */
	private static ResourceBundleHelper rbh = new ResourceBundleHelper("com.ibm.wps.config.db.validation.validation");
	
	/** the utility class for logging */
	private static Logger log = LogContainer.getLogger(ValidateTransferEnvironment.class);
	
	/** source file to check */
	protected String sourceFile = "";
	
	/** target file to compare with */
	protected String targetFile = "";
	
	/** property list to be checked between the source and target in the form  property1,property2,property3 */
	protected String checkSourceTargetPropList = "";
	
	/** property list to be checked between the domain in the form  property1,property2,property3 */
	protected String checkDomainPropList = "";
	
	/** delimiter of the property lists - default is a comma */
	protected String checkDelim = "";
	
	/** list of domains to be checked against */
	protected String domainList = "";
	
	/** domain list to parse to check for source/target differences */
	protected String checkSourceTargetDomainList = "";
		
	/** domain list to check for domain differences */
	protected String checkDomainDiffDomainList = "release,community,customization,jcr";
	
	/** domain list to parse to check for datasource differences */
	protected String checkDatasourceDomainList = "";
		
	/** domain delimiter list to be parsed - default is a comma */
	protected String domainDelim = "";
	
	/** install root of the application */
	protected String installRoot = "";
	
	/** flag to check datasources or not */
	protected boolean checkDatasources = false;
	
	/** name of the feedback domain, removed from the check lists if feedback is not configured */
	protected final String FEEDBACK = "feedback";
	
	/** the list of datasource properties to check */
	protected String checkDatasourcePropList = "DbUrl,DbName,DbType,DbUser";
	
	//============================================================================================================================
	//============================================================================================================================
	//BEGIN SETTERS==============================================================================================================
	//============================================================================================================================
	//============================================================================================================================
	
	/**
	 * sets the root of the install for logging purposes
	 * @param installRoot
	 */
	public void setInstallRoot(String installRoot){
		this.installRoot = installRoot;
	}
	
	/**
	 * sets the domain list to check property differences between itself
	 * @param list
	 */
	public void setDomainList(String list){
		this.domainList = list;
	}
	
	/**
	 * sets the domain list to check for source/target differences
	 * @param list
	 */
	public void setCheckSourceTargetDomainList(String list){
		this.checkSourceTargetDomainList = list;
	}
	
	/**
	 * sets the domain list to check for datasource prop differences
	 * @param list
	 */
	public void setCheckDatasourceDomainList(String list){
		this.checkDatasourceDomainList = list;
	}
	
	/**
	 * sets the delimiting value for the domain list
	 * @param delim
	 */
	public void setDomainDelim(String delim){
		this.domainDelim = delim;
	}
	
	/**
	 * sets the source file
	 * @param sourceFile
	 */
	public void setSourceFile(String sourceFile){
		this.sourceFile = sourceFile;
	}
	
	/**
	 * sets the target file
	 * @param targetFile
	 */
	public void setTargetFile(String targetFile){
		this.targetFile = targetFile;
	}
	
	/**
	 * sets the property list to be checked between the source and target in the form  property1,property2,property3 
	 * @param  propDelimiterList 
	 */
	public void setCheckSourceTargetPropList(String propDelimiterList){
		this.checkSourceTargetPropList = propDelimiterList;
	}
	
	/**
	 * sets the datasource property list to be checked between the domains in the form  property1,property2,property3 
	 * @param  propDelimiterList 
	 */
	public void setCheckDatasourcePropList(String propDelimiterList){
		this.checkDatasourcePropList = propDelimiterList;
	}
	
	/**
	 * sets the property list to be checked between the domains in the form  property1,property2,property3 
	 * @param  propDelimiterList
	 */
	public void setcheckDomainPropList(String propDelimiterList){
		this.checkDomainPropList = propDelimiterList;
	}
	
	/**
	 * sets the check delimiter string
	 * @param delim
	 */
	public void setCheckDelim(String delim){
		this.checkDelim = delim;
	}	
	
	/**
	 * sets whether to validate the datasources for differences between domains 
	 * @param trueOrfalse
	 */
	public void setCheckDatasources(String trueOrfalse){
		// Any value other than "true", ignoring case, turns the datasource check off.
		if(trueOrfalse.equalsIgnoreCase("true")){
			this.checkDatasources = true;
		}else{
			this.checkDatasources = false;
		}
	}
	//============================================================================================================================
	//============================================================================================================================
	//END SETTERS================================================================================================================
	//============================================================================================================================
	//============================================================================================================================
	
	/**
	 * parses the command line arguments that were passed into the execute jvm
	 * @param args Its format should look as follows: <br>
	 * 			args = {"-sourcefile",
	 *					"/software/ibm/websphere/wp6.0/pre1c5configDb/WebSphere/wp_root/config/database.template.txt",
	 *					"-targetfile",
	 *					"/software/ibm/websphere/wp6.0/pre1c5configDb/WebSphere/wp_root/config/database.template.txt",
	 *					"-sourcechecklist",
	 *					"DbInstallPath,DbUrl,,DbName,DbPath,DbType,DbUser,DbInstance",
	 *					"-domainlist",
	 *					"jcr,community,customization,release",
	 *					"-domainDelim",
	 *					",",
	 *					"-checkDelim",
	 *					"," 
	 *					"-checkDatasources",					
	 *					"true",
	 *					"-checkdatasourceproplist"
	 *					"DbUrl,DbName,DbType",					
	 *					"-installRoot"
	 *					"/software/ibm/websphere/wp6.0/pre1c5configDb/WebSphere/wp_root/config" 					 								
	 *					};   
	 * @return  true if arguments are valid or false otherwise
	 */
	private boolean parseArguments(String[] args) {
		// Option names are matched ignoring case, and each takes the next element as its value.
		// The first unknown option stops parsing and returns false; settings made before it stay
		// in effect. checkDomainDiffDomainList has no option and keeps its field value.
		int i = 0;
		while (i < args.length) {
			String arg = args[i++];
			if (arg.equalsIgnoreCase("-sourcefile")) {
				setSourceFile(args[i++]);
			} else if (arg.equalsIgnoreCase("-targetfile")) {
				setTargetFile(args[i++]);
			} else if (arg.equalsIgnoreCase("-sourcechecklist")) {
				setCheckSourceTargetPropList(args[i++]);
			} else if (arg.equalsIgnoreCase("-domainchecklist")) {
				setcheckDomainPropList(args[i++]);
			} else if (arg.equalsIgnoreCase("-checkDelim")) {
				setCheckDelim(args[i++]);
			} else if (arg.equalsIgnoreCase("-domainlist")) {
				setDomainList(args[i++]);
			} else if (arg.equalsIgnoreCase("-domainDelim")) {
				setDomainDelim(args[i++]);
			} else if (arg.equalsIgnoreCase("-installRoot")) {
				setInstallRoot(args[i++]);
			} else if (arg.equalsIgnoreCase("-checkDatasources")) {	
				setCheckDatasources(args[i++]);
			} else	if (arg.equalsIgnoreCase("-checkdatasourceproplist")) {
				setCheckDatasourcePropList(args[i++]);
			} else	if (arg.equalsIgnoreCase("-checksourcetargetdomainlist")) {
				setCheckSourceTargetDomainList(args[i++]);	
			} else	if (arg.equalsIgnoreCase("-checkdatasourcedomainlist")) {
				setCheckDatasourceDomainList(args[i++]);
			}  else {
				log.fine("invalid arguments");
				return false;
			}
		}
		return true;
	}
	
	//----------------------------------------------------------------------------------------MAIN RUN TASK:----
	/*
	* * (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute()
	 * @exception BuildException Thrown on errors
	 */
	public void execute() throws BuildException {
		
		try{
			this.initializeLogger();
		}catch(Exception e){
			// Wrapped in Error, so a logger setup failure escapes as an Error rather than a
			// BuildException.
			throw new Error(e);
		}
		//use a comma as default delimiter and the domain list as default check lists
		if(checkDelim.equalsIgnoreCase("")) {
			log.fine("using default check delim ','");
			checkDelim = ",";
		}
		if(domainDelim.equalsIgnoreCase("")){
			log.fine("using default domain delim ','");
			domainDelim = ",";
		}
		if(checkSourceTargetDomainList.equalsIgnoreCase("")){
			log.fine("using default domain list for source/target");
			checkSourceTargetDomainList = domainList;
		}
		if(checkDatasourceDomainList.equalsIgnoreCase("")){
			log.fine("using default domain list for datasource checking");
			checkDatasourceDomainList = domainList;
		}
				
		// the checks read the target's properties as "<domain>.<property>" and the source's as
		// "source.<domain>.<property>"
		loadPropertyFile(targetFile, null);
		loadPropertyFile(sourceFile, "source");

		// The order matters. checkFeedbackConfigured trims the lists that the source/target and
		// datasource checks read, and buildDomainDiffList must narrow checkDomainDiffDomainList
		// before checkDomainDifferences walks it. The iSeries check reads domainList directly, so
		// feedback is never removed from what it checks.
		try{	
			
			// validate iSeries schema length
			checkISeriesNameLength();
			
			// remove the feedback domain from the check lists if it is not configured
			checkFeedbackConfigured();
			
			//checks differences between source and target for each domain
			checkSourceTargetDifferences();
			
			//restricts the domain difference list to the domains of the domain list
			buildDomainDiffList();
			
			//checks differences between the domains
			checkDomainDifferences();
						
			//checks datasource differences for domains if requested
			if(checkDatasources){
				checkDatasources();
			}
							
		}		
		catch(Exception e){
			// Every failure from the checks, including their own BuildExceptions, is rewrapped
			// here, so the caller sees the original only as the cause.
			throw new BuildException(e);
		}		
	}
	
	
	/**
	 * In iSeries environments, the schema name must not be longer than 10 characters
	 * 
	 * This check ensures that the schema name does not exceed this length.
	 * 
	 * @exception BuildException Thrown on errors
	 */
	public void checkISeriesNameLength(){
		String domain = "";
		String dbType = "";
		String dbSchema = "";
		
		// StringTokenizer treats each character of domainDelim as a separator and skips empty
		// tokens.
		StringTokenizer tokenizer = new StringTokenizer(domainList,domainDelim);
		while(tokenizer.hasMoreTokens()) {
			//get current domain
			domain = tokenizer.nextToken();
			
			// Values are looked up in the Ant project as "<domain>.DbType" and
			// "<domain>.DbSchema".
			dbType = this.getProject().getProperty(domain + ".DbType");
			dbSchema = this.getProject().getProperty(domain + ".DbSchema");
			
			// DbType is matched ignoring case. The limit allows exactly 10 characters and fails
			// from 11.
			if(dbType.equalsIgnoreCase("db2_iseries")) {
				
				// DB2 for iSeries requires that schemas names be at most 10 chars
				if (dbSchema.length() > 10) {			
					String errorMesg= "<ERROR> Schema checker: iSeries schema " + dbSchema + " is too long. Max schema length is 10 characters" + " :: domain - " + domain;
					log.log(Level.SEVERE, errorMesg);
					throw new BuildException(errorMesg);
				} else {
					log.fine("iSeries schema checker successful for domain: " + domain);
				}
			} else {
				log.fine("current DbType is not iSeries");
			}
		}
		
	}
	
	/**
	 * Feedback may not be configured. In that case the feedback domain is removed from the
	 * source/target, datasource and domain difference check lists.
	 * 
	 * The property is.feedbackconfigured indicates whether feedback is configured.
	 */
	public void checkFeedbackConfigured(){
		
		String feedbackState = "";
		
		
		// Any value of is.feedbackconfigured, even "false", counts as configured. Only an unset
		// property removes feedback from the lists.
		if(this.getProject().getProperty("is.feedbackconfigured") == null) {
			log.fine("check null setting property to false");
			feedbackState = "false";
		}else{
			feedbackState = "true";
		}
		
		log.info("FDBK cfg: " + feedbackState);
		
		if(!feedbackState.equals("true")){
			//if feedback is not configured, we DONT WANT to check it
			
			//look for checkSourceTargetDomainList
			if(this.checkSourceTargetDomainList.indexOf(FEEDBACK) >= 0){
				log.fine("feedback is not configured and will not be processed in checkSourceTargetDomainList");
				int index = this.checkSourceTargetDomainList.indexOf(FEEDBACK);
				// Only the first occurrence is cut out and the neighbouring delimiters stay, e.g.
				// "jcr,feedback,release" becomes "jcr,,release". StringTokenizer skips the empty
				// token, so later loops still see two domains.
				checkSourceTargetDomainList = checkSourceTargetDomainList.substring(0,index) + checkSourceTargetDomainList.substring(index + FEEDBACK.length());
				log.fine("list changed to : " + checkSourceTargetDomainList);
			}
			
			//look for checkDatasourceDomainList			
			if(this.checkDatasourceDomainList.indexOf(FEEDBACK) >= 0){	
				log.fine("feedback is not configured and will not be processed in checkDatasourceDomainList");
				int index = this.checkDatasourceDomainList.indexOf(FEEDBACK);
				checkDatasourceDomainList = checkDatasourceDomainList.substring(0,index) + checkDatasourceDomainList.substring(index + FEEDBACK.length());
				log.fine("list changed to : " + checkDatasourceDomainList);
			}
	
			//look for checkdomainDiffDomainList
			if(this.checkDomainDiffDomainList.indexOf(FEEDBACK) >= 0){
				log.fine("feedback is not configured and will not be processed in checkDomainDiffDomainList");
				int index = this.checkDomainDiffDomainList.indexOf(FEEDBACK);
				checkDomainDiffDomainList = checkDomainDiffDomainList.substring(0,index) + checkDomainDiffDomainList.substring(index + FEEDBACK.length());
				log.fine("list changed to : " + checkDomainDiffDomainList);
			}
		}
	}
	
	/**
	 * builds the list of domains to be used by the domain difference check.
	 * only the domains of the difference list that also appear in the domain list are kept.
	 * THIS METHOD ASSUMES endline OR delimiter characters DO NOT exist in any element in domain list - unless domain delimter 
	 * is not endline
	 * 
	 */
	public void buildDomainDiffList(){
		log.finest("buildDomainDiffList, in");
		
		// The result follows the order of domainList, not of the difference list, and keeps
		// repeats. Example: domainList "jcr,wmm,release" with the default difference list gives
		// "jcr,release".
		StringTokenizer tokenizer = new StringTokenizer(domainList,domainDelim);
		String domain = "";
		
		String trimmedDomainDiffList = "";
		
		//accumulate the list of domains to keep
		while(tokenizer.hasMoreTokens()) {
			domain = tokenizer.nextToken();
			StringTokenizer diffListTokenizer = new StringTokenizer(checkDomainDiffDomainList,domainDelim);
			
			//if the domain in here is in the difference list, then accumulate the diff list
			while(diffListTokenizer.hasMoreTokens()){
				if(diffListTokenizer.nextToken().equalsIgnoreCase(domain)){
					trimmedDomainDiffList += domain + domainDelim;
				}
			}						
		}
		
		log.finest("domain list before trim: " + checkDomainDiffDomainList);
		
		//remove the trailing domainDelim and assign the diff list
		if (trimmedDomainDiffList.equals("") || trimmedDomainDiffList == null) {
			checkDomainDiffDomainList = "";
		} else {
			// Each kept domain was appended with the whole domainDelim, so removing
			// domainDelim.length() characters drops exactly the last delimiter.
			checkDomainDiffDomainList = trimmedDomainDiffList.substring(0,trimmedDomainDiffList.length() - domainDelim.length());
		}
		
		log.finest("buildDomainDiffList, out, Domain Differences Check List: " + checkDomainDiffDomainList);
	}
	
	/**
	 * This method checks the source and target to make sure the given properties were changed / modified in some way between 
	 * the source and the target properties files.
	 * 
	 * This check is specifically looking through the LIST of domains specified in this.checkSourceTargetDomainList
	 * 
	 */
	public void checkSourceTargetDifferences(){
		log.fine("#### CHECKING SOURCE AND TARGET DIFFERENCES ####");
			
		String propertyVal1 = "";
		String propertyVal2 = "";
		String domain = "";
		
		//iterate through each domain in domain list
		StringTokenizer tokenizer = new StringTokenizer(checkSourceTargetDomainList,domainDelim);
		
		log.fine(checkSourceTargetDomainList);
		//store pass/fail results per domain
		LinkedList results = new LinkedList();
		while(tokenizer.hasMoreTokens()) {
			//get current domain
			domain = tokenizer.nextToken();			
			log.fine("PROCESSING DOMAIN: " + domain + " {");
			StringTokenizer propertyTokenizer = new StringTokenizer(checkSourceTargetPropList,checkDelim);
			
			String propertyName = "";
			while(propertyTokenizer.hasMoreTokens()){
				//get property name 
				propertyName = domain + "." + propertyTokenizer.nextToken();						
				log.fine("\tCurrent Property: " + propertyName);
				//get value for current property source / target. NOTE: we are getting src as using the source.XXX.YYY property
				propertyVal1 = this.getProject().getProperty("source." + propertyName);
				propertyVal2 = this.getProject().getProperty(propertyName);	
				
				log.fine("\tprop1: "+propertyVal1 + " /// " + "prop2: " + propertyVal2); 
				//check for null
				if(propertyVal1 != null && propertyVal2 != null) {
					//if property values are the same, the check fails
					if(propertyVal1.equalsIgnoreCase(propertyVal2)){
						results.add("fail");
					}else{
						results.add("pass");
					}
				}else{
					results.add("pass");
				}
			}// end of property for loop
			log.fine(results.toString());
			log.fine("}");
			//indicates no successful checks - error must be thrown to exit build; no property listed is no check
			if(!results.isEmpty() && results.indexOf("pass") < 0){
				log.fine("An error occurred while checking source and target domain property differences. " + 
							"Properites MUST change from source to target for all domains involved in the transfer process in order to prevent " +
							"loss of data.");				
				propertiesHaveNotChanged("Source/Target Checker - " + this.checkSourceTargetPropList);
			}
			//reset passfail array	
			results = new LinkedList();		
		}		
	}
	
	/**
	 * Compares every ordered pair of distinct domains from checkDomainDiffDomainList, so each pair
	 * is checked in both directions. Each pair must differ in at least one property of
	 * checkDomainPropList, otherwise the build fails; an empty list checks nothing. Names equal
	 * ignoring case are never compared with each other.
	 */
	public void checkDomainDifferences(){
		log.fine("#### CHECKING DOMAIN DIFFERENCES ####");
		
		String propertyVal1 = "";
		String propertyVal2 = "";
		String domain1 = "";
		String domain2 = "";
		boolean errorFound = false;
		
		//tokenizer for the property list, recreated for every domain pair
		StringTokenizer propTokenizer = new StringTokenizer(this.checkDomainPropList,this.checkDelim);
		//inner domain tokenizer, recreated for every outer domain
		StringTokenizer domain2Tokenizer = new StringTokenizer(checkDomainDiffDomainList,domainDelim);	
		//outer domain tokenizer
		StringTokenizer domain1Tokenizer = new StringTokenizer(checkDomainDiffDomainList,domainDelim);	
				
		String propertyName = "";
		//store array of pass/fail results for property checks for current domain. this array serves to "accumulate" the results
		LinkedList resultArr = new LinkedList();
		//store array of pass/fail results for individual domains in a difference check
		LinkedList resultArr2 = new LinkedList();
		
		// A list with one domain, or only repeats of one name, yields no pairs, so resultArr2
		// stays empty and the check passes.
		while(domain1Tokenizer.hasMoreTokens()){
			
			//note: if the domain list has only one domain, the check passes automatically
			
			//get current domain
			domain1 = domain1Tokenizer.nextToken();			
			log.fine("PROCESSING DOMAIN: " + domain1 + " {");			
			
			//iterate through domain2 list for each domain		
			while(domain2Tokenizer.hasMoreTokens()) {
			
				domain2 = domain2Tokenizer.nextToken();
				
				//make sure the two domains do not equal each other 
				if(!domain1.equalsIgnoreCase(domain2)){
					log.fine("\tdomain2 = " + domain2 + " {");
					
					while(propTokenizer.hasMoreTokens()){					
						propertyName = propTokenizer.nextToken();
						log.fine("\t\tCurrent Property: " + propertyName);				
						propertyVal1 = this.getProject().getProperty(domain1 + "." + propertyName);
						propertyVal2 = this.getProject().getProperty(domain2 + "." + propertyName);	
						//if property values are the same, the check fails
						if(propertyVal1.equalsIgnoreCase(propertyVal2)){
											resultArr.add("fail");
										}else{
											resultArr.add("pass");
									}
				
						log.fine("\t\tprop1 = "+propertyVal1 + " //// " + " prop2 = " + propertyVal2); 
					}// end of while - iterating through each property check list
					log.fine("\t}");
					//reset property tokenizer for next damain2 instance
					propTokenizer = new StringTokenizer(this.checkDomainPropList,this.checkDelim);
					log.fine(resultArr.toString());
					
					//indicates no successful checks for this domain pair; no property listed is no check
					if(!resultArr.isEmpty() && resultArr.indexOf("pass") < 0){
						resultArr2.add("fail");
					}else{
						resultArr2.add("pass");
					}
					//reassign result array to a reset						
					resultArr = new LinkedList();	
				}//end of check if 2 domains are equal
			}// domain2 while				
			//reassign domain 2 tokenizer to a reset
			domain2Tokenizer = new StringTokenizer(checkDomainDiffDomainList,domainDelim);	
			
			//check if any failurs happed
			log.fine(resultArr2.toString());		
			// errorFound reflects only the current domain1. Because propertiesHaveNotChanged
			// always throws, the first outer domain with a failing pair ends the check.
			if(resultArr2.indexOf("fail") >= 0){
				errorFound = true;
			}else{
				errorFound = false;
			}
			
			//fail the build if necessary
			if(errorFound){
				log.fine("An error occurred while checking domain differnces between the following domains: " + checkDomainDiffDomainList + 
							". AT LEAST one of the values of the following list have to be changed between these domains." );
				propertiesHaveNotChanged("Domain Checker - " + this.checkDomainPropList);
			}else{
				log.fine("...Database Transfer Environment is compliant");
			}
			
			//reset domain result arr 2
			resultArr2 = new LinkedList();
			log.fine("}");	
			log.fine("");
		}//domain1 while		
		
		if(errorFound){
			propertiesHaveNotChanged("Domain Checker - " + this.checkDomainPropList);
		}
	}
	
	
	/**
	 * For every ordered pair of distinct domains in checkDatasourceDomainList, if at least one
	 * property of checkDatasourcePropList differs, the two domains must also use different
	 * DataSourceName values. Pairs whose listed properties are all equal may share one.
	 */
	public void checkDatasources(){
		log.fine("#### CHECKING DATASOURCE DIFFERENCES ####");
		
		String propertyVal1 = "";
		String propertyVal2 = "";
		String domain1 = "";
		String domain2 = "";
		
		//tokenizer for the property list, recreated for every domain pair
		StringTokenizer propTokenizer = new StringTokenizer(this.checkDatasourcePropList,this.checkDelim);
		//inner domain tokenizer, recreated for every outer domain
		StringTokenizer domain2Tokenizer = new StringTokenizer(checkDatasourceDomainList,domainDelim);	
		//outer domain tokenizer
		StringTokenizer domain1Tokenizer = new StringTokenizer(checkDatasourceDomainList,domainDelim);	
				
		String propertyName = "";
		//store array of pass/fail results for property checks for current domain. this array serves to "accumulate" the results
		LinkedList resultArr = new LinkedList();
		//store array of pass/fail results for individual domains in a difference check
		LinkedList resultArr2 = new LinkedList();
		
		while(domain1Tokenizer.hasMoreTokens()){
			
			//get current domain
			domain1 = domain1Tokenizer.nextToken();			
			log.fine("PROCESSING DOMAIN: " + domain1 + " {");			
			
			//iterate through domain2 list for each domain		
			while(domain2Tokenizer.hasMoreTokens()) {
			
				domain2 = domain2Tokenizer.nextToken();
				
				//make sure the two domains do not equal each other 
				if(!domain1.equalsIgnoreCase(domain2)){
					log.fine("\tdomain2 = " + domain2 + " {");
					
					while(propTokenizer.hasMoreTokens()){					
						propertyName = propTokenizer.nextToken();
						log.fine("\t\tCurrent Property: " + propertyName);				
						propertyVal1 = this.getProject().getProperty(domain1 + "." + propertyName);
						propertyVal2 = this.getProject().getProperty(domain2 + "." + propertyName);	
						//if property values are the same, the check fails
						if(propertyVal1.equalsIgnoreCase(propertyVal2)){
											resultArr.add("fail");
										}else{
											resultArr.add("pass");
									}
		
						log.fine("\t\tprop1 = "+propertyVal1 + " //// " + " prop2 = " + propertyVal2); 
					}// end of while - iterating through each property check list
					log.fine("\t}");
					//reset property tokenizer for next damain2 instance
					propTokenizer = new StringTokenizer(this.checkDatasourcePropList,this.checkDelim);
					log.fine(resultArr.toString());
					
					//indicates that all properties of the list are equal
					if(resultArr.indexOf("pass") < 0){	
						//adds a fail for current domain checks
						resultArr2.add("fail");
					}else{
						//adds a pass for current domain checks
						resultArr2.add("pass");
						//domains have passed the initial check, check for the datasource again						
						String dsName1 = this.getProject().getProperty(domain1 + ".DataSourceName");						
						String dsName2 = this.getProject().getProperty(domain2 + ".DataSourceName");	
						
						log.fine("+++ CHECKING DATASOURCES - " + dsName1 + "," + dsName2 + " +++");
						
						//make sure that the datasource name differs for each compared domain
						if(dsName1.equalsIgnoreCase(dsName2)){
							log.fine("An Error has occured comparing datasource properties between " 
									+ domain1 + " and the other database domains involved in this transfer. " +
									"If ANY of the properties {" + checkDatasourcePropList + "} differ between domains, " + 
									"those domains must use different datasources");	
							propertiesHaveNotChanged("Datasource Checker properties checked: " + this.checkDatasourcePropList + " - invalid datasource values: " + dsName1 + "," + dsName2);
						}						
					}
					//reassign result array to a reset						
					resultArr = new LinkedList();	
				}//end of check if 2 domains are equal
			}// domain2 while				
			//reassign domain 2 tokenizer to a reset
			domain2Tokenizer = new StringTokenizer(checkDatasourceDomainList,domainDelim);	
		}		
	}

	
	/**
	 * loads the properties of a given file into the project, under the prefix if there is one
	 * 
	 * @param file
	 * @param prefix
	 */
	private void loadPropertyFile(String file, String prefix){
		if(!file.equals("")){
			Property property = new Property();
			property.setProject(this.getProject());
			property.setFile(new File(file));
			property.setPrefix(prefix);
			property.execute();
		}
	}

	/**
	 * logs the given message together with the transfer environment error and fails the build
	 * 
	 * @param message
	 */
	private void propertiesHaveNotChanged(String message){
		// The thrown exception carries only the bundle message; the details in message reach the
		// log alone.
		String err = rbh.getString("error.transfer.environment");
		log.log(Level.SEVERE,err + " :: " + message);
		throw new BuildException(err);
	}
	

	/**
	 * intializes the log - do this directly on this object
	 * 
	 * @throws DatabaseTransferException
	 */
	public void initializeLogger() throws DatabaseTransferException{
		// The logger is static, so the log file and FINE level apply to every instance of this
		// class.
		String fileName = this.installRoot + "/Validate_Transfer_Environment.log";		
		try{
			
			LogContainer.setLogFile(log,fileName);
			log.setLevel(Level.FINE);			
		}catch(DatabaseTransferException e){
			throw new DatabaseTransferException(e);
		}
	}

	public static void main(String[] args) {
		// Arguments are applied through the same setters Ant calls for task attributes.
		ValidateTransferEnvironment validateTranEnvType = new ValidateTransferEnvironment();
		validateTranEnvType.setProject(new Project());
		if(!validateTranEnvType.parseArguments(args)){
			throw new BuildException("invalid arguments");
		}
		validateTranEnvType.execute();
	}

}
