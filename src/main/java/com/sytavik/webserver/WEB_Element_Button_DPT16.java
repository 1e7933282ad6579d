package com.sytavik.webserver;

/**
 * Button whose value is a String rather than a number; null is stored unchanged.
 */
class WEB_Element_Button_DPT16
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ String Wert;

	WEB_Element_Button_DPT16(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, String pWert)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert=pWert;
	}
}
