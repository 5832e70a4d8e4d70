/*
 * Shows the sensor library's public calls in order on the first accelerometer found. It sets a
 * rate, opens a connection and polls three readings. It then takes pushed readings through a data
 * listener for 300 ms, and watches the third channel with a condition for 300 ms. Each listener or
 * condition is removed before the next phase starts, and the connection is closed at the end.
 */
import com.nokia.sensor.interfaces.Channel;
import com.nokia.sensor.interfaces.Condition;
import com.nokia.sensor.interfaces.ConditionListener;
import com.nokia.sensor.interfaces.Data;
import com.nokia.sensor.interfaces.DataListener;
import com.nokia.sensor.interfaces.SensorConnection;
import com.nokia.sensor.interfaces.SensorInfo;
import com.nokia.sensor.interfaces.SensorManager;

/**
 * Finds the accelerometer, reads it, listens to it, watches axis_z above 8.5 and closes it.
 */
public class SensorExample {
    public static void main(String[] args) throws Exception {
        SensorInfo info = SensorManager.findSensors("acceleration", "user")[0];
        System.out.println("found " + info.getUrl());
        // The rate is set on the info before getSensor opens a connection from it.
        info.setSampleRate(10);
        SensorConnection sensor = SensorManager.getSensor(info);

        for (int i = 0; i < 3; i++) {
            // One Data comes back per channel, and element 0 of each holds that channel's value.
            Data[] data = sensor.getData(1);
            System.out.println("getData: " + data[0].getDoubleValues()[0] + ", "
                    + data[1].getDoubleValues()[0] + ", " + data[2].getDoubleValues()[0]);
            Thread.sleep(100);
        }

        sensor.setDataListener(new DataListener() {
            public void dataReceived(SensorConnection c, Data[] data, boolean lost) {
                System.out.println("listener: " + data[0].getDoubleValues()[0] + ", "
                        + data[1].getDoubleValues()[0] + ", " + data[2].getDoubleValues()[0]);
            }
        }, 1);
        Thread.sleep(300);
        sensor.removeDataListener();

        // Index 2 is the third channel, axis_z.
        Channel z = sensor.getChannel(info.getChannelInfos()[2]);
        // Only isMet(double) can fire, for values above 8.5; isMet(Object) never matches.
        Condition above9 = new Condition() {
            public boolean isMet(double value) {
                return value > 8.5;
            }

            public boolean isMet(Object value) {
                return false;
            }
        };
        z.addCondition(new ConditionListener() {
            public void conditionMet(SensorConnection c, Data data, Condition cond) {
                System.out.println("condition met: axis_z = " + data.getDoubleValues()[0]);
            }
        }, above9);
        Thread.sleep(300);
        z.removeAllConditions();

        sensor.close();
        // After close, the state code is expected to be 4, closed.
        System.out.println("closed, state " + sensor.getState());
    }
}
