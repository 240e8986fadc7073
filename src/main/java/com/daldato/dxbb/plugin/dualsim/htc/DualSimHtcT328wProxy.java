/*
 * Drives dual-SIM features on the second supported model with the same flow as the sibling proxy
 * but different numeric codes. Reflection reaches the vendor settings and telephony service,
 * RemoteResources supplies icons and fallback names, and the call log supplies per-call SIM info.
 * setContext must precede getName, getDrawable, isSimReady, loadCallLog, both call methods and
 * launchSettings, which dereference the Context or resources it sets. getSimForCallLog only sees
 * what the latest successful loadCallLog stored.
 */
package com.daldato.dxbb.plugin.dualsim.htc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.dxbb.extension.DualSimExtension;
import com.daldato.extension.RemoteResources;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DualSimHtcT328wProxy implements DualSimHtcProxy {
    static final String TAG = "DualSimHtcT328wProxy";

    /**
     * loadCallLog reads this projection by column name, so it does not rely on the order of these
     * two entries.
     */
    private static final String[] CALL_LOG_PROJECTION = new String[] {
            CallLog.Calls._ID, "phone_type"
    };

    private Context mContext;
    /**
     * Starts empty, so getSimForCallLog answers UNSPECIFIED until loadCallLog has run.
     */
    private HashMap<Long, Integer> mCallLogExtMap = new HashMap<Long, Integer>();
    private RemoteResources mRemoteResources;

    @Override
    public void setContext(Context context) {
        mContext = context;
        // Must happen before getName or getDrawable, which look up resource names through this
        // object.
        mRemoteResources = RemoteResources.create(mContext, this);
    }

    @Override
    public boolean isCompatible() {
        return true;
    }

    @Override
    public boolean isDualMode() {
        return true;
    }

    @Override
    public String getName(boolean primary) {
        // Reads the slot's user label via reflection; a missing vendor class turns into null and
        // then into the bundled name below.
        String name = HtcT328wSystemSettingsProxy.getString(mContext,
                primary ? "slot_1_user_text" : "slot_2_user_text");
        if (TextUtils.isEmpty(name)) {
            String resName;
            if (primary) {
                resName = "R.string.slot1_name";
            } else {
                resName = "R.string.slot2_name";
            }
            // For example, secondary with an empty label returns the string resource
            // "R.string.slot2_name".
            name = mRemoteResources.getString(resName);
        }
        return name;
    }

    @Override
    public Drawable getDrawable(DualSimExtension.DrawableType type, boolean primary) {
        String resName = null;
        switch (type) {
        case CALL_BUTTON:
            // The resource names differ from the other model's only for CALL_BUTTON and CALL_LOG;
            // the rest match.
            resName = primary ? "R.drawable.dual_sim_call_button_primary"
                    : "R.drawable.dual_sim_call_button_secondary";
            break;
        case CALL_BUTTON_BG:
            resName = primary ? "R.drawable.dual_sim_call_button_bg_primary"
                    : "R.drawable.dual_sim_call_button_bg_secondary";
            break;
        case CALL_BUTTON_BG_NORMAL:
            resName = primary ? "R.drawable.dual_sim_call_button_bg_normal_primary"
                    : "R.drawable.dual_sim_call_button_bg_normal_secondary";
            break;
        case CALL_BUTTON_BG_PRESSED:
            resName = primary ? "R.drawable.dual_sim_call_button_bg_pressed_primary"
                    : "R.drawable.dual_sim_call_button_bg_pressed_secondary";
            break;
        case CALL_BUTTON_BG_DISABLED:
            resName = "R.drawable.dual_sim_call_button_bg_disabled";
            break;
        case CALL_LOG:
            resName = primary ? "R.drawable.dual_sim_list_icon_primary"
                    : "R.drawable.dual_sim_list_icon_secondary";
            break;
        case SIM:
            resName = primary ? "R.drawable.dual_sim_primary"
                    : "R.drawable.dual_sim_secondary";
            break;
        default:
            break;
        }
        return mRemoteResources.getDrawable(resName);
    }

    @Override
    public boolean isSimReady(boolean primary) {
        int id = 0;
        // HTC card ids: 1 for the first slot, 3 for the second one
        if (primary) {
            id = 1;
        } else {
            id = 3;
        }
        // A reflection failure yields state 0, never SIM_STATE_READY, so a missing telephony
        // service, for example, reads card 3 as not ready.
        return HtcT328wTelephonyManagerProxy.getIccState(mContext, id)
                == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void loadCallLog() {
        // Built apart from the live map and swapped in only after the cursor has been read
        // completely.
        HashMap<Long, Integer> callLogExtMap = new HashMap<Long, Integer>();
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    CALL_LOG_PROJECTION, null, null, null);
            // With no rows, the empty map still replaces the previous one, clearing old entries.
            if (c != null && c.moveToFirst()) {
                do {
                    long id = c.getLong(c.getColumnIndex(CALL_LOG_PROJECTION[0]));
                    int ext = c.getInt(c.getColumnIndex(CALL_LOG_PROJECTION[1]));
                    callLogExtMap.put(id, ext);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Marks the read as failed, so the swap below is skipped and the earlier snapshot
            // stays.
            callLogExtMap = null;
            Log.e(TAG, "error reading call log");
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (callLogExtMap != null) {
            synchronized (mCallLogExtMap) {
                mCallLogExtMap = callLogExtMap;
            }
        }
    }

    @Override
    public DualSimExtension.Sim getSimForCallLog(long id) {
        // Example: an entry stored with phone_type 5 yields SECONDARY; a value of 2 or an unknown
        // id yields UNSPECIFIED.
        Integer ext = mCallLogExtMap.get(id);
        if (ext != null) {
            // phone_type 1 is the primary sim, 5 the secondary one on this model
            if (ext == 1) {
                return DualSimExtension.Sim.PRIMARY;
            } else if (ext == 5) {
                return DualSimExtension.Sim.SECONDARY;
            }
        }
        return DualSimExtension.Sim.UNSPECIFIED;
    }

    @Override
    public DualSimExtension.Sim getCallPref() {
        // Fixed to UNSPECIFIED, so call(String) always hands the system a plain intent without a
        // slot extra.
        return DualSimExtension.Sim.UNSPECIFIED;
    }

    @Override
    public Intent getCallIntent(String number) {
        final Intent intent = new Intent(Intent.ACTION_CALL);
        // The number becomes the encoded scheme-specific part of a tel: URI.
        intent.setData(Uri.fromParts("tel", number, null));
        return intent;
    }

    @Override
    public void call(String number) {
        // The PRIMARY and SECONDARY branches are reachable only if getCallPref stops returning
        // UNSPECIFIED.
        switch (getCallPref()) {
        case PRIMARY:
            call(number, true);
            break;
        case SECONDARY:
            call(number, false);
            break;
        case UNSPECIFIED:
        default:
            final Intent intent = getCallIntent(number);
            mContext.startActivity(intent);
            break;
        }
    }

    @Override
    public void call(String number, boolean primary) {
        final Intent intent = getCallIntent(number);
        // true sends phone_type 1 and false sends 5, matching the codes that getSimForCallLog
        // interprets.
        intent.putExtra("phone_type", primary ? 1 : 5);
        mContext.startActivity(intent);
    }

    @Override
    public void launchSettings() {
        final Intent intent = new Intent();
        intent.setClassName("com.android.phone", "com.android.phone.dualsim.DualSetting");

        // Checking resolution first avoids ActivityNotFoundException where the settings activity
        // is absent; in that case nothing happens.
        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            mContext.startActivity(intent);
        }
    }

    private static class HtcT328wSystemSettingsProxy {
        static final String TAG = "HtcSystemSettingsProxy";

        /**
         * Each call looks the class up again; every failure is caught, logged and returned as
         * null.
         */
        public static String getString(Context context, String key) {
            String value = null;
            try {
                Class<?> clazz = Class
                        .forName("com.htc.wrap.android.provider.HtcWrapSettings$System");
                Method method = clazz.getMethod("getString", ContentResolver.class, String.class);
                value = (String) method.invoke(clazz, context.getContentResolver(), key);
            } catch (Exception e) {
                Log.e(TAG, "error reading system settings");
            }
            return value;
        }
    }

    private static class HtcT328wTelephonyManagerProxy {
        static final String TAG = "HtcTelephonyManagerProxy";

        public static int getIccState(Context context, int id) {
            int state = 0;
            try {
                Class<?> clazz = Class.forName("com.htc.service.HtcTelephonyManager");
                Method method = clazz.getMethod("getIccState", int.class);
                // The result is unboxed from Integer; a null service or result, or any reflection
                // error, lands in the catch and leaves 0.
                state = (Integer) method.invoke(context.getSystemService("htctelephony"), id);
            } catch (Exception e) {
                Log.e(TAG, "error getting icc state for phone " + id);
            }
            return state;
        }
    }
}
