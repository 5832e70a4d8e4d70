package com.nokia.mid.appl.sa.tool;

import com.nokia.phone.ri.sensor.SensorManagerImpl;

/**
 * Trace output of the sensor library. Notes are printed only while SensorManagerImpl.isDebug is
 * set; errors are always printed.
 */
public final class Log {

    private Log() {
    }

    public static void note(String msg) {
        if (SensorManagerImpl.isDebug) {
            System.out.println(msg);
        }
    }

    public static void note(String tag, String msg) {
        note(tag + ": " + msg);
    }

    /**
     * Notes the first length bytes of data in hex, e.g. {1, -1} as "01 ff".
     */
    public static void note(String tag, byte[] data, int length) {
        // A length above data.length throws ArrayIndexOutOfBoundsException, but only while
        // debugging is on.
        if (SensorManagerImpl.isDebug) {
            StringBuffer sb = new StringBuffer(tag).append(':');
            for (int i = 0; i < length; i++) {
                // & 0xff turns -1 into 255; the 0x100 bit forces three hex digits and substring(1)
                // drops it, so 15 prints "0f".
                sb.append(' ').append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
            }
            System.out.println(sb.toString());
        }
    }

    public static void error(String msg) {
        System.err.println("ERROR: " + msg);
    }

    public static void error(String msg, Throwable t) {
        // A null message prints as "null".
        error(msg + ": " + t.getMessage());
    }
}
