/*
 * A slider element with a rotation, a float range from Wert_von to Wert_bis, and a colour. Gson
 * fills it field by field, including the private Farbe, without calling the constructor.
 */
package com.sytavik.webserver;

class WEB_Element_Seekbar_DPT7
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ int Rotation;
	/*package*/ float Wert_von;
	/*package*/ float  Wert_bis;
	private String Farbe;

	WEB_Element_Seekbar_DPT7(WEB_Element_Allgemein pallgemein, int pRotation, float pWert_von, float  pWert_bis, String pFarbe)
	{
		Allgemein=pallgemein;
		Rotation=pRotation;
		Wert_von=pWert_von;
		Wert_bis=pWert_bis;
		Farbe=pFarbe;
	}
}
