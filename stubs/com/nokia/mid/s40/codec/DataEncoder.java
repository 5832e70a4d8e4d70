/*
 * Stand-in for the phone's message codec, which only the phone provides. It writes its own binary
 * format, which DataDecoder reads: each item is a kind byte ('S' start, 'E' end, 'V' value), the
 * caller's type code and the item's name; a value then carries a value kind ('s' string, 'l'
 * integer, 'd' float, 'b' boolean) and the value itself.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataEncoder {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /**
     * The encoding name is not checked: there is only the one format.
     */
    public DataEncoder(String encoding) {
    }

    public void putStart(int type, String name) throws IOException {
        header('S', type, name);
    }

    public void putEnd(int type, String name) throws IOException {
        header('E', type, name);
    }

    public void put(int type, String name, String value) throws IOException {
        value(type, name, 's');
        out.writeUTF(value);
    }

    public void put(int type, String name, long value) throws IOException {
        value(type, name, 'l');
        out.writeLong(value);
    }

    public void put(int type, String name, double value) throws IOException {
        value(type, name, 'd');
        out.writeDouble(value);
    }

    public void put(int type, String name, boolean value) throws IOException {
        value(type, name, 'b');
        out.writeBoolean(value);
    }

    public byte[] getData() {
        return bytes.toByteArray();
    }

    private void header(char kind, int type, String name) throws IOException {
        out.writeByte(kind);
        out.writeByte(type);
        out.writeUTF(name);
    }

    private void value(int type, String name, char valueKind) throws IOException {
        header('V', type, name);
        out.writeByte(valueKind);
    }
}
