/*
 * Robolectric tests of DualSimHtcPlugin on the two supported HTC models, run against stubbed HTC
 * services and a stubbed call log provider. Each test builds a plug-in through start, which sets
 * the device model before the plug-in exists, and then checks one area: model compatibility, SIM
 * names from system settings, drawable resource names, ICC readiness, call-log SIM mapping, call
 * intents and the settings screen. Every test shares mActivity, which is both the plug-in's
 * Context and the place where nextStarted reads started intents, oldest first.
 */
package com.daldato.dxbb.plugin.dualsim.htc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.Settings;

import com.android.providers.contacts.CallLogProvider;
import com.daldato.dxbb.extension.DualSimExtension.DrawableType;
import com.daldato.dxbb.extension.DualSimExtension.Sim;
import com.htc.service.HtcTelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DualSimHtcPluginTest {
    private static final String T328W = "HTC T328w";
    private static final String T328D = "HTC T328d";

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh Activity with an
     * empty queue of started intents.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The model is set before the plug-in is built and given its Context, so any of those steps
     * that reads Build.MODEL sees the model under test.
     */
    private DualSimHtcPlugin start(String model) {
        ShadowBuild.setModel(model);
        DualSimHtcPlugin plugin = new DualSimHtcPlugin();
        plugin.setContext(mActivity);
        return plugin;
    }

    /**
     * Robolectric removes the intent it returns and gives null when nothing was started, so
     * calling this twice reads two successive starts.
     */
    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void startsCompatibleAndDualOnEachModel() {
        for (String model : new String[] {T328W, T328D}) {
            DualSimHtcPlugin plugin = start(model);
            assertTrue(plugin.isCompatible());
            assertTrue(plugin.isDualMode());
        }
        // A model outside the two known ones, here "HTC One", must be reported as incompatible.
        assertFalse(start("HTC One").isCompatible());
    }

    @Test
    public void nameIsUserLabelElseBundledSlotName() {
        DualSimHtcPlugin plugin = start(T328W);
        assertEquals("SIM 1", plugin.getName(true));
        assertEquals("SIM 2", plugin.getName(false));

        ContentResolver resolver = mActivity.getContentResolver();
        // An empty user label counts as no label, so slot 1 still falls back to "SIM 1", while the
        // non-empty "Work" replaces the bundled "SIM 2".
        Settings.System.putString(resolver, "slot_1_user_text", "");
        Settings.System.putString(resolver, "slot_2_user_text", "Work");
        assertEquals("SIM 1", plugin.getName(true));
        assertEquals("Work", plugin.getName(false));
    }

    @Test
    public void drawablesComeFromEachModelsResources() {
        // The two models differ only in the call button and list icon: T328d adds c to the primary
        // name and g to the secondary one, and all other types share names.
        assertDrawables(start(T328W), "dual_sim_call_button_primary",
                "dual_sim_call_button_secondary", "dual_sim_list_icon_primary",
                "dual_sim_list_icon_secondary");
        assertDrawables(start(T328D), "dual_sim_call_button_c_primary",
                "dual_sim_call_button_g_secondary", "dual_sim_list_icon_c_primary",
                "dual_sim_list_icon_g_secondary");
    }

    /** Names in DrawableType order, primary before secondary; call button and list icon given. */
    private void assertDrawables(DualSimHtcPlugin plugin, String callButtonPrimary,
            String callButtonSecondary, String callLogPrimary, String callLogSecondary) {
        // The names come in pairs, one pair for each of the 7 DrawableType values in enum order,
        // so index 2k is the primary and 2k+1 the secondary of the k-th type;
        // CALL_BUTTON_BG_DISABLED is the same drawable for both slots.
        String[] expected = {
                callButtonPrimary, callButtonSecondary,
                "dual_sim_call_button_bg_primary", "dual_sim_call_button_bg_secondary",
                "dual_sim_call_button_bg_normal_primary", "dual_sim_call_button_bg_normal_secondary",
                "dual_sim_call_button_bg_pressed_primary", "dual_sim_call_button_bg_pressed_secondary",
                "dual_sim_call_button_bg_disabled", "dual_sim_call_button_bg_disabled",
                callLogPrimary, callLogSecondary,
                "dual_sim_primary", "dual_sim_secondary"
        };
        int i = 0;
        for (DrawableType type : DrawableType.values()) {
            for (boolean primary : new boolean[] {true, false}) {
                // The resource id the drawable was loaded from is turned into its entry name so
                // the check does not depend on generated ids; the message names the type and slot
                // of a failing case.
                int resId = shadowOf(plugin.getDrawable(type, primary)).getCreatedFromResId();
                assertEquals(type + " " + primary, expected[i++],
                        mActivity.getResources().getResourceEntryName(resId));
            }
        }
    }

    @Test
    public void simReadyReadsEachModelsCardIdsAndOnlyState5() {
        HtcTelephonyManager telephony = new HtcTelephonyManager();
        // Cards 1 and 3 are in state 5 and card 2 in state 1, and the stub reads 0 for any other
        // id; T328w ready on both slots means both of its card ids are among 1 and 3, while
        // T328d's secondary must read a card not in state 5.
        telephony.setIccState(1, 5);
        telephony.setIccState(2, 1);
        telephony.setIccState(3, 5);
        shadowOf(mActivity.getApplication()).setSystemService("htctelephony", telephony);

        DualSimHtcPlugin t328w = start(T328W);
        assertTrue(t328w.isSimReady(true));
        assertTrue(t328w.isSimReady(false));
        DualSimHtcPlugin t328d = start(T328D);
        assertTrue(t328d.isSimReady(true));
        assertFalse(t328d.isSimReady(false));
    }

    @Test
    public void callLogMapsEachModelsPhoneTypes() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // On the fresh table the four rows get ids 1 to 4 in this order, so id n carries the n-th
        // phone_type here.
        for (int phoneType : new int[] {1, 2, 5, 7}) {
            ContentValues values = new ContentValues();
            values.put("phone_type", phoneType);
            mActivity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        // T328w maps phone_type 1 to primary and 5 to secondary, and T328d maps 2 to primary and 1
        // to secondary, the same values the call tests expect; 7 maps to no SIM on either model.
        assertCallLog(start(T328W), Sim.PRIMARY, Sim.UNSPECIFIED, Sim.SECONDARY, Sim.UNSPECIFIED);
        assertCallLog(start(T328D), Sim.SECONDARY, Sim.PRIMARY, Sim.UNSPECIFIED, Sim.UNSPECIFIED);
    }

    /** Expected sims of ids 1 to 4 after loading; id 5 was never loaded. */
    private void assertCallLog(DualSimHtcPlugin plugin, Sim... expected) {
        plugin.loadCallLog();
        for (int id = 1; id <= expected.length; id++) {
            assertEquals("id " + id, expected[id - 1], plugin.getSimForCallLog(id));
        }
        // No row has id 5, so an id the load never saw must give UNSPECIFIED.
        assertEquals(Sim.UNSPECIFIED, plugin.getSimForCallLog(5));
    }

    @Test
    public void failedCallLogQueryKeepsPreviousMap() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ContentValues values = new ContentValues();
        // The single row gets id 1 with phone_type 2, which T328d maps to PRIMARY after the first
        // load.
        values.put("phone_type", 2);
        mActivity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        DualSimHtcPlugin plugin = start(T328D);
        plugin.loadCallLog();

        // Setting a new Context after loading makes the next load fail with SecurityException; the
        // plug-in must swallow it and keep the map it already had, so id 1 stays PRIMARY.
        plugin.setContext(new ContextWrapper(mActivity) {
            @Override
            public ContentResolver getContentResolver() {
                throw new SecurityException("no call log access");
            }
        });
        plugin.loadCallLog();
        assertEquals(Sim.PRIMARY, plugin.getSimForCallLog(1));
    }

    @Test
    public void callWithoutPreferenceHasNoPhoneType() {
        DualSimHtcPlugin plugin = start(T328W);
        // With no stored preference the plain call must be a plain ACTION_CALL on a tel: URI, with
        // no phone_type extra to pick a SIM.
        assertEquals(Sim.UNSPECIFIED, plugin.getCallPref());
        plugin.call("5550199");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:5550199", intent.getDataString());
        assertFalse(intent.hasExtra("phone_type"));
    }

    @Test
    public void callOnSimPutsEachModelsPhoneType() {
        assertPhoneTypes(start(T328W), 1, 5);
        assertPhoneTypes(start(T328D), 2, 1);
    }

    private void assertPhoneTypes(DualSimHtcPlugin plugin, int primary, int secondary) {
        // The two intents are read back in the order they were started; the default 0 of
        // getIntExtra is a value neither model uses, so a missing extra fails the check.
        plugin.call("5550199", false);
        plugin.call("5550199", true);
        Intent intent = nextStarted();
        assertEquals("tel:5550199", intent.getDataString());
        assertEquals(primary, intent.getIntExtra("phone_type", 0));
        assertEquals(secondary, nextStarted().getIntExtra("phone_type", 0));
    }

    @Test
    public void settingsStartOnlyWhenThePhoneHasThem() {
        DualSimHtcPlugin plugin = start(T328W);
        // With no DualSetting activity known to the package manager, launchSettings must start
        // nothing.
        plugin.launchSettings();
        assertNull(nextStarted());

        ComponentName dualSetting = new ComponentName("com.android.phone",
                "com.android.phone.dualsim.DualSetting");
        // Once the component is registered, the next launch must target exactly that component.
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(dualSetting);
        plugin.launchSettings();
        assertEquals(dualSetting, nextStarted().getComponent());
    }
}
