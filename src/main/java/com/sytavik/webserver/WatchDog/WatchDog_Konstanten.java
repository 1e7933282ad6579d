/*
 * Shared keys and codes for the watchdog exchange: Bundle and Intent extra keys, start-origin
 * values, and the what codes of messages to and from the watchdog.
 */
package com.sytavik.webserver.WatchDog;

public class WatchDog_Konstanten
{
    public static final String BundleAppName          = "BundleAppName";
    public static final String BundleAppVersion       = "BundleAppVersion";
    /**
     * Intent extra keys; their value APP tells the watchdog activity that another app started it.
     */
    public static final String BundleStart            = "Start";
    public static final String BundleFinish           = "Finish";
    public static final String BundleNameValue        = "Value";
    public static final String Start_durch_von_WatchDog = "WatchDog";
    public static final String Start_durch_anderes_APP  = "APP";
    /**
     * Codes 1000 to 1003 are sent to the watchdog, and 1004, 1100 and 100 are handled by
     * IncomingHandler. 101 is posted only by that handler to itself.
     */
    static final int WatchDog___From___Clint_Anmeldung        = 1000;
    static final int WatchDog___From___Clint_Abmeldung        = 1001;
    static final int WatchDog___From___Clint_Acknowledge      = 1003;
    static final int WatchDog___To_____Clint_Request          = 1004;
    static final int WatchDog___To_____Perent_APP_beenden     = 1100;
    static final int WatchDog___To_____WatchDog_Timer_Start   =  100;
    static final int WatchDog___To_____WatchDog_Timer_Start_Teil_2   =  101;
}
