package com.sytavik.webserver;

class WEB_Element_Text_Binaer
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ WEB_Element_Overlay Overlay_ein;                 // Funktionen zu den Overlay Elementen
	/*package*/ WEB_Element_Overlay Overlay_aus;                 // Funktionen zu den Overlay Elementen
	/*package*/ String Farbe_Text_bei_1;
	/*package*/ String Farbe_Hintergrund_bei_1;
	/*package*/ String Text_bei_0;
	/*package*/ String Text_bei_1;


	WEB_Element_Text_Binaer(WEB_Element_Allgemein pAllgemein, WEB_Element_Overlay pOverlay_ein, WEB_Element_Overlay pOverlay_aus, String pText_bei_0, String pText_bei_1, String pFarbe_Text_bei_1, String pFarbe_Hintergrund_bei_1)
	{
		Allgemein=pAllgemein;
		Overlay_ein=pOverlay_ein;
		Overlay_aus=pOverlay_aus;
		// A null text becomes an empty string, so Text_bei_0 and Text_bei_1 are never null after
		// this constructor. Objects that Gson builds skip this step and may still hold null.
		if ((pText_bei_0==null)||(pText_bei_0.isEmpty())) pText_bei_0="";
		Text_bei_0=pText_bei_0;
        if ((pText_bei_1==null)||(pText_bei_1.isEmpty())) pText_bei_1="";
		Text_bei_1=pText_bei_1;
		Farbe_Text_bei_1=pFarbe_Text_bei_1;
		Farbe_Hintergrund_bei_1=pFarbe_Hintergrund_bei_1;
	}
}
