/*
 * Test helpers. json fills the sample parameter file through StartApp for a given port, and
 * parameters parses that JSON for port 8080. get performs one HTTP GET on localhost and keeps the
 * status, content type, Cache-Control header and body.
 */
package com.sytavik.webserver;

import com.sytavik.webserver.stubs.StartApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The sample parameters of the stand-in host, and a plain HTTP GET. */
final class Sample {

    static String json(int port) throws IOException {
        return StartApp.sampleParameters("stubs/sample_parameters.json", port);
    }

    static Parameter_WEB_Wert parameters() throws IOException {
        return Parameter_WEB_Wert.fromJson(json(8080));
    }

    /**
     * type and cacheControl stay null when the answer has no such header.
     */
    static final class Answer {
        int status;
        String type;
        String cacheControl;
        String body;
    }

    static Answer get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        answer.type = connection.getContentType();
        answer.cacheControl = connection.getHeaderField("Cache-Control");
        // A status of 400 or above reads the error stream, which may be null and then gives an
        // empty body. The try block closes whichever stream was used.
        try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return answer;
    }

    static String body(int port, String path) throws IOException {
        return get(port, path).body;
    }
}
