/*
 * Settings for one page: name, number, whether it shows in the navigation bar, rows and columns of
 * the grid, colour, two image factors and a password. Each entry in lWEB_Seiten_Parameter becomes
 * one of these.
 */
package com.sytavik.webserver;

class WEB_Seiten_Parameter
{
  /*package*/ String Seitennamen;
  /*package*/ int Seitennummer;
  /*package*/ boolean Zeige_in_Navigationszeile;
  /*package*/ int Anzahl_Zeilen_pro_Seite;
  /*package*/ int Anzahl_Spanlten_pro_Seite;
  /*package*/ String Farbe;
  /**
   * This private field and the two below it are still set by Gson through reflection from keys of
   * the same names. The key for the column count must be spelled Anzahl_Spanlten_pro_Seite,
   * exactly as the field is.
   */
  private float Faktor_Bild_hoehe;
   private float Faktor_Bild_breite;
   private String Password;


    WEB_Seiten_Parameter(String pSeitennamen,int pSeitennummer,boolean pZeige_in_Navigationszeile, int pAnzahl_Zeilen_pro_Seite,int pAnzahl_Spanlten_pro_Seite,String pFarbe,float pFaktor_Bild_hoehe,float pFaktor_Bild_breite,String pPassword)
    {
        Seitennamen=pSeitennamen;
        Seitennummer=pSeitennummer;
        Zeige_in_Navigationszeile=pZeige_in_Navigationszeile;
        Anzahl_Zeilen_pro_Seite=pAnzahl_Zeilen_pro_Seite;
        Anzahl_Spanlten_pro_Seite=pAnzahl_Spanlten_pro_Seite;
        Farbe=pFarbe;
        Faktor_Bild_hoehe=pFaktor_Bild_hoehe;
        Faktor_Bild_breite=pFaktor_Bild_breite;
        Password=pPassword;
    }
}
