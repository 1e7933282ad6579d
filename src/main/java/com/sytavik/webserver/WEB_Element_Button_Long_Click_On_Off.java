/*
 * A click-button element with separate int values for a short press and a long press. When Gson
 * parses it, Gson skips the constructor and fills the fields by name.
 */
package com.sytavik.webserver;

class WEB_Element_Button_Long_Click_On_Off
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay;                 // Funktionen zu den Overlay Elementen
	/**
	 * Gson sets this private field from the key of the same name.
	 */
	private int Wert_kurzer_Tastendruck;
	private int Wert_langer_Tastendruck;

	WEB_Element_Button_Long_Click_On_Off(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay, int pWert_kurzer_Tastendruck, int pWert_langer_Tastendruck)
	{
		Allgemein=pAllgemein;
		Overlay=pOverlay;
		Wert_kurzer_Tastendruck =pWert_kurzer_Tastendruck;
		Wert_langer_Tastendruck=pWert_langer_Tastendruck;
	}
}
