/*
 * Checked exception for JSON-RPC failures, with an optional underlying cause.
 */
package com.dralatix.quickstart.jsonrpc;

public class JSONRPCException extends Exception {

	public JSONRPCException(String message) {
		super(message);
	}

	public JSONRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
