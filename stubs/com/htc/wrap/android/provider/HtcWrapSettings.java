/*
 * Stand-in for the phone's HTC settings wrapper, which the plug-in reads by reflection: the
 * phone's system settings under a key.
 */
package com.htc.wrap.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class HtcWrapSettings {

    public static class System {
        public static String getString(ContentResolver resolver, String key) {
            return Settings.System.getString(resolver, key);
        }
    }
}
