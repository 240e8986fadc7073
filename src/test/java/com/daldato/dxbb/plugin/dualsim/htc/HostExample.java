/*
 * A Robolectric test used as a command-line driver that plays the host dialer: it builds a
 * simulated phone from system properties, calls each plug-in method in the host's order and prints
 * each answer. All setup (model, setting labels, ICC states, call log rows, settings activity)
 * happens before the plug-in is built, and loadCallLog runs before any getSimForCallLog. Each call
 * is followed at once by reading its started intent, so every printed line belongs to the call
 * above it. An incompatible model prints only the compatible line.
 */
package com.daldato.dxbb.plugin.dualsim.htc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.provider.Settings;

import com.android.providers.contacts.CallLogProvider;
import com.daldato.dxbb.extension.DualSimExtension;
import com.htc.service.HtcTelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Plays the host dialer: sets up the phone from system properties (model, labels, icc, calllog,
 * number, settings), hands the plug-in an Activity as its Context and prints its answer to each
 * call. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        ShadowBuild.setModel(System.getProperty("model", "HTC T328w"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Labels are comma-separated, and entry i goes to slot i+1; for example "labels=,Work"
        // writes only slot_2_user_text=Work, leaving slot 1 on its bundled name because empty
        // entries are skipped.
        String[] labels = System.getProperty("labels", "").split(",", -1);
        for (int i = 0; i < labels.length; i++) {
            if (!labels[i].isEmpty()) {
                Settings.System.putString(activity.getContentResolver(),
                        "slot_" + (i + 1) + "_user_text", labels[i]);
            }
        }
        HtcTelephonyManager telephony = new HtcTelephonyManager();
        // icc lists "id:state" pairs, for example "1:5,2:1" sets card 1 to 5 and card 2 to 1, and
        // unlisted ids read 0 from the stub; an item without a colon or with a non-number fails
        // the run with an exception.
        for (String[] pair : pairs(System.getProperty("icc", ""))) {
            telephony.setIccState(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
        }
        shadowOf(activity.getApplication()).setSystemService("htctelephony", telephony);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // calllog lists "number:phone_type" pairs; rows get ids 1 upward in listed order, which is
        // why the loop below prints ids 1 to calls.length.
        String[][] calls = pairs(System.getProperty("calllog", ""));
        for (String[] pair : calls) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, pair[0]);
            values.put("phone_type", Integer.parseInt(pair[1]));
            activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        // The settings activity is registered unless the property is exactly "false", so leaving
        // it unset keeps the settings screen available.
        if (!"false".equals(System.getProperty("settings"))) {
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                    "com.android.phone", "com.android.phone.dualsim.DualSetting"));
        }
        String number = System.getProperty("number", "5550199");

        DualSimHtcPlugin plugin = new DualSimHtcPlugin();
        plugin.setContext(activity);
        boolean compatible = plugin.isCompatible();
        System.out.println("compatible: " + compatible);
        if (!compatible) {
            return;
        }
        System.out.println("dual mode: " + plugin.isDualMode());
        System.out.println("name primary: " + plugin.getName(true));
        System.out.println("name secondary: " + plugin.getName(false));
        for (DualSimExtension.DrawableType type : DualSimExtension.DrawableType.values()) {
            for (boolean primary : new boolean[] {true, false}) {
                Drawable drawable = plugin.getDrawable(type, primary);
                System.out.println("drawable " + type + (primary ? " primary: " : " secondary: ")
                        + activity.getResources().getResourceEntryName(
                                shadowOf(drawable).getCreatedFromResId()));
            }
        }
        System.out.println("sim ready primary: " + plugin.isSimReady(true));
        System.out.println("sim ready secondary: " + plugin.isSimReady(false));
        // The map must be loaded before ids are looked up, or every id would come back unmapped.
        plugin.loadCallLog();
        for (int id = 1; id <= calls.length; id++) {
            System.out.println("call log " + id + ": " + plugin.getSimForCallLog(id));
        }
        System.out.println("call pref: " + plugin.getCallPref());
        plugin.call(number);
        System.out.println("call: " + describe(shadowOf(activity).getNextStartedActivity()));
        plugin.call(number, true);
        System.out.println("call primary: " + describe(shadowOf(activity).getNextStartedActivity()));
        plugin.call(number, false);
        System.out.println("call secondary: " + describe(shadowOf(activity).getNextStartedActivity()));
        plugin.launchSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // A null intent means the plug-in found no settings screen to start.
        System.out.println("settings: "
                + (settings == null ? "none" : settings.getComponent().flattenToString()));
    }

    private static String[][] pairs(String list) {
        // Without this check an empty property would split into one empty item and fail in
        // parseInt, so an empty list gives no pairs.
        if (list.isEmpty()) {
            return new String[0][];
        }
        String[] items = list.split(",");
        String[][] pairs = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            pairs[i] = items[i].split(":");
        }
        return pairs;
    }

    private static String describe(Intent intent) {
        // A missing extra prints as none, so it is not mistaken for an int extra of 0.
        return intent.getAction() + " " + intent.getData() + " phone_type="
                + (intent.hasExtra("phone_type") ? intent.getIntExtra("phone_type", 0) : "none");
    }
}
