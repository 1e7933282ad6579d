package com.sytavik.webserver;

/**
 * No constructor is declared, so fields get values only from JSON or direct assignment; absent
 * numbers stay 0.
 */
class WEB_Element_Button_Toggle_HVACMode
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay_ein;                 // Funktionen zu den Overlay Elementen
	/*package*/ WEB_Element_Overlay Overlay_aus;                 // Funktionen zu den Overlay Elementen
	/*package*/ String Farbe_Text_bei_1;
	/*package*/ String Farbe_Hintergrund_bei_1;
	/*package*/ String Name_Ein;
	/*package*/ String Name_Aus;
	/*package*/ boolean Automatic_zusaetlich_senden;
	/*package*/ int zusendender_Mode;

}
