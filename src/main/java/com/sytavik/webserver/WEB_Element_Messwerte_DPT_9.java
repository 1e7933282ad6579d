package com.sytavik.webserver;

/**
 * Measurement display that carries no overlay, unlike most buttons.
 */
class WEB_Element_Messwerte_DPT_9
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_9(WEB_Element_Allgemein pallgemein)
	{
		Allgemein=pallgemein;
	}
}
