/*
 * Stand-in for the phone's device settings API, which only the phone provides. A setting's value
 * is read from the system property "com.nokia.mid.setting.<id>" (0 when it is not set).
 */
package com.nokia.mid.setting;

import java.util.Vector;

public final class Setting {

    private static final Vector listeners = new Vector();

    private Setting() {
    }

    public static int getSetting(int id) {
        return Integer.getInteger("com.nokia.mid.setting." + id, 0).intValue();
    }

    public static void subscribeListener(SettingListener listener) {
        listeners.addElement(listener);
    }
}
