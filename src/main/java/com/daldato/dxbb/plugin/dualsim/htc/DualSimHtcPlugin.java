/*
 * Picks one model-specific DualSimHtcProxy in the constructor by comparing Build.MODEL with two
 * exact model strings, and forwards each DualSimExtension call to it unchanged. Only setContext
 * and isCompatible check for a missing proxy, so the host is expected to consult isCompatible
 * before any other method. The context given to setContext is handed on to the proxy, which needs
 * it before most of its own calls.
 */
package com.daldato.dxbb.plugin.dualsim.htc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.daldato.dxbb.extension.DualSimExtension;

/**
 * HTC T328w / T328d dual sim support. The model specific proxies use system
 * reflections, thus this plugin is fragile.
 */
public class DualSimHtcPlugin implements DualSimExtension {
    private static final String PHONE_HTC_T328w = "HTC T328w";
    private static final String PHONE_HTC_T328d = "HTC T328d";

    /**
     * Null when the model matches neither string; assigned only in the constructor.
     */
    private DualSimHtcProxy mDualSimHtcProxy;

    public DualSimHtcPlugin() {
        // On any other model mDualSimHtcProxy stays null, so isCompatible() returns false and the
        // other methods below, which dereference it, are not to be called.
        if (TextUtils.equals(PHONE_HTC_T328w, Build.MODEL)) {
            mDualSimHtcProxy = new DualSimHtcT328wProxy();
        }

        if (TextUtils.equals(PHONE_HTC_T328d, Build.MODEL)) {
            mDualSimHtcProxy = new DualSimHtcT328dProxy();
        }
    }

    @Override
    public void setContext(Context context) {
        // Skipped on an unmatched model, so the host can pass a context before checking
        // compatibility.
        if (mDualSimHtcProxy != null) {
            mDualSimHtcProxy.setContext(context);
        }
    }

    @Override
    public boolean isCompatible() {
        // The short-circuit avoids dereferencing a null proxy; both proxies here return true, so
        // this is true exactly when the model matched.
        return mDualSimHtcProxy != null && mDualSimHtcProxy.isCompatible();
    }

    @Override
    public boolean isDualMode() {
        return mDualSimHtcProxy.isDualMode();
    }

    @Override
    public String getName(boolean primary) {
        return mDualSimHtcProxy.getName(primary);
    }

    @Override
    public Drawable getDrawable(DrawableType type, boolean primary) {
        return mDualSimHtcProxy.getDrawable(type, primary);
    }

    @Override
    public boolean isSimReady(boolean primary) {
        return mDualSimHtcProxy.isSimReady(primary);
    }

    @Override
    public void loadCallLog() {
        mDualSimHtcProxy.loadCallLog();
    }

    @Override
    public Sim getSimForCallLog(long id) {
        return mDualSimHtcProxy.getSimForCallLog(id);
    }

    @Override
    public Sim getCallPref() {
        return mDualSimHtcProxy.getCallPref();
    }

    @Override
    public void call(String number) {
        mDualSimHtcProxy.call(number);
    }

    @Override
    public void call(String number, boolean primary) {
        mDualSimHtcProxy.call(number, primary);
    }

    @Override
    public void launchSettings() {
        mDualSimHtcProxy.launchSettings();
    }
}
