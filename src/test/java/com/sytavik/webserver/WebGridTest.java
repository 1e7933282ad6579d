/*
 * Builds WebGrid from a small JSON set, quoted with single quotes and holding pages 0 and 1. It
 * checks the order of the elements, the limit on their number and the tile position in percent.
 */
package com.sytavik.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebGridTest {

    /**
     * Element 6 (page 5) and the plus/minus value 9 (page 7) belong to no listed page, so seven
     * elements remain.
     */
    private static final String PARAMETERS = "{'lWEB_Seiten_Parameter':[{'Seitennummer':0},{'Seitennummer':1}],"
            + "'lWEB_Element_Uhr':[{'Allgemein':{'ID':1,'Seite':1}}],"
            + "'lWEB_Element_Messwerte_DPT_9':["
            + "{'Allgemein':{'ID':2,'Seite':0,'Z_Index':1}},"
            + "{'Allgemein':{'ID':3,'Seite':0,'Position_Zeile':2}},"
            + "{'Allgemein':{'ID':4,'Seite':0,'Position_Zeile':1,'Position_Spalte':3}},"
            + "{'Allgemein':{'ID':5,'Seite':0,'Position_Zeile':1,'Position_Spalte':2,'Breite':2,'Hoehe':1,'Z_Index':0}},"
            + "{'Allgemein':{'ID':6,'Seite':5}}],"
            + "'lWEB_Element_Button_plus_minus_DPT9':[{'Allgemein_Plus':{'ID':7,'Seite':1,'Position_Spalte':2},"
            + "'Allgemein_Minus':{'ID':8,'Seite':1,'Position_Spalte':1},'Allgemein_Wert':{'ID':9,'Seite':7}}]}";

    private static List<Integer> ids(WebGrid grid) {
        List<Integer> ids = new ArrayList<>();
        grid.getIterator().forEachRemaining(element -> ids.add(element.id));
        return ids;
    }

    @Test
    public void sortsByPageZIndexRowAndColumnAndDropsElementsOfUnknownPages() {
        WebGrid grid = new WebGrid(Parameter_WEB_Wert.fromJson(PARAMETERS), 0);
        // Page 0 comes before page 1. On page 0, 5 (row 1, column 2) precedes 4 (row 1, column 3),
        // then comes 3 (row 2), and 2 comes last through its Z_Index 1. On page 1, the clock 1,
        // which has no position, precedes minus 8 (column 1) and plus 7 (column 2).
        assertEquals(List.of(5, 4, 3, 2, 1, 8, 7), ids(grid));
    }

    @Test
    public void limitKeepsTheFirstElementsInOrder() {
        // A limit of 3 keeps the first three of the sorted order. Limits of 7 and 50 both give all
        // seven, as does 0 above.
        assertEquals(List.of(5, 4, 3), ids(new WebGrid(Parameter_WEB_Wert.fromJson(PARAMETERS), 3)));
        assertEquals(7, ids(new WebGrid(Parameter_WEB_Wert.fromJson(PARAMETERS), 7)).size());
        assertEquals(7, ids(new WebGrid(Parameter_WEB_Wert.fromJson(PARAMETERS), 50)).size());
    }

    @Test
    public void tilePositionIsInPercentOfThePageGrid() {
        WebGrid grid = new WebGrid(Parameter_WEB_Wert.fromJson(PARAMETERS), 0);
        grid.setSize(5, 4);
        Iterator<WebGrid.Element> elements = grid.getIterator();
        WebGrid.Element first = elements.next();
        // For element 5 the numbers match column 2 and width 2 against 4, giving 2/4 = 50 %, and
        // row 1 and height 1 against 5, giving 1/5 = 20 %.
        assertEquals("left:50.000000%;top:20.000000%;width:50.000000%;height:20.000000%;z-index:0;",
                grid.getTilePostion(5, first));
        // With 4 instead of 5 as the first argument, as with a null element, the result is null.
        assertNull(grid.getTilePostion(4, first));
        assertNull(grid.getTilePostion(5, null));
    }
}
