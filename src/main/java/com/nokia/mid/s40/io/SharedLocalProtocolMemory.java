/*
 * Wraps a native shared memory region that one side creates with a size and another side opens or
 * attaches to through a local message connection, then reads and writes byte ranges in. Java code
 * checks arguments, mode and bounds, while the native methods do the mapping, copying and release.
 * Create marks the server side; open and attach set the access mode that read and write check
 * later.
 */
package com.nokia.mid.s40.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public class SharedLocalProtocolMemory {
	private int slpmMemPtr = 0; /* Pointer to mapped memory */
	private int slpmFileDes = 0; /* Descriptor of shared memory */
	private int msgSockDes = 0; /* socket of lmp session */
	private int slpmSize = 0; /* Size of shared memory */
	private int slpmMode = 0; /* Mode of memory access */
	private int isServer = 0; /* create or open */
	private String slpmUri = null; /* URI of SLPM */

	/**
	 * Zero is the starting value of the handle and size fields, and close and the getters treat it
	 * as nothing being set up.
	 */
	private static final int SLPM_NONE = 0;
	private static final int SLPM_TRUE = 1;
	private static final int SLPM_FALSE = 0;

	public static final int SLPM_READ = 0x01;
	public static final int SLPM_WRITE = 0x02;
	public static final int SLPM_READWRITE = 0x03;
	

	/**
	 * A failure in nCreate is rethrown as a new IOException that keeps only the message.
	 */
	private SharedLocalProtocolMemory(int slpmSize) throws IOException {
		this.slpmSize = slpmSize;
		isServer = SLPM_TRUE;
		try {
			nCreate();
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * slpmSize is not set here, so it stays zero unless nOpen changes it; at zero, read applies no
	 * upper bound and the getters throw.
	 */
	private SharedLocalProtocolMemory(LocalMessageProtocolConnection c, String uri, int mode) 
			throws IOException {
		this.slpmMode = mode;
		this.slpmUri = uri;
		try {
			nOpen(c);
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	public static SharedLocalProtocolMemory create(int size) throws IOException, IllegalArgumentException {
		try {
			return new SharedLocalProtocolMemory(size);	
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	public static SharedLocalProtocolMemory open(LocalMessageProtocolConnection c, String uri, int mode)
			throws IOException, IllegalArgumentException {
		if (c == null) {
			throw new IllegalArgumentException("SharedLocalProtocolMemory: Connection cannot be null");
		} else if (uri == null) {
			throw new IllegalArgumentException("SharedLocalProtocolMemory: URI cannot be null");
		}
		try {
			return new SharedLocalProtocolMemory(c, uri, mode);
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}	

	public void attach(LocalMessageProtocolConnection c, int mode)
			throws IOException, IllegalArgumentException {
		if (c == null) {
			throw new IllegalArgumentException("SharedLocalProtocolMemory: Connection cannot be null");
		}
		try {
			slpmMode = mode;
			nAttach(c);
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	public byte[] read(int offset, int length) throws IOException{
		byte[] readBuffer;
		// Modes are compared for equality, so SLPM_READWRITE or zero passes both this check and
		// the one in write.
		if (slpmMode == SLPM_WRITE) {
			throw new IOException("SharedLocalProtocolMemory: Mode should be read");
		} else if (offset < 0 || length < 0
				|| (slpmSize > 0 && offset > slpmSize - length)) {
			throw new IOException("SharedLocalProtocolMemory: Read out of bound");
		}
		
		readBuffer = nRead(offset, length);
		// Callers never get null back, only an empty array.
		if(null == readBuffer){
			readBuffer = new byte[0];
		}
		
		return readBuffer;
	}

	public void write(byte c[], int offset, int length) throws IOException, IllegalArgumentException {
		if (c == null) {
			throw new IllegalArgumentException("SharedLocalProtocolMemory: Data cannot be null");
		} else if (slpmMode == SLPM_READ) {
			throw new IOException("SharedLocalProtocolMemory: Mode should be write");
		} else if (offset < 0 || length < 0 || offset > c.length - length) {
			// The range is checked against the caller's array, not the shared size: length 10 with
			// offset 4 and length 7 gives 4 > 3 and throws.
			throw new IOException("SharedLocalProtocolMemory: Write out of bound");
		}
		
		nWrite(c, offset, length);
	}

	public void close() throws IOException {
		// The Java code never assigns slpmFileDes, so reaching nClose depends on the native
		// methods setting it.
		if (slpmFileDes != SLPM_NONE) {
			nClose();
		} else {
			throw new IOException("SharedLocalProtocolMemory: No shared memory to close");
		}
	}

	public String getURI() throws IOException {
		// This tests the size, not the URI, so the creating side, which has a size but no URI,
		// gets null.
		if (slpmSize == SLPM_NONE) {
			throw new IOException("SharedLocalProtocolMemory: Connection Closed");
		} else {
			return slpmUri;
		}
	}

	public int getSize() throws IOException {
		if (slpmSize == SLPM_NONE) {
			throw new IOException("SharedLocalProtocolMemory: Connection Closed");
		} else {
			return slpmSize;
		}
	}

	private native void nCreate() throws IOException;

	private native void nOpen(Connection c) throws IOException;

	private native void nAttach(Connection c) throws IOException;

	private native void nClose() throws IOException;

	private native byte[] nRead(int offset, int length) throws IOException;

	private native void nWrite(byte[] b, int off, int length) throws IOException;
	
}
