/*
 * Runs a real WebServer on port 18181 over the sample parameters and the app's assets, with a
 * DataService built without a ServiceFramework. It checks the JSON API, the page with its start
 * page and password, concurrent clients with different passwords, and file serving with content
 * types and cache headers.
 */
package com.sytavik.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

    private static final int PORT = 18181;
    private Parameter_WEB_Wert parameters;
    private WebServer server;

    @Before
    public void setUp() throws IOException {
        parameters = Sample.parameters();
        server = new WebServer(PORT, RuntimeEnvironment.getApplication().getAssets(), new DataService(parameters, null));
        // buildPage comes before start, so the first request already finds a page. Later changes
        // such as setNumElements need another buildPage.
        server.buildPage();
        server.start();
    }

    @After
    public void tearDown() {
        // Stopping frees the port for the next test's setUp.
        server.stop();
    }

    @Test
    public void apiAnswersInJson() throws IOException {
        Sample.Answer answer = Sample.get(PORT, "/?set=104&wert=7");
        assertEquals("application/json", answer.type);
        assertEquals("{\"id\":104,\"value\":\"7\",\"result\":0}", answer.body);
        // 104 now holds the set value with updated true, while 108 still shows its initial value
        // with updated false.
        assertEquals("[{\"id\":104,\"value\":\"7\",\"updated\":true},{\"id\":108,\"value\":\"21.5 °C\",\"updated\":false}]",
                Sample.body(PORT, "/?read=104,108"));
        assertEquals("{ \"keepalive\":true, \"refresh\":false }", Sample.body(PORT, "/?keepalive"));
        // refresh is read again on each keepalive request, so setting it changes the very next
        // answer.
        server.refresh = true;
        assertEquals("{ \"keepalive\":true, \"refresh\":true }", Sample.body(PORT, "/?keepalive"));
    }

    @Test
    public void pageTakesTheStartPageAndThePassword() throws IOException {
        Sample.Answer answer = Sample.get(PORT, "/");
        assertEquals(200, answer.status);
        assertEquals("text/html; charset=UTF-8", answer.type);
        assertTrue(answer.body.contains("DoInit(false,'de','sytavik.png',1, 0);"));
        assertTrue(Sample.body(PORT, "/?page=Heizung&pwd=geheim").contains("DoInit(false,'de','sytavik.png',1, 1);"));
        server.setNumElements(3);
        server.buildPage();
        assertEquals(3, Sample.body(PORT, "/").split("class=\"grid-tile").length - 1);
    }

    @Test
    public void clientsWithOtherPasswordsAtTheSameTimeEachGetTheirOwnPage() throws Exception {
        // The password is changed after setUp's buildPage and still takes effect, so it is checked
        // against the parameters on each request.
        parameters.lWEB_Parameter_Allgemein.Passwort = "geheim";
        ExecutorService clients = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> pages = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            boolean wrong = i % 2 == 1;
            // Odd requests send the wrong password and expect DoInit(true; even ones send the
            // right one and expect DoInit(false. 200 requests on 4 threads make answers for both
            // passwords get built at the same time.
            pages.add(clients.submit(() -> Sample.body(PORT, "/?pwd=" + (wrong ? "falsch" : "geheim")).contains("DoInit(" + wrong + ",")));
        }
        for (Future<Boolean> page : pages)
            assertTrue(page.get());
        clients.shutdown();
    }

    @Test
    public void filesComeFromAssetsAndTheFileSystemWithTheirTypes() throws IOException {
        // The upper-case path still finds sytavik.js with the JavaScript type, and this app file
        // gets no Cache-Control header.
        Sample.Answer answer = Sample.get(PORT, "/SYTAVIK.JS");
        assertEquals("text/javascript", answer.type);
        assertTrue(answer.body.contains("angular.module('sytavik'"));
        assertNull(answer.cacheControl);
        assertEquals("text/css", Sample.get(PORT, "/sytavik.css").type);
        assertEquals("image/png", Sample.get(PORT, "/sytavik.png").type);

        answer = Sample.get(PORT, "/angular/angular.min.js");
        assertEquals(200, answer.status);
        // 31536000 s is 365 days.
        assertEquals("public, max-age=31536000", answer.cacheControl);

        // the user's pictures, and nothing else of the file system
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/_sytaVik/Pictures");
        pictures.mkdirs();
        File picture = new File(pictures, "Bild.jpg");
        Files.writeString(picture.toPath(), "JPEG");
        // An absolute path below Pictures/_sytaVik/Pictures is read from the file system, with its
        // type taken from .jpg. The same kind of file in the temp folder gets 404.
        answer = Sample.get(PORT, picture.getAbsolutePath());
        assertEquals("image/jpeg", answer.type);
        assertEquals("JPEG", answer.body);
        File outside = File.createTempFile("bild", ".jpg");
        Files.writeString(outside.toPath(), "JPEG");
        assertEquals(404, Sample.get(PORT, outside.getAbsolutePath()).status);

        // Missing files give 404 both at the top level and in a subfolder.
        assertEquals(404, Sample.get(PORT, "/fehlt.svg").status);
        assertEquals(404, Sample.get(PORT, "/bilder/fehlt.jpg").status);
    }
}
