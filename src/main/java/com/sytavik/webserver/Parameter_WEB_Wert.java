/*
 * Reads the whole sytaVik configuration JSON in one Gson call and builds a tree from it: one
 * object of general settings, a list of pages and one list for each element type. Every element
 * class embeds WEB_Element_Allgemein, and the button and text types also embed
 * WEB_Element_Overlay, so Gson reads those as nested JSON objects inside each list entry. The
 * caller gets the root back and reads the lists directly through package access.
 */
package com.sytavik.webserver;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Root object of the sytaVik JSON. Gson matches each JSON key to the field of exactly the same
 * name, so renaming a field silently drops that part of the file.
 */
class Parameter_WEB_Wert   // Klasse zum einlesen der JSON sytaVik für Grundlegende Parameter
{
	/**
	 * This field has no initializer, so it stays null when the JSON has no
	 * lWEB_Parameter_Allgemein key, and code that reads it must check for null first.
	 */
	WEB_Parameter_Allgemein lWEB_Parameter_Allgemein ;
	/**
	 * Gson calls the implicit no-argument constructor, so this and every other list starts out
	 * empty, and a missing key leaves an empty list instead of null. The JSON key is the field
	 * name, including the leading l.
	 */
	ArrayList<WEB_Seiten_Parameter> lWEB_Seiten_Parameter = new ArrayList<WEB_Seiten_Parameter>();
	ArrayList<WEB_Element_Color_Picker> lWEB_Element_Color_Picker= new ArrayList<WEB_Element_Color_Picker>();
	ArrayList<WEB_Element_Button_Change_Site> lWEB_Element_Button_Change_Site = new ArrayList<WEB_Element_Button_Change_Site>();
	ArrayList<WEB_Element_Button_Toggle_HVACMode> lWEB_Element_Button_Toggle_HVACMode = new ArrayList<WEB_Element_Button_Toggle_HVACMode>();
	ArrayList<WEB_Element_Button_Toggle> lWEB_Element_Button_Toggle= new ArrayList<WEB_Element_Button_Toggle>();
	ArrayList<WEB_Element_Button_Long_Click_On_Off> lWEB_Element_Button_Long_Click_On_Off= new ArrayList<WEB_Element_Button_Long_Click_On_Off>();
	ArrayList<WEB_Element_Seekbar_DPT5> lWEB_Element_Seekbar_DPT5= new ArrayList<WEB_Element_Seekbar_DPT5>();
	ArrayList<WEB_Element_Seekbar_DPT7> lWEB_Element_Seekbar_DPT7= new ArrayList<WEB_Element_Seekbar_DPT7>();
	ArrayList<WEB_Element_Seekbar_DPT9> lWEB_Element_Seekbar_DPT9= new ArrayList<WEB_Element_Seekbar_DPT9>();
	ArrayList<WEB_Element_Messwerte_DPT_5_0_255> lWEB_Element_Messwerte_DPT_5_0_255= new ArrayList<WEB_Element_Messwerte_DPT_5_0_255>();
	ArrayList<WEB_Element_Messwerte_DPT_5_0_100> lWEB_Element_Messwerte_DPT_5_0_100= new ArrayList<WEB_Element_Messwerte_DPT_5_0_100>();
	ArrayList<WEB_Element_Messwerte_DPT_9> lWEB_Element_Messwerte_DPT_9= new ArrayList<WEB_Element_Messwerte_DPT_9>();
	ArrayList<WEB_Element_Messwerte_DPT_7> lWEB_Element_Messwerte_DPT_7= new ArrayList<WEB_Element_Messwerte_DPT_7>();
	ArrayList<WEB_Element_Messwerte_DPT_8> lWEB_Element_Messwerte_DPT_8= new ArrayList<WEB_Element_Messwerte_DPT_8>();
	ArrayList<WEB_Element_Messwerte_DPT_12> lWEB_Element_Messwerte_DPT_12= new ArrayList<WEB_Element_Messwerte_DPT_12>();
	ArrayList<WEB_Element_Messwerte_DPT_13> lWEB_Element_Messwerte_DPT_13= new ArrayList<WEB_Element_Messwerte_DPT_13>();
	ArrayList<WEB_Element_Messwerte_DPT_16> lWEB_Element_Messwerte_DPT_16= new ArrayList<WEB_Element_Messwerte_DPT_16>();
	ArrayList<WEB_Element_Text_Binaer> lWEB_Element_Text_Binaer= new ArrayList<WEB_Element_Text_Binaer>();
	ArrayList<WEB_Element_Messwerte_DPT_14> lWEB_Element_Messwerte_DPT_14= new ArrayList<WEB_Element_Messwerte_DPT_14>();
	ArrayList<WEB_Element_Button_Klingle> lWEB_Element_Button_Klingle= new ArrayList<WEB_Element_Button_Klingle>();
	ArrayList<WEB_Element_Button_1_6_Bit> lWEB_Element_Button_1_6_Bit= new ArrayList<WEB_Element_Button_1_6_Bit>();
	ArrayList<WEB_Element_Button_0_255> lWEB_Element_Button_0_255= new ArrayList<WEB_Element_Button_0_255>();
	ArrayList<WEB_Element_Button_0_100> lWEB_Element_Button_0_100= new ArrayList<WEB_Element_Button_0_100>();
	ArrayList<WEB_Element_Button_DPT8> lWEB_Element_Button_DPT8= new ArrayList<WEB_Element_Button_DPT8>();
	ArrayList<WEB_Element_Button_DPT9> lWEB_Element_Button_DPT9= new ArrayList<WEB_Element_Button_DPT9>();
	ArrayList<WEB_Element_Button_DPT16> lWEB_Element_Button_DPT16= new ArrayList<WEB_Element_Button_DPT16>();
	ArrayList<WEB_Element_Button_plus_minus_DPT9> lWEB_Element_Button_plus_minus_DPT9= new ArrayList<WEB_Element_Button_plus_minus_DPT9>();
	ArrayList<WEB_Element_Text_statisch> lWEB_Element_Text_statisch= new ArrayList<WEB_Element_Text_statisch>();

	ArrayList<WEB_Element_Uhr> lWEB_Element_Uhr= new ArrayList<WEB_Element_Uhr>();
	ArrayList<WEB_Element_WEB> lWEB_Element_WEB= new ArrayList<WEB_Element_WEB>();
	ArrayList<WEB_Element_Rahmen> lWEB_Element_Rahmen= new ArrayList<WEB_Element_Rahmen>();


	/**
	 * Gson returns null for null or empty input. Malformed JSON, or a value of the wrong type,
	 * makes Gson throw JsonSyntaxException. Keys that match no field are ignored.
	 */
	static Parameter_WEB_Wert fromJson(String jsonString) {
		// A new Gson with default settings is created on each call, with no custom adapters.
		// Element classes that have no no-argument constructor are created without running any
		// constructor, so parsed elements never pass through their constructors.
		Parameter_WEB_Wert l_Parameter_WEB_Wert= new Gson().fromJson(jsonString, Parameter_WEB_Wert.class);
		return l_Parameter_WEB_Wert;
	}

	
	
}
