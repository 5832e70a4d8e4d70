/*
 * Stand-in for the phone's device settings API: the callback for a changed setting.
 */
package com.nokia.mid.setting;

public interface SettingListener {
    void settingChanged(int id, int value);
}
