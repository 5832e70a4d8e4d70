/*
 * Stand-in for the phone's sensor service, reached through Connection. It offers one accelerometer
 * (channels axis_x, axis_y, axis_z) and answers ProtocolVersion, FindSensors,
 * RegisterForDataNotification and UnregisterNotifications. While registered it writes readings into
 * shared memory: a little-endian int at 0 giving the end of the data, then 16-byte records (int
 * timestamp in ms, float x, y, z, all little-endian). The readings are the x,y,z triples of the
 * system property "sensor.readings", separated by ';' (e.g. "0,0,9.8;1.5,0,9.8"), one every
 * min_interval ms, the first before the registration answers; after the last one no new record
 * is written.
 */
package org.microemu.cldc.localmsg;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.SharedLocalProtocolMemory;
import com.nokia.utils.CommonMessagesS40Codec;

import java.io.IOException;

final class SensorService {

    static final String VERSIONS = "1.0";
    static final int SENSOR_UID = 1;
    static final int MIN_INTERVAL = 50;
    static final int MAX_BUFFER = 16;

    private static int nextRegistration = 1;
    private static int registration = -1;
    private static SharedLocalProtocolMemory memory;
    private static Thread writer;

    private SensorService() {
    }

    static synchronized byte[] handle(byte[] request) throws IOException {
        DataDecoder in = new DataDecoder("Conv-BEB", request, 0, request.length);
        in.getStart(14);
        String name = in.getString(13);
        if (name.equals(CommonMessagesS40Codec.METHOD_COMMON)) {
            String[] message = CommonMessagesS40Codec.parseCommonMessage(request, 0, request.length);
            String version = CommonMessagesS40Codec.compareVersions(message[1], VERSIONS);
            return version == null
                    ? CommonMessagesS40Codec.createErrorMessage(
                            CommonMessagesS40Codec.PROTOCOL_VERSION_NOT_NEGOTIATED)
                    : CommonMessagesS40Codec.createVersionResponse(version);
        }
        long transId = in.getInteger(5);
        DataEncoder out = new DataEncoder("Conv-BEB");
        out.putStart(14, "event");
        out.put(13, "name", name);
        out.put(5, "trans_id", transId);
        if (name.equals("FindSensors")) {
            findSensors(in, out);
        } else if (name.equals("RegisterForDataNotification")) {
            register(in, out);
        } else if (name.equals("UnregisterNotifications")) {
            unregister(in, out);
        } else {
            out.put(10, "status", CommonMessagesS40Codec.METHOD_NOT_RECOGNIZED);
        }
        out.putEnd(14, "event");
        return out.getData();
    }

    private static void findSensors(DataDecoder in, DataEncoder out) throws IOException {
        String quantity = in.getString(11);
        String contextType = in.getString(11);
        if (!quantity.equals("acceleration") || !contextType.equals("user")) {
            out.put(10, "status", "InvalidSearchCriterion");
            out.put(5, "sensor_count", 0);
            return;
        }
        out.put(10, "status", "OK");
        out.put(5, "sensor_count", 1);
        out.putStart(16, "sensors");
        out.putStart(14, "sensor");
        out.put(5, "sensor_uid", SENSOR_UID);
        out.put(11, "context_type", "user");
        out.put(11, "quantity", "acceleration");
        out.put(11, "model", "LinearAccelerometerA");
        out.put(5, "connection_type", 1);
        out.put(11, "description", "Accelerometer");
        out.put(11, "location", "phone");
        out.put(11, "vendor", "stand-in");
        out.put(11, "version", "1.0");
        out.put(8, "max_sampling_rate", 1000.0 / MIN_INTERVAL);
        out.put(7, "min_interval", MIN_INTERVAL);
        out.put(11, "access_type", "public");
        out.put(0, "availability", true);
        String[] channels = { "axis_x", "axis_y", "axis_z" };
        out.put(5, "channel_count", channels.length);
        out.putStart(16, "channels");
        for (int i = 0; i < channels.length; i++) {
            out.putStart(14, "channel");
            out.put(11, "name", channels[i]);
            out.put(8, "accuracy", 0.01);
            out.put(5, "data_type", 1);
            out.put(4, "scale", 0);
            out.put(11, "unit", "m/s^2");
            out.put(5, "range_count", 1);
            out.putStart(16, "ranges");
            out.putStart(14, "range");
            out.put(9, "smallest", -20.0);
            out.put(9, "largest", 20.0);
            out.put(9, "resolution", 0.01);
            out.putEnd(14, "range");
            out.putEnd(16, "ranges");
            out.putEnd(14, "channel");
        }
        out.putEnd(16, "channels");
        out.putEnd(14, "sensor");
        out.putEnd(16, "sensors");
    }

