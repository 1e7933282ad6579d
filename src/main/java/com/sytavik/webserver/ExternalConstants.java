/*
 * Holds the compile-time constants that the webserver package shares: Bundle keys, int message
 * codes, notification values and intent action strings. Nothing here runs. The class is
 * package-private, so only code in com.sytavik.webserver can read these values, and javac copies
 * each value into every class that reads it.
 */
package com.sytavik.webserver;

/*
 *
 * In dieser Datei sind die Konstanten definiert,
 * die für die Datenübertragung in der Bundel übertragen werden
 *
 */

class ExternalConstants {

    /**
     * The string value, not the constant name, is what goes into a Bundle. Renaming a constant is
     * harmless, but changing a string breaks any reader that still looks up the old key.
     */
    static final String BUNDEL_Objekt_Wert_von_Extern_nach_sytaVik = "Objekt_Wert_to_sytaVik";


    static final String BUNDEL_Objekt_update_nach_Extern_von_sytaVik = "Objekt_update_from_sytaVik";
    static final String BUNDEL_Objekt_Wert_nach_Extern_von_sytaVik = "Objekt_Wert_from_sytaVik";
    static final String BUNDEL_Text_String_nach_Extern_von_sytaVik = "Text_string_from_sytaVik";

    static final String BUNDEL_WEB_SERVER_Anzahl_erlaubter_Elemente = "erlaubter_Elemente_string_from_sytaVik";

    /**
     * The trailing space is part of this key. Both the code that writes the key and the code that
     * reads it must keep the space for the lookup to match.
     */
    static final String BUNDEL_Objekt_NAME= "Objekt_NAME ";
    static final String BUNDEL_Logger_Level= "Logger_Level";
    static final String BUNDEL_Objekt_Flag="Objekt_Flag";
    static final String BUNDEL_Objekt_Info="Info";
    static final String BUNDEL_Objekt_Type="Objekt_Type";
    static final String BUNDEL_APP_Version="APP_Version";
    static final String BUNDEL_APP_Name="APP_Name";
    static final String BUNDEL_Package_Name="Package_Name";
    static final String BUNDEL_Service_Name="Service_Name";
    static final String BUNDEL_Element_ID="Element_ID";
    static final String BUNDEL_Parameter="Parameter";

    /**
     * These are short generic strings, so they must stay distinct from every other key used in the
     * same Bundle.
     */
    static final String BUNDEL_WEB_Server_ID="ID";
    static final String BUNDEL_WEB_Server_Wert="Wert";



    /**
     * This key and the two below are three separate entries, so each needs its own put and get.
     */
    static final String BUNDEL_all_Parameter="all_Parameter";
    static final String BUNDEL_all_Parameter_laenge="all_Parameter_length";
    static final String BUNDEL_all_Parameter_Anzahl_Bundel_nummer ="all_Parameter_number_Bundel";


    static final String Kennung_gehe_nach_Aurufseite = "nach_Aufrufsseite";

    static final String Kennung_Extras = "extern";
    /**
     * The two strings below share this constant's name prefix but are different values from this
     * key.
     */
    static final String Kennung_Extras_Start = "Kennung_Start";
    static final String Kennung_Extras_Start_erstmaliger_Start = "Start";
    static final String Kennung_Extras_Start_Wiederanlauf = "Wiederanlauf";



    /**
     * The codes fall into three ranges: 100–126 for messages to and from sytaVik, 500s for local
     * timers, and 1000s for the watchdog. A new code must not take a value already used in its
     * range.
     */
    static class WHAT_Extern {

        static final int WHAT__EXTERN________von__Timer_Refresh = 500;
        static final int WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte = 501;
        static final int WHAT__EXTERN________nach_EXTERN_Timer_Verzoegerung_sytaVik_im_Vordergrund = 502;


