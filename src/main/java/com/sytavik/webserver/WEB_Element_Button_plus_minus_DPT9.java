package com.sytavik.webserver;

/**
 * One element made of three parts, plus, minus and value, each with its own layout settings. Only
 * the plus and minus parts have an overlay.
 */
class WEB_Element_Button_plus_minus_DPT9
{
	/*package*/ WEB_Element_Allgemein Allgemein_Plus;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Allgemein Allgemein_Minus;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Allgemein Allgemein_Wert;                 // Funktionen zu den Allgemeinen Elementen

	/*package*/ WEB_Element_Overlay Overlay_Plus;                 // Funktionen zu den Overlay Elementen
	/*package*/ WEB_Element_Overlay Overlay_Minus;                 // Funktionen zu den Overlay Elementen

	WEB_Element_Button_plus_minus_DPT9(WEB_Element_Allgemein pAllgemein_Plus,WEB_Element_Allgemein pAllgemein_Minus,WEB_Element_Allgemein pAllgemein_Wert, WEB_Element_Overlay pOverlay_Plus, WEB_Element_Overlay pOverlay_Minus )
	{
		Allgemein_Plus=pAllgemein_Plus;
		Allgemein_Minus=pAllgemein_Minus;
		Allgemein_Wert=pAllgemein_Wert;
		Overlay_Plus=pOverlay_Plus;
		Overlay_Minus=pOverlay_Minus;
	}
}
