/*
 * Stand-in for the phone's HTC telephony service ("htctelephony"), which the plug-in reads by
 * reflection: the ICC state of each HTC card id, 0 where none was set.
 */
package com.htc.service;

import java.util.HashMap;

public class HtcTelephonyManager {
    private final HashMap<Integer, Integer> mIccStates = new HashMap<Integer, Integer>();

    public void setIccState(int id, int state) {
        mIccStates.put(id, state);
    }

    public int getIccState(int id) {
        Integer state = mIccStates.get(id);
        return state == null ? 0 : state;
    }
}
