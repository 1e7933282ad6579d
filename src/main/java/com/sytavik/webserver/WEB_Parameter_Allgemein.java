/*
 * Global settings read from the lWEB_Parameter_Allgemein key: language, tab colours and text look,
 * navigation bar and icon flags, five font sizes, font family, web server port, default button
 * colour, password, version and current style. The class has no no-argument constructor, so Gson
 * creates it without calling one. Keys that are absent therefore leave null, zero or false, not
 * any default values.
 */
package com.sytavik.webserver;

class WEB_Parameter_Allgemein
{
	/*package*/ String Sprache;
	/*package*/ String Farbe_TAB;
	/*package*/ String Farbe_Text_TAB;
	/*package*/ int Textaussehen_TAB;
	/*package*/ boolean Navigationszeile_anzeigen;
	/*package*/ boolean Icon_in_Bar;
	/*package*/ int Zeichengroesse_sehr_klein;
	/*package*/ int Zeichengroesse_klein;
	/*package*/ int Zeichengroesse_mittel;
	/*package*/ int Zeichengroesse_gross;
	/*package*/ int Zeichengroesse_sehr_gross;
	/*package*/ String font_family;
	/*package*/ int WEB_Server_Port;
	/*package*/ String defaultColorButton;
	/*package*/ String Passwort;
	/*package*/ String version_sytaVik;
	/*package*/ String aktuellerStyle;

	/**
	 * Copies its seventeen arguments one to one into the fields with the same names minus the p
	 * prefix. It validates nothing, so a null string or any port number is stored exactly as
	 * given.
	 */
	WEB_Parameter_Allgemein(String pSprache, String pFarbe_TAB,	String pFarbe_Text_TAB, int pTextaussehen_TAB, boolean pNavigationszeile_anzeigen,
	                        boolean pIcon_in_Bar, int pZeichengroesse_sehr_klein, int pZeichengroesse_klein, int pZeichengroesse_mittel,
							int pZeichengroesse_gross, int pZeichengroesse_sehr_gross, String pfont_family, int pWEB_Server_Port, String pdefaultColorButton,
	                        String pPasswort, String pversion_sytaVik,String paktuellerStyle	)
	{
		Sprache=pSprache;
		Farbe_TAB=pFarbe_TAB;
		Farbe_Text_TAB=pFarbe_Text_TAB;
		Textaussehen_TAB=pTextaussehen_TAB;
		Navigationszeile_anzeigen=pNavigationszeile_anzeigen;
		Icon_in_Bar=pIcon_in_Bar;
		Zeichengroesse_sehr_klein=pZeichengroesse_sehr_klein;
		Zeichengroesse_klein=pZeichengroesse_klein;
		Zeichengroesse_mittel=pZeichengroesse_mittel;
		Zeichengroesse_gross=pZeichengroesse_gross;
		Zeichengroesse_sehr_gross=pZeichengroesse_sehr_gross;
		font_family=pfont_family;
		WEB_Server_Port=pWEB_Server_Port;
		defaultColorButton=pdefaultColorButton;
		Passwort=pPasswort;
		version_sytaVik=pversion_sytaVik;
		aktuellerStyle=paktuellerStyle;
	}


}
