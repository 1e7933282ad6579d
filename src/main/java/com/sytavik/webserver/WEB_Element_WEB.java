/*
 * An embedded web view element: URL, refresh time, x and y offsets, a scroll flag, a mode and a
 * zoom factor. The JSON keys must match the field names, such as url and not pURL, because Gson
 * bypasses the constructor.
 */
package com.sytavik.webserver;

class WEB_Element_WEB
{
	/*package*/ WEB_Element_Allgemein Allgemein;                 // Funktionen zu den Allgemeinen Elementen
	/*package*/ String url;
	/*package*/ int Refresh_time;

	private int offset_x;
	private int offset_y;
	private boolean Scroll_moeglich;
	/*package*/ int Web_Mode;
    /*package*/ int Factor_Zoom;

    WEB_Element_WEB(WEB_Element_Allgemein pallgemein, String pURL, int pRefresh_time,int pOffset_x,int pOffset_y, boolean pScroll_moeglich, int pWeb_Mode, int pFactor_Zoom)
	{
		Allgemein=pallgemein;
		url=pURL;
		Refresh_time=pRefresh_time;
		offset_x=pOffset_x;
		offset_y=pOffset_y;
		Scroll_moeglich=pScroll_moeglich;
		Web_Mode=pWeb_Mode;
		Factor_Zoom=pFactor_Zoom;
	}

}
