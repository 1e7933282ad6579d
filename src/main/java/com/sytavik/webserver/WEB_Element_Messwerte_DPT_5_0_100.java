package com.sytavik.webserver;

/**
 * Display element for this value range; it stores layout settings only.
 */
class WEB_Element_Messwerte_DPT_5_0_100
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_5_0_100(WEB_Element_Allgemein pallgemein)
	{
		Allgemein=pallgemein;
	}
}