    private static void register(DataDecoder in, DataEncoder out) throws IOException {
        long uid = in.getInteger(5);
        int interval = (int) in.getInteger(7);
        if (uid != SENSOR_UID) {
            out.put(10, "status", "IncorrectSensorID");
            return;
        }
        if (memory != null) {
            out.put(10, "status", "NotificationAlreadyRegistered");
            return;
        }
        memory = SharedLocalProtocolMemory.create(4 + 16 * MAX_BUFFER);
        registration = nextRegistration++;
        out.put(10, "status", "OK");
        out.put(5, "registration_id", registration);
        out.put(12, "url", memory.getURI());
        out.put(7, "max_buffer", MAX_BUFFER);
        Writer readings = new Writer(memory, readings(), Math.max(interval, MIN_INTERVAL));
        // the first reading is in place when the registration answers
        readings.next();
        writer = new Thread(readings);
        writer.setDaemon(true);
        writer.start();
    }

    private static void unregister(DataDecoder in, DataEncoder out) throws IOException {
        if (memory == null || in.getInteger(5) != registration) {
            out.put(10, "status", "IncorrectRequestID");
            return;
        }
        writer.interrupt();
        memory.close();
        memory = null;
        out.put(10, "status", "OK");
    }

    /**
     * The readings of "sensor.readings"; none when it is not set.
     */
    private static float[][] readings() {
        String spec = System.getProperty("sensor.readings", "").trim();
        if (spec.length() == 0) {
            return new float[0][];
        }
        String[] triples = spec.split(";");
        float[][] result = new float[triples.length][];
        for (int i = 0; i < triples.length; i++) {
            String[] xyz = triples[i].split(",");
            if (xyz.length != 3) {
                throw new IllegalArgumentException("sensor.readings: not x,y,z: " + triples[i]);
            }
            result[i] = new float[] { Float.parseFloat(xyz[0].trim()),
                    Float.parseFloat(xyz[1].trim()), Float.parseFloat(xyz[2].trim()) };
        }
        return result;
    }

    /**
     * Appends one reading per interval; when the memory is full it starts again after the size.
     */
    private static final class Writer implements Runnable {
        private final SharedLocalProtocolMemory memory;
        private final float[][] readings;
        private final int interval;
        private final byte[] image = new byte[4 + 16 * MAX_BUFFER];
        private final long start = System.currentTimeMillis();
        private int end = 4;
        private int i;

        Writer(SharedLocalProtocolMemory memory, float[][] readings, int interval) {
            this.memory = memory;
            this.readings = readings;
            this.interval = interval;
        }

        public void run() {
            try {
                do {
                    Thread.sleep(interval);
                } while (next());
            } catch (InterruptedException e) {
                // unregistered
            }
        }

        /**
         * Writes the next reading, if there is one; false once none is left or unregistered.
         */
        boolean next() {
            if (i == readings.length) {
                return false;
            }
            if (end == image.length) {
                end = 4;
            }
            putInt(image, end, (int) (System.currentTimeMillis() - start));
            for (int axis = 0; axis < 3; axis++) {
                putInt(image, end + 4 + 4 * axis, Float.floatToIntBits(readings[i][axis]));
            }
            i++;
            end += 16;
            putInt(image, 0, end);
            synchronized (SensorService.class) {
                if (memory != SensorService.memory) { // unregistered
                    return false;
                }
                try {
                    memory.write(image, 0, image.length);
                } catch (IOException e) {
                    System.err.println("SensorService: " + e.getMessage());
                    return false;
                }
            }
            return true;
        }

        private static void putInt(byte[] b, int at, int value) {
            for (int i = 0; i < 4; i++) {
                b[at + i] = (byte) (value >> (8 * i));
            }
        }
    }
}
