package com.sytavik.webserver;

/**
 * Holds only layout settings; a null argument is stored unchanged.
 */
class WEB_Element_Messwerte_DPT_13
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_13(WEB_Element_Allgemein pallgemein)
	{
		Allgemein=pallgemein;
	}
}
