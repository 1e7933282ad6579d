package com.sytavik.webserver;

/**
 * Measurement display; Gson fills Allgemein directly from the JSON.
 */
class WEB_Element_Messwerte_DPT_8
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_8(WEB_Element_Allgemein pallgemein)
	{
		Allgemein=pallgemein;
	}
}
