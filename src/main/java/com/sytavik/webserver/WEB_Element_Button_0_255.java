package com.sytavik.webserver;

/**
 * Button with one value; a short holds 128 to 255, which a Java byte cannot.
 */
class WEB_Element_Button_0_255
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ short Wert;

	WEB_Element_Button_0_255(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, short pWert)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert=pWert;
	}
}
