package com.sytavik.webserver;

/**
 * Display element that holds only the shared layout, no value.
 */
class WEB_Element_Messwerte_DPT_12
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_12(WEB_Element_Allgemein pallgemein)
	{
		Allgemein=pallgemein;
	}
}
