package com.daldato.dxbb.plugin.dualsim.htc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.daldato.dxbb.extension.DualSimExtension;

/**
 * Per-model backend for DualSimHtcPlugin, which forwards every extension call to the one
 * implementation picked by Build.MODEL. The two models share this contract but use different slot
 * ids and phone_type values, so these must not be copied between implementations.
 */
public interface DualSimHtcProxy {

    /**
     * Must be called before any other method; names, drawables, SIM state, call log access and
     * call intents all go through this context.
     */
    void setContext(Context context);

    /**
     * Determines if implementation is compatible with host environment. e.g.
     * version/model checking
     * 
     * @return true if implementation is compatible.
     */
    boolean isCompatible();

    /**
     * Determines if phone operates in dual sim mode. This method should return
     * true even if only one SIM card is installed.
     * 
     * @return true if phone is configured to operate in dual sim mode.
     */
    boolean isDualMode();

    /**
     * Gets dual sim name.
     * 
     * @param primary if use primary sim name.
     * @return dual sim name.
     */
    String getName(boolean primary);

    /**
     * Gets drawable for dual sim.
     * 
     * @param type kind of drawable requested.
     * @param primary if use primary sim icon.
     * @return drawable.
     */
    Drawable getDrawable(DualSimExtension.DrawableType type, boolean primary);

    /**
     * Determines if SIM card related to this slot is ready
     * 
     * @param primary if check the primary slot.
     * @return true if the SIM card is ready.
     */
    boolean isSimReady(boolean primary);

    /**
     * Retrieves dual sim related info from call log database and stores in
     * memory.
     */
    void loadCallLog();

    /**
     * Returns the sim a call log entry belongs to.
     * 
     * @param id call log id.
     * @return {@link DualSimExtension.Sim#PRIMARY} or
     *         {@link DualSimExtension.Sim#SECONDARY} or
     *         {@link DualSimExtension.Sim#UNSPECIFIED}.
     */
    DualSimExtension.Sim getSimForCallLog(long id);

    /**
     * Returns dual sim operator's call preference.
     * 
     * @return {@link DualSimExtension.Sim#PRIMARY} or
     *         {@link DualSimExtension.Sim#SECONDARY} or
     *         {@link DualSimExtension.Sim#UNSPECIFIED}.
     */
    DualSimExtension.Sim getCallPref();

    /**
     * Returns operator specific call intent.
     * 
     * @param number to call.
     * @return an intent to trigger phone call.
     */
    Intent getCallIntent(String number);

    /**
     * Calls number with operator's current call preference. If the preference
     * is unavailable, dispatch call intent and let ROM handle this.
     * 
     * @param number to call.
     */
    void call(String number);

    /**
     * Calls number with specific sim.
     * 
     * @param number to call.
     * @param primary if call with the primary sim.
     */
    void call(String number, boolean primary);

    /**
     * Launch operator's system settings activity for dual sim.
     */
    void launchSettings();
}
