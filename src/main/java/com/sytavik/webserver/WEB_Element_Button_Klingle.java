package com.sytavik.webserver;

class WEB_Element_Button_Klingle
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/**
	 * These are private, yet Gson still fills them from JSON keys of the same name, so the names
	 * must match.
	 */
	private short Wert_gedrueckt;
	private short Wert_lossgelassen;

	WEB_Element_Button_Klingle(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, short pWert_gedrueckt, short pWert_lossgelassen)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert_gedrueckt=pWert_gedrueckt;
		Wert_lossgelassen=pWert_lossgelassen;
	}
}
