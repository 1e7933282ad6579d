package com.sytavik.webserver;

/**
 * Button whose value is a float, stored unchanged, including NaN or infinity.
 */
class WEB_Element_Button_DPT9
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ float Wert;

	WEB_Element_Button_DPT9(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, float pWert)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert=pWert;
	}
}
