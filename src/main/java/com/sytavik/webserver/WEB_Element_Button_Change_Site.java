package com.sytavik.webserver;

/**
 * Button whose Seitenname names the target page; it is stored as given, without checking that the
 * page exists.
 */
class WEB_Element_Button_Change_Site
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ String Seitenname;

    WEB_Element_Button_Change_Site(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, String pSeitenname)
    {
        Allgemein=pAllgemein;
        Overlay=pOverlay;
        Seitenname=pSeitenname;
    }
}
