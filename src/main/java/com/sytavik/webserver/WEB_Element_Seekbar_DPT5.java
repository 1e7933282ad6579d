package com.sytavik.webserver;

/**
 * Unlike the DPT7 and DPT9 seekbars, this one has no range fields.
 */
class WEB_Element_Seekbar_DPT5
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ int Rotation;
	private String Farbe;

	WEB_Element_Seekbar_DPT5(WEB_Element_Allgemein pallgemein, int pRotation, String pFarbe)
	{
		Allgemein=pallgemein;
		Rotation=pRotation;
		Farbe=pFarbe;
	}
}
