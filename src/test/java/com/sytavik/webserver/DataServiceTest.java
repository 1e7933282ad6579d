/*
 * Checks DataService against the sample parameters. Values read by id start from each element's
 * own initial value with updated false. read takes a comma-separated id list and answers in list
 * order. set and send echo any id, while only known ids become readable.
 */
package com.sytavik.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private DataService service;

    @Before
    public void setUp() throws IOException {
        // The service gets a ServiceFramework built by Robolectric; the last test shows that the
        // constructor also accepts null there.
        service = new DataService(Sample.parameters(), Robolectric.buildService(ServiceFramework.class).get());
    }

    @Test
    public void valuesStartFromTheirElementsUntilAValueCame() {
        // button, measurement, colour picker, plus/minus value, clock
        assertEquals("[{\"id\":103,\"value\":\"0\",\"updated\":false},{\"id\":117,\"value\":\"0 %\",\"updated\":false},"
                        + "{\"id\":111,\"value\":\"16777215\",\"updated\":false},{\"id\":125,\"value\":\"21.0\",\"updated\":false},"
                        + "{\"id\":109,\"value\":\"0\",\"updated\":false}]",
                service.read("103,117,111,125,109").toJson());
        // After updateValue, the id answers with the new text and updated true.
        service.updateValue(117, "42 %");
        assertEquals("[{\"id\":117,\"value\":\"42 %\",\"updated\":true}]", service.read("117").toJson());
    }

    @Test
    public void readSkipsUnknownIdsRepeatsRepeatedOnesAndRefusesBadOnes() {
        // 999 is not in the sample, so it is skipped, while the repeated 103 appears twice. A null
        // list gives an empty array, but an empty string or a space after the comma fails integer
        // parsing.
        assertEquals("[{\"id\":103,\"value\":\"0\",\"updated\":false},{\"id\":103,\"value\":\"0\",\"updated\":false}]",
                service.read("103,999,103").toJson());
        assertEquals("[]", service.read(null).toJson());
        assertThrows(NumberFormatException.class, () -> service.read(""));
        assertThrows(NumberFormatException.class, () -> service.read("103, 104"));
    }

    @Test
    public void setStoresKnownIdsAndEchoesAll() {
        assertEquals("{\"id\":104,\"value\":\"7\",\"result\":0}", service.set("104", "7").toJson());
        assertEquals("[{\"id\":104,\"value\":\"7\",\"updated\":true}]", service.read("104").toJson());

        // An unknown id is echoed with result 0, yet neither set nor a later updateValue makes it
        // readable.
        assertEquals("{\"id\":999,\"value\":\"7\",\"result\":0}", service.set("999", "7").toJson());
        service.updateValue(999, "8");
        assertEquals("[]", service.read("999").toJson());
        assertThrows(NumberFormatException.class, () -> service.set("x", "7"));
    }

    @Test
    public void sendOfAnUnknownIdIsOnlyEchoed() {
        assertEquals("{\"id\":999,\"value\":\"1\",\"result\":0}", service.send("999", "1").toJson());
        assertEquals("[]", service.read("999").toJson());
        // A null id fails parsing instead of being echoed.
        assertThrows(NumberFormatException.class, () -> service.send(null, "1"));
    }

    @Test
    public void aRepeatedIdTakesTheValueOfTheLaterList() throws IOException {
        Parameter_WEB_Wert parameters = Sample.parameters();
        // Giving the first static text the button's ID 103 makes read return the text's value
        // Wohnzimmer in place of the button's 0.
        parameters.lWEB_Element_Text_statisch.get(0).Allgemein.ID = 103;
        service = new DataService(parameters, null);
        assertEquals("[{\"id\":103,\"value\":\"Wohnzimmer\",\"updated\":false}]", service.read("103").toJson());
    }
}
