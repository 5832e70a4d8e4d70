/*
 * Stand-in for the phone's local message protocol: MicroEmulator's Connector opens
 * "localmsg://NAME" through this class. Only "localmsg://nokia.sensor" is served, by SensorService;
 * each message sent gets its reply at the next receive. Loading it loads the stand-in shared
 * memory library (libslpm, built from stubs/native, found on java.library.path).
 */
package org.microemu.cldc.localmsg;

import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, LocalMessageProtocolConnection {

    static {
        System.loadLibrary("slpm");
    }

    private final Vector replies = new Vector();
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (!name.equals("localmsg://nokia.sensor")) {
            throw new ConnectionNotFoundException(name);
        }
        return new Connection();
    }

    public synchronized void send(byte[] data, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        byte[] request = new byte[length];
        System.arraycopy(data, offset, request, 0, length);
        replies.addElement(SensorService.handle(request));
    }

    /**
     * The phone's receive blocks until a message arrives, whereas this stub throws IOException at
     * once when no reply is queued.
     */
    public synchronized int receive(byte[] buffer) throws IOException {
        byte[] reply = next();
        System.arraycopy(reply, 0, buffer, 0, reply.length);
        return reply.length;
    }

    public LocalMessageProtocolMessage newMessage(final byte[] data) {
        return new Message(data);
    }

    public synchronized void receive(LocalMessageProtocolMessage message) throws IOException {
        ((Message) message).data = next();
    }

    public synchronized void close() {
        closed = true;
    }

    private byte[] next() throws IOException {
        if (closed || replies.isEmpty()) {
            throw new IOException(closed ? "closed" : "no message to receive");
        }
        byte[] reply = (byte[]) replies.elementAt(0);
        replies.removeElementAt(0);
        return reply;
    }

    private static final class Message implements LocalMessageProtocolMessage {
        byte[] data;

        Message(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getLength() {
            return data == null ? 0 : data.length;
        }
    }
}
