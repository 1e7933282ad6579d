package com.sytavik.webserver;

class WEB_Element_Text_statisch
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen

	/**
	 * These picture fields are public and not set by the constructor; only JSON or direct
	 * assignment fills them.
	 */
	public int scaleType;
	public String pictureFilename;
	public float pictureAlpa;

	WEB_Element_Text_statisch(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
	}
}
