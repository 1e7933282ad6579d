package com.sytavik.webserver;

class WEB_Element_Color_Picker
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
    /*package*/ boolean mit_weiss;
	/**
	 * The parameter shadows the field, which is why the assignment needs this.
	 */
	WEB_Element_Color_Picker(WEB_Element_Allgemein pAllgemein, boolean mit_weiss)
	{
	    Allgemein=pAllgemein;
	    this.mit_weiss=mit_weiss;
	}
}
