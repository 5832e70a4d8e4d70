/*
 * Stand-in for the phone's message codec: reads what DataEncoder writes. Each getter takes the next
 * item and throws IOException when its kind or type code is not the one asked for.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class DataDecoder {

    private final DataInputStream in;

    public DataDecoder(String encoding, byte[] data, int offset, int length) {
        in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    public void getStart(int type) throws IOException {
        expect('S', type);
    }

    public void getEnd(int type) throws IOException {
        expect('E', type);
    }

    public String getString(int type) throws IOException {
        expectValue(type, 's');
        return in.readUTF();
    }

    public long getInteger(int type) throws IOException {
        expectValue(type, 'l');
        return in.readLong();
    }

    public double getFloat(int type) throws IOException {
        expectValue(type, 'd');
        return in.readDouble();
    }

    public boolean getBoolean() throws IOException {
        expectValue(-1, 'b');
        return in.readBoolean();
    }

    /**
     * The type code of the next item, which stays unread.
     */
    public int getType() throws IOException {
        in.mark(0);
        in.readByte();
        int type = in.readUnsignedByte();
        in.reset();
        return type;
    }

    /**
     * The name of the next item, which stays unread.
     */
    public String getName() throws IOException {
        in.mark(0);
        in.readByte();
        in.readByte();
        String name = in.readUTF();
        in.reset();
        return name;
    }

    private void expect(char kind, int type) throws IOException {
        int k = in.readByte();
        int t = in.readUnsignedByte();
        String name = in.readUTF();
        if (k != kind || (type >= 0 && t != type)) {
            throw new IOException("Expected " + kind + type + ", found " + (char) k + t + " " + name);
        }
    }

    private void expectValue(int type, char valueKind) throws IOException {
        expect('V', type);
        int k = in.readByte();
        if (k != valueKind) {
            throw new IOException("Expected a value of kind " + valueKind + ", found " + (char) k);
        }
    }
}
