package com.sytavik.webserver;

class WEB_Element_Button_Toggle
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay_ein;                 // Funktionen zu den Overlay Elementen
	/*package*/ WEB_Element_Overlay Overlay_aus;                 // Funktionen zu den Overlay Elementen
	/*package*/ String Farbe_Text_bei_1;
	/*package*/ String Farbe_Hintergrund_bei_1;
	/*package*/ String Name_Ein;
	/*package*/ String Name_Aus;


	/**
	 * Farbe_Text_bei_1 and Farbe_Hintergrund_bei_1 are not parameters here. They stay null for
	 * objects built with this constructor and are set only from JSON.
	 */
	WEB_Element_Button_Toggle(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay_ein, WEB_Element_Overlay pOverlay_aus, String pName_Ein, String pName_Aus)
	{
		Allgemein=pAllgemein;
		Overlay_ein=pOverlay_ein;
		Overlay_aus=pOverlay_aus;
		Name_Ein=pName_Ein;
		Name_Aus=pName_Aus;
	}
}
