/*
 * Checked exception for the transfer code that can carry an underlying exception. When one is
 * wrapped, both printStackTrace overloads print this exception's message and then the wrapped
 * exception's own trace instead of this one's.
 */
package com.ibm.wps.config;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DatabaseTransferException extends Exception {

	private static final long serialVersionUID = -2625915113644226656L;

	/**
	 * Kept here rather than passed to super as the cause, so getCause does not return it. The
	 * printStackTrace overrides below are what show it.
	 */
	private Exception wrappedExc;

	public DatabaseTransferException(String msg) {
		super(msg);
	}

	public DatabaseTransferException(String msg, Exception wrappedExc) {
		super(msg);
		this.wrappedExc = wrappedExc;
	}

	public DatabaseTransferException(Exception wrappedExc) {
		// The message is the key text followed directly by the wrapped exception's class, a colon
		// and its message.
		super("err.dbtransfer.exception.label" + wrappedExc.getClass() + ": " + wrappedExc.getMessage());
		this.wrappedExc = wrappedExc;
	}
	
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream ps) {
		if(null != wrappedExc) {
			ps.println(super.getMessage());
			wrappedExc.printStackTrace(ps);
		}
		else {
			super.printStackTrace(ps);
		}
	}

	public void printStackTrace(PrintWriter pw) {
		if(null != wrappedExc) {
			pw.println(super.getMessage());
			wrappedExc.printStackTrace(pw);
		}
		else {
			super.printStackTrace(pw);
		}
	}
}
