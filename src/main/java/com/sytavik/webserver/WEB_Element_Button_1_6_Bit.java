package com.sytavik.webserver;

/**
 * Button with one short value; objects read from JSON get it without this constructor.
 */
class WEB_Element_Button_1_6_Bit
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/*package*/ short Wert;

	WEB_Element_Button_1_6_Bit(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, short pWert)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert=pWert;
	}
}
