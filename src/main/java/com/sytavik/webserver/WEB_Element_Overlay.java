/*
 * Overlay icon settings that the button and text elements embed; Gson fills them.
 */
package com.sytavik.webserver;

class WEB_Element_Overlay
{
  public int Overlay_Nummer;
  public String Overlay_Farbe;
  public String Overlay_Filename;
  public int Overlay_Ausrichtung;
  public int Overlay_Groesse_in_Prozent;
}
