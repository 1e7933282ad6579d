/*
 * Builds the full HTML of WebPage from the sample parameters and checks by substring what reaches
 * the page. This covers a tab per page, the grid tiles, each controller type and its DoInit
 * values, the start page, the password check and colour conversion. The last test writes the touch
 * test page out for a browser test.
 */
package com.sytavik.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty parts, so a match at the very end still counts.
        // Pattern.quote makes the part match literally even when it contains regex characters.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void onePageHoldsEveryPageAndEveryElementType() throws IOException {
        // The number is passed as 0, the third argument is the client's password and the fourth
        // the name of the start page, as the later tests use them.
        String page = new WebPage(Sample.parameters(), 0, "", "").build();

        assertTrue(page.contains("<md-tab label=\"Wohnzimmer\" md-on-select=\"onTabSelected(0)\""));
        assertTrue(page.contains("<md-tab label=\"Heizung\" md-on-select=\"onTabSelected(1)\""));
        // 33 tiles is the full sample with 0 passed; the host in ServiceFrameworkTest cuts it to
        // 25.
        assertEquals(33, count(page, "class=\"grid-tile"));
        for (String controller : new String[]{"DPT_IN", "DPT_LONG", "DPT_ONOFF", "TOGGLE", "Slider", "DPT_OUT", "DPT_BIN", "COLOR", "WEB"})
            assertTrue(controller, page.contains("ng-controller=\"" + controller + "\""));
        // the toggle's on value and the HVAC mode it sends
        assertTrue(page.contains("ng-init=\"DoInit(106,1);\""));
        assertTrue(page.contains("ng-init=\"DoInit(122,1);\""));
        // the page buttons: to the page by its index, and back to the calling page
        assertTrue(page.contains("SelectTab(1);"));
        assertTrue(page.contains("SelectTab(-1);"));
        // plus, minus and the value of the plus/minus element
        assertTrue(page.contains("ng-init=\"DoInit(124,'1');\""));
        assertTrue(page.contains("ng-init=\"DoInit(123,'0');\""));
        assertTrue(page.contains("ng-init=\"DoInit(125,'21.0');\""));
        assertTrue(page.contains("frame-stroke=\"2\""));
        assertTrue(page.contains("<md-button on-element-down=\"OnMouseDown();\" on-element-up=\"OnMouseUp();\" aria-label=\"Long-Click\""));
        // The page must end with the script include, a style rule for tab item 1 and the closing
        // tags.
        assertTrue(page.endsWith("<script src=\"sytavik.js\"></script><style>#tab-item-1 {display:block;}</style></body>\n</html>\n"));
    }

    @Test
    public void startPageIsTheNamedOrTheFirstVisiblePage() throws IOException {
        Parameter_WEB_Wert parameters = Sample.parameters();
        // The last DoInit number is the start page index. It is 0 with no name and 1 for Heizung,
        // and it is 1 again once page 0 is left out of the navigation bar, which also hides that
        // page's tab item.
        assertTrue(new WebPage(parameters, 0, "", "").build().contains("'sytavik.png',1, 0);\">"));
        assertTrue(new WebPage(parameters, 0, "", "Heizung").build().contains("'sytavik.png',1, 1);\">"));

        parameters.lWEB_Seiten_Parameter.get(0).Zeige_in_Navigationszeile = false;
        String page = new WebPage(parameters, 0, "", "").build();
        assertTrue(page.contains("'sytavik.png',1, 1);\">"));
        assertTrue(page.contains("#tab-item-0 {display:none;}"));
    }

    @Test
    public void passwordsAndColoursReachThePage() throws IOException {
        Parameter_WEB_Wert parameters = Sample.parameters();
        parameters.lWEB_Parameter_Allgemein.Passwort = "geheim";
        parameters.lWEB_Element_Text_statisch.get(0).Allgemein.Farbe_Hintergrund = "#80FF0000";
        parameters.lWEB_Element_Button_DPT8.get(0).Allgemein.Farbe_Hintergrund = "default";
        // falsch does not match geheim, so the first DoInit argument is true; the right password
        // gives false.
        String page = new WebPage(parameters, 0, "falsch", "").build();

        // the page asks for the password, and tells it to no one
        assertTrue(page.contains("ng-init=\"DoInit(true,'de','sytavik.png',1, 0);\">"));
        assertFalse(page.contains("geheim"));
        assertTrue(new WebPage(parameters, 0, "geheim", "").build().contains("ng-init=\"DoInit(false,'de','sytavik.png',1, 0);\">"));
        // a page's colour keeps its opacity, the tab bar's drops it
        assertTrue(page.contains("<md-tab-content style=\"background-color:rgba(236,239,241,1.000000);\">"));
        assertTrue(page.contains("<md-tabs layout-fill md-selected=\"selectedIndex\" style=\"background-color:#263238;\">"));
        // #80FF0000 becomes rgba(255,0,0,0.501961): alpha 0x80 is 128, and 128/255 = 0.501961.
        assertTrue(page.contains("style=\"background-color:rgba(255,0,0,0.501961);"));
        // "default" takes the default colour of the buttons
        assertTrue(page.contains("ng-init=\"DoInit(113,'-5');\""));
        assertTrue(page.contains("aria-label=\"Text-In\" layout-fill style=\"background-color:rgba(84,110,122,1.000000);\">"));
    }

    @Test
    public void theTouchTestPageAddsItsListenersAfterItsButton() throws IOException {
        String page = WebTest.build();
        // The listeners look the button up by its id, so their script has to come after the button
        // in the HTML.
        assertTrue(page.indexOf("<button id=\"test\"") < page.indexOf("document.getElementById(\"test\")"));
        // src/test/js/page.test.js counts the touches on it in the browser
        Files.writeString(Path.of("target/WebTest.html"), page);
    }
}
