/*
 * Stand-in for the phone's local message protocol API: one received message.
 */
package com.nokia.mid.s40.io;

public interface LocalMessageProtocolMessage {

    byte[] getData();

    int getLength();
}
