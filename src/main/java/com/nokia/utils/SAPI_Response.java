/*
 * Contract for response objects that fill themselves by decoding a byte range of a server reply.
 */
package com.nokia.utils;

import com.nokia.mid.appl.sa.io.common.SAPIException;

import java.io.IOException;

public interface SAPI_Response {

	public void decode(byte[] data, int offset, int length) throws IOException, SAPIException;
}
