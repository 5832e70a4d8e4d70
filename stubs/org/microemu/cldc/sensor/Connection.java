/*
 * Stand-in for the phone's hand-over of "sensor:" URLs to the sensor library: MicroEmulator's
 * Connector opens "sensor:..." through this class, which opens the sensor the URL names through
 * the library's own calls, so the connection is the library's sensor connection.
 */
package org.microemu.cldc.sensor;

import com.nokia.mid.appl.sa.io.common.SAPIException;
import com.nokia.sensor.interfaces.SensorInfo;
import com.nokia.sensor.interfaces.SensorManager;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        SensorInfo[] infos;
        try {
            infos = SensorManager.findSensors(name);
        } catch (SAPIException e) {
            throw new IOException(e.getMessage());
        }
        if (infos == null || infos.length == 0) {
            throw new ConnectionNotFoundException(name);
        }
        return SensorManager.getSensor(infos[0]);
    }
}
