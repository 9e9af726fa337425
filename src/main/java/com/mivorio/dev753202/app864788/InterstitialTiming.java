/*
 * State codes returned by getState: 0 and 1 run the action within show, 2 on the next resume, 3 on
 * the next stop or resume.
 */
package com.mivorio.dev753202.app864788;

/** When InterstitialHelperBase.show runs the caller's action. */
public class InterstitialTiming {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_RESUME = 2;
    public static final int ON_RESUME_OR_STOP = 3;
}
