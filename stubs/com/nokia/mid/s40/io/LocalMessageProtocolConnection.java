/*
 * Stand-in for the phone's local message protocol API (localmsg:// connections to the phone's
 * services). org.microemu.cldc.localmsg.Connection implements it.
 */
package com.nokia.mid.s40.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface LocalMessageProtocolConnection extends Connection {

    void send(byte[] data, int offset, int length) throws IOException;

    /**
     * Blocks for the next message, copies it into buffer and returns its length.
     */
    int receive(byte[] buffer) throws IOException;

    LocalMessageProtocolMessage newMessage(byte[] data);

    void receive(LocalMessageProtocolMessage message) throws IOException;
}
