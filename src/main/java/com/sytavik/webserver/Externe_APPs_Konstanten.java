package com.sytavik.webserver;

/**
 * These constants are shared with sytaVik and other apps, so each value must stay identical on
 * both sides.
 */
class Externe_APPs_Konstanten {

    /**
     * Message.what codes, matched against the what field of incoming and outgoing messages. The
     * values must stay unique, because handlers compare what against them and a duplicate would
     * route messages wrongly.
     */
    static class WHAT_Extern
    {
        final static int WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt  = 1001;
        final static int WHAT__EXTERN________nach_EXTERN_Timer_Watchdog = 1002;

        final static int WHAT__EXTERN________nach_EXTERN_Timer_Notification  = 1005;

        final static int WHAT__EXTERN________nach_Timer_an_Watchdog_anmelden  = 1006;

        final static int WHAT__sytaVik_____von__EXTERN_bereit_zum_empfangen_von_Objektwerten_Web_Server = 116;

        final static int WHAT__sytaVik_____von__EXTERN_get_Parameter = 102; // Parameter eigene APP fuer sytaVik
        final static int WHAT__sytaVik_____von__EXTERN_get_all_Parameter_next_Bundle = 110; // Kommando fuer runter laden Parameter (Zusatz zu APP fuer an sytaVik)
        final static int WHAT__sytaVik_____von__EXTERN_get_all_Parameter = 109; // Kommando fuer runter laden Parameter (Zusatz zu APP fuer an sytaVik)
        final static int WHAT__sytaVik_____nach_EXTERN_set_all_Parameter = 111;

        final static int WHAT__sytaVik_____von__EXTERN_set_parameter_end = 122; // ende Parameter uebertragung

        final static int WHAT__sytaVik_____nach_EXTERN_WEB_Server_eingeschraenkte_Version = 118; // Anzahl erlaubter Elemente

        /**
         * DataService.send uses this code, with the ID and value in a Bundle carried as msg.obj.
         */
        final static int WHAT__sytaVik_____von__EXTERN_set_Value = 112; // Setze Wert von Extern und idn nach sytaVik

        final static int WHAT__sytaVik_____nach_EXTERN_set_WEB_Server_Text = 114; // Setze Wert auf Web Server

        final static int WHAT__sytaVik_____von__EXTERN_Watchdog = 119; // von extern
        final static int WHAT__sytaVik_____nach_EXTERN_Watchdog = 120; // nach extern

        final static int WHAT__EXTERN________von__Timer_Refresh = 500;
        final static int WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte = 501;
        final static int WHAT__EXTERN________nach_EXTERN_Timer_sytaVik_nicht_vorhanden = 502;

        final static int WHAT__EXTERN________von__APP_beenden = 105;

        final static int WHAT__sytaVik_____von__EXTERN_set_Logger_Level = 126;

        final static int WHAT__WastchDog____nach__EXTERN_beenden = 200; // nach EXTERN

    }

    /**
     * Intent action strings. The sender and the receiver must use exactly the same text.
     */
    interface ACTION {
        String ACTION_Show_Website = "com.sytavik.sytavik_framework.action.showWebsite";
        String ACTION_COPY_LOGGER_FILES = "com.sytavik.sytavik_framework.action.copyLoggerFiles";

        String STOP_Service = "StopService";
        String MAIN_ACTION = "com.sytavik.webserver.action.main";
        String STARTFOREGROUND_ACTION = "com.sytavik.webserver.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.sytavik.webserver.action.stopforeground";
    }

    final static String BUNDEL_Service_Name = "Service_Name"; // Name Service
    final static String BUNDEL_Package_Name = "Package_Name"; // Package Name Service

    final static String BUNDEL_APP_Name = "APP_Name"; // Name der APP
    final static String BUNDEL_APP_Version = "APP_Version"; // Version der APP

    /**
     * Bundle keys for the ID and the value sent with set_Value. The receiving side reads these
     * same keys.
     */
    final static String BUNDEL_WEB_Server_ID = "ID";
    final static String BUNDEL_WEB_Server_Wert = "Wert";
    final static String BUNDEL_Text_String_nach_Extern_von_sytaVik = "Text_string_from_sytaVik";
    final static String BUNDEL_WEB_SERVER_Anzahl_erlaubter_Elemente = "erlaubter_Elemente_string_from_sytaVik";
    /**
     * Keys sent with the parameter download commands above. Renaming them breaks the exchange with
     * sytaVik.
     */
    final static String BUNDEL_all_Parameter = "all_Parameter";
    final static String BUNDEL_all_Parameter_laenge = "all_Parameter_length";
    final static String BUNDEL_all_Parameter_Anzahl_Bundel_nummer = "all_Parameter_number_Bundel";
    final static String BUNDEL_Logger_Level = "Logger_Level";
    final static String Kennung_Extras = "extern";
    final static String Kennung_gehe_nach_Aurufseite = "nach_Aufrufsseite";

    /**
     * Integer and string IDs used for the notification and its channel.
     */
    interface NOTIFICATION_ID {
        int NOTIFICATION_Channel_ID_integer = 201;
        String NOTIFICATION_Channel_ID = "sytaVik";
    }
}
