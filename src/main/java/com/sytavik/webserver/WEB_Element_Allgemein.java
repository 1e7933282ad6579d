/*
 * Holds the position, size, page, text and colour settings that every element type embeds one or
 * more times; Gson fills its public fields directly.
 */
package com.sytavik.webserver;

class WEB_Element_Allgemein
{
	public int Position_Zeile;
	public int Position_Spalte;
	public int Breite;
	public int Hoehe;
	public int Seite;
	public String Text;                 
	public String Farbe_Text;           
	public String Farbe_Hintergrund;   
	public int Textaussehen;
	public int Z_Index;
	public int Textausrichtung;
	public int ID;
}
