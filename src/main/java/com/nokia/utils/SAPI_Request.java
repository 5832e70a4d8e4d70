/*
 * Contract for request objects that serialize themselves into the bytes sent to a server.
 */
package com.nokia.utils;

import java.io.IOException;

public interface SAPI_Request {

	public byte[] encode() throws IOException;
}
