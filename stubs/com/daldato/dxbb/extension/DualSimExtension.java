/*
 * Stand-in for the host dialer's extension library: the dual-SIM extension interface, only the
 * members that the plug-in implements and uses.
 */
package com.daldato.dxbb.extension;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DualSimExtension {

    enum DrawableType {
        CALL_BUTTON, CALL_BUTTON_BG, CALL_BUTTON_BG_NORMAL, CALL_BUTTON_BG_PRESSED,
        CALL_BUTTON_BG_DISABLED, CALL_LOG, SIM
    }

    enum Sim {
        PRIMARY, SECONDARY, UNSPECIFIED
    }

    void setContext(Context context);

    boolean isCompatible();

    boolean isDualMode();

    String getName(boolean primary);

    Drawable getDrawable(DrawableType type, boolean primary);

    boolean isSimReady(boolean primary);

    void loadCallLog();

    Sim getSimForCallLog(long id);

    Sim getCallPref();

    void call(String number);

    void call(String number, boolean primary);

    void launchSettings();
}
