package com.sytavik.webserver;

/**
 * Button with one fixed value; the constructor stores the given references without copying.
 */
class WEB_Element_Button_0_100
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ short Wert;

	WEB_Element_Button_0_100(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, short pWert)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert=pWert;
	}
}
