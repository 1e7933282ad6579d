package com.sytavik.webserver;

/**
 * Text value display; like the other Messwerte classes it keeps only layout.
 */
class WEB_Element_Messwerte_DPT_16
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen


	WEB_Element_Messwerte_DPT_16(WEB_Element_Allgemein pallgemein)
	{
	    Allgemein= pallgemein;
	}
}
