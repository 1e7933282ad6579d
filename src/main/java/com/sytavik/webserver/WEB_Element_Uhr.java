package com.sytavik.webserver;

class WEB_Element_Uhr
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	/**
	 * Clock element that keeps only the shared layout settings.
	 */
	WEB_Element_Uhr(WEB_Element_Allgemein pallgemein, String pText)
	{
		Allgemein=pallgemein;
	}
}
