/*
 * Turns a server's error status string into an exception with a readable message. The type strings
 * equal those CommonMessagesS40Codec defines for Error statuses.
 */
package com.nokia.utils;

public class SAPIServerException extends Exception {

	public static final String METHOD_NOT_RECOGNIZED = "MethodNotRecognized";
	public static final String MESSAGE_DATA_ERROR = "MessageDataError";
	public static final String PROTOCOL_VERSION_NOT_NEGOTIATED = "ProtocolVersionNotNegotiated";
	public static final String NOT_ALLOWED = "NotAllowed";
	public static final String UNKNOWN = "Unknown";

	public String type = null;
	public String message = null;

	public SAPIServerException(String type) {
		this.type = type;
		// type must not be null, because equals is called on it. Any unlisted type gets the
		// Unknown text.
		if (type.equals(METHOD_NOT_RECOGNIZED)) {
			message = type + ": The method received was not recognized.";
		} else if (type.equals(MESSAGE_DATA_ERROR)) { 
			message = type + ": The message structure was found invalid.";
		} else if (type.equals(PROTOCOL_VERSION_NOT_NEGOTIATED)) {
			message = type + ": A Server providing a Service API receives "
					+ "other than a Common message and the protocol version "
					+ "has not been negotiated yet.";
		} else if (type.equals(NOT_ALLOWED)) {
			message = type + ": A Server detects that the client is not "
					+ "allowed to perform the requested activity.";
		} else {
			message = type + ": Unknown error message from server.";
		}
	}
	
	/**
	 * Overrides Throwable's text, because the constructor never passes message to the superclass.
	 */
	public String getMessage(){
		return (message);
	}
}
