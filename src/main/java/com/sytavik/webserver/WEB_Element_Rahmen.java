/*
 * A frame element: line type, stroke width, distance from the edge, look, and a frame and a
 * background colour, added to the shared layout.
 */
package com.sytavik.webserver;

class WEB_Element_Rahmen
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen

	/*package*/ int type;
	/*package*/ int strichstaerke;
	/*package*/ int abstand_vom_Rand;
	private int aussehen;
	/*package*/ String farbe_Rahmen;
	/*package*/ String farbe_Hintergund;

	/**
	 * The JSON keys must match the field names (type, strichstaerke) and not these parameter
	 * names. Gson skips this constructor and sets the private aussehen field directly.
	 */
	WEB_Element_Rahmen(WEB_Element_Allgemein pallgemein, int Type, int Strichstaerke, int Abstand_vom_Rand, int Aussehen, String Farbe_Rahmen, String Farbe_Hintergund)
	{
		Allgemein=pallgemein;
		type=Type;
		strichstaerke=Strichstaerke;
		abstand_vom_Rand=Abstand_vom_Rand;
		aussehen=Aussehen;
		farbe_Rahmen=Farbe_Rahmen;
		farbe_Hintergund=Farbe_Hintergund;
	}
}
