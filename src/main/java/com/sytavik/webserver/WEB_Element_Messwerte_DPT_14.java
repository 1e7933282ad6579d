package com.sytavik.webserver;

/**
 * Measurement display with layout only; Gson sets Allgemein without this constructor.
 */
class WEB_Element_Messwerte_DPT_14
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	WEB_Element_Messwerte_DPT_14(WEB_Element_Allgemein pallgemein)
	{
	    Allgemein= pallgemein;
    }
}