                                                        //   URL Bundel Servive
        static final int WHAT__sytaVik_____von__EXTERN_set_parameter_end = 122;
        /**
         * The codes are declared out of numeric order, for example 122 before 100, and only their
         * values matter.
         */
        static final int WHAT__sytaVik_____nach_EXTERN_set_Parameter = 100;
        static final int WHAT__sytaVik_____von__EXTERN_get_Parameter = 102;
        static final int WHAT__sytaVik_____von__EXTERN_set_Info = 103;
        static final int WHAT__sytaVik_____von__EXTERN_send_Objekt = 101;
        static final int WHAT__sytaVik_____nach_EXTERN_set_Objektwerte = 108;
        static final int WHAT__sytaVik_____von__EXTERN_set_Objektname = 107;
        /**
         * This code is 124, separate from 107 above even though the two names differ only in the
         * case of "Name". A handler for one code does not catch the other.
         */
        static final int WHAT__sytaVik_____von__EXTERN_set_ObjektName = 124;
        static final int WHAT__sytaVik_____nach_EXTERN_set_all_Parameter = 111;
        static final int WHAT__sytaVik_____von__EXTERN_get_all_Parameter = 109;
        static final int WHAT__sytaVik_____von__EXTERN_get_all_Parameter_next_Bundle = 110;
        static final int WHAT__sytaVik_____von__EXTERN_set_Logger_Level = 126;
        static final int WHAT__sytaVik_____nach_EXTERN_set_WEB_Server_Text = 114;
        static final int WHAT__sytaVik_____von__EXTERN_set_Value = 112;
        static final int WHAT__sytaVik_____nach_EXTERN_get_Value = 113;
        static final int WHAT__sytaVik_____von__EXTERN_bereit_zum_empfangen_von_Objektwerten = 115;
        static final int WHAT__sytaVik_____von__EXTERN_bereit_zum_empfangen_von_Objektwerten_Web_Server = 116;

        static final int WHAT__sytaVik_____nach_EXTERN_WEB_Server_eingeschraenkte_Version = 118;


        static final int WHAT__sytaVik_____von__EXTERN_sytaVik_im_Vordergrund = 117;
        static final int WHAT__sytaVik_____nach_EXTERN_Watchdog = 120;

        static final int WHAT__sytaVik_____von__EXTERN_no_License = 123;
        static final int WHAT__sytaVik_____von__EXTERN_Watchdog = 119;
//                                                 Watchdog Bundel Servive
        static final int WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt= 1001;
        static final int WHAT__EXTERN________nach_EXTERN_Timer_Watchdog= 1002;
        static final int WHAT__EXTERN________nach_EXTERN_Timer_Notification= 1005;
        static final int WHAT__EXTERN________nach_Timer_an_Watchdog_anmelden= 1006;

         // gleich !!!!!!
        static final int WHAT__sytaVik_____von__EXTERN_Restart = 125;
        /**
         * This constant and the next are both 105. A message with what 105 matches both names, and
         * a Java switch may have only one case label for that value.
         */
        static final int WHAT__EXTERN________von__APP_beenden = 105;
        static final int WHAT__sytaVik_____nach_EXTERN_APP_beenden = 105;

    }



    /**
     * Interface fields are implicitly public static final. These values form their own number
     * space, apart from the WHAT_Extern codes, so 102 here and 102 there are unrelated.
     */
    interface NOTIFICATION_ID {
        String NOTIFICATION_Channel_ID = "sytaVik";
        int NOTIFICATION_Channel_ID_integer = 201;
        int FOREGROUND_SERVICE = 102;
    }

    /**
     * Intent actions are matched by exact string. Two of these use the sytavik_framework prefix
     * rather than webserver, and changing either stops delivery.
     */
    interface ACTION {
        String MAIN_ACTION = "com.sytavik.webserver.action.main";
        String ACTION_Show_Website ="com.sytavik.sytavik_framework.action.showWebsite";
        String ACTION_COPY_LOGGER_FILES ="com.sytavik.sytavik_framework.action.copyLoggerFiles";

        /**
         * These two actions are two distinct strings. An intent must carry one of them exactly for
         * it to match.
         */
        String STARTFOREGROUND_ACTION = "com.sytavik.webserver.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.sytavik.webserver.action.stopforeground";
    }


}
