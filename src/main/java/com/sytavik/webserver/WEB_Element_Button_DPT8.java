package com.sytavik.webserver;

/**
 * Button whose value is held as an int; no range check here.
 */
class WEB_Element_Button_DPT8
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ int Wert;

	WEB_Element_Button_DPT8(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, int pWert)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert=pWert;
	}
}
