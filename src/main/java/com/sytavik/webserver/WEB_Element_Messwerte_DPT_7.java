package com.sytavik.webserver;

/**
 * Measurement display; the layout reference is kept without copying.
 */
class WEB_Element_Messwerte_DPT_7
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_7(WEB_Element_Allgemein pallgemein)
	{
		Allgemein=pallgemein;
	}
}
