/*
 * Gathers the configured web elements of every type whose page number belongs to a configured
 * page, wraps each in an Element that copies its layout values, sorts them by page, z-index, row
 * and column, and can cut the list to the first numElements. Callers walk the result through
 * getIterator, pass the real row and column count to setSize, and then ask getTilePostion for each
 * element's CSS placement. Placements use whatever size the last setSize call gave; until that
 * call, rows and columns both stay 1.
 */
package com.sytavik.webserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// Darstellungs-Grid für Web-App
class WebGrid {

	/**
	 * Orders ascending by page, then z-index, then row, then column. Elements equal on all four
	 * compare as 0, and because Collections.sort is stable they keep the order in which init added
	 * them.
	 */
	static class WebGridComparator implements Comparator<Element> {
		@Override
		public int compare(Element e1, Element e2) {
			int diff = e1.seite - e2.seite;
			if (diff != 0) return diff;
			diff = e1.zindex - e2.zindex;
			if (diff != 0) return diff;
			diff = e1.zeile - e2.zeile;
			if (diff != 0) return diff;
			return e1.spalte - e2.spalte;
		}
	}

	/**
	 * Layout snapshot of one configured element; instance keeps the configured object itself, so
	 * several Elements can point at the same instance.
	 */
	static class Element {
		int id;
		int seite;
		int zindex;
		int zeile;
		int spalte;
		int hoehe;
		int breite;
		Object instance;
		Element(WEB_Element_Allgemein allgemein, Object instance) {
			this.id 		= allgemein.ID;
			this.seite 		= allgemein.Seite;
			this.zindex 	= allgemein.Z_Index;
			this.zeile 		= allgemein.Position_Zeile;
			this.spalte 	= allgemein.Position_Spalte;
			this.hoehe 		= allgemein.Hoehe;
			this.breite 	= allgemein.Breite;
			this.instance 	= instance;
		}

		/**
		 * Turns grid cells into percentages of the whole grid: position is cell index times 100
		 * divided by the count, and size is span times 100 divided by the count. For 4 rows, 8
		 * columns, column 2, row 1, width 2 and height 1, this gives left 25%, top 25%, width 25%
		 * and height 25%, each printed with six decimals. Locale.US keeps the decimal separator a
		 * dot on any device locale. Zero rows or columns give Infinity or NaN from the float
		 * division, not an exception.
		 */
		private String getTilePosition(int zeilen, int spalten) {

			float left 		= this.spalte * 100f;
			float top 		= this.zeile * 100f;
			float width 	= this.breite * 100f / spalten;
			float height 	= this.hoehe * 100f / zeilen;

			return String.format(Locale.US,
								 "left:%f%%;top:%f%%;width:%f%%;height:%f%%;z-index:%d;",
								 left / spalten, top / zeilen,
								 width, height,
								 this.zindex
			);
		}
	}

	/**
	 * Sorted element list; after truncation in init it is a subList view of the full list.
	 */
	private List<Element> grid = new ArrayList<>();
	/**
	 * Real grid size from setSize; starting at 1 keeps the divisions in getTilePosition finite
	 * before the first call.
	 */
	private int zeilen = 1;
	private int spalten = 1;

	WebGrid(Parameter_WEB_Wert cfg, int numElements)
	{
		init(cfg, numElements);
	}

	Iterator<Element> getIterator()
	{
		return grid.iterator();
	}

	private void init(Parameter_WEB_Wert cfg, int numElements)
	{
		grid.clear();
		// Page numbers are kept as a set, so duplicate page entries collapse and each element's
		// page check is a hash lookup.
		Set<Integer> seiten = new HashSet<>();
		for (var seite : cfg.lWEB_Seiten_Parameter) {
			seiten.add(seite.Seitennummer);
		}
		for (var e : cfg.lWEB_Element_Button_1_6_Bit) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_Long_Click_On_Off) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_Klingle) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_Toggle) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_Toggle_HVACMode) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}

		for (var e : cfg.lWEB_Element_Seekbar_DPT5) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Seekbar_DPT7) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Seekbar_DPT9) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_DPT8) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_DPT9) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_DPT16) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_0_255) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_0_100) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		// One plus-minus element adds up to three grid entries, one for each of its
		// Allgemein_Plus, Allgemein_Minus and Allgemein_Wert layout blocks. Each block is checked
		// against the pages separately, and all entries share the same instance.
		for (var e : cfg.lWEB_Element_Button_plus_minus_DPT9) {
			if (seiten.contains(e.Allgemein_Plus.Seite)) {
				grid.add(new Element(e.Allgemein_Plus, e));
			}
			if (seiten.contains(e.Allgemein_Minus.Seite)) {
				grid.add(new Element(e.Allgemein_Minus, e));
			}
			if (seiten.contains(e.Allgemein_Wert.Seite)) {
				grid.add(new Element(e.Allgemein_Wert, e));
			}
		}

		for (var e : cfg.lWEB_Element_Color_Picker) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Button_Change_Site) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_WEB) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Text_statisch) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_5_0_100) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_5_0_255) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_9) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_7) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_8) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_12) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_13) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_16) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Text_Binaer) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Messwerte_DPT_14) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Uhr) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}
		for (var e : cfg.lWEB_Element_Rahmen) {
			if (seiten.contains(e.Allgemein.Seite)) {
				grid.add(new Element(e.Allgemein, e));
			}
		}

		// Sortieren nach Seite, Z-Index, Zeile und Spalte
		Collections.sort(grid, new WebGridComparator());
		// A count of 0 or less, or one at or above the list size, means no limit; otherwise only
		// the first numElements in sorted order remain. For example, 10 elements with numElements
		// 4 keep the four smallest by page, z-index, row and column.
		if (numElements > 0 && numElements < grid.size()) {
			grid = grid.subList(0, numElements);
		}
	}

	void setSize(int real_zeilen, int real_spalten)
	{
		zeilen = real_zeilen;
		spalten = real_spalten;
	}

	/**
	 * Returns null unless e is non-null and its id equals the given id, so a mismatched id yields
	 * null instead of a position; the result uses the size from the last setSize call.
	 */
	String getTilePostion(int id, Element e)
	{
		return e!=null && id==e.id
				?e.getTilePosition(zeilen, spalten)
				:null;
	}
}
