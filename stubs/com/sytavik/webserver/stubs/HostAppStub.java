package com.sytavik.webserver.stubs;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host app sytaVik (com.sytavik.sytavik, service Service_externe_Apps), which
 * cannot be had here. It does the host's side of the message protocol: sends the parameters in
 * 111 bundles (109, 110, 102), the values of all elements (116 -> 114) and the allowed number of
 * elements (118) of a host without a full licence, answers the keep-alive (119 -> 120) and keeps
 * and confirms each value sent from the page (112 -> 114), as the bus would.
 */
public class HostAppStub extends MessengerStub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.sytavik.sytavik", "com.sytavik.sytavik.Service_externe_Apps");

    /** Characters of the parameter JSON in one 111 bundle. */
    static final int CHUNK_SIZE = 4000;

    private final String parameters;
    private final Map<Integer, String> values = new LinkedHashMap<>();
    private int allowedElements = 25;
    private int nextChunk;
    /** The logger level sent with the parameters. */
    public String loggerLevel = "INFO";
    /** Whether the stand-in answers the keep-alive 119. */
    public boolean answerKeepAlive = true;

    public HostAppStub(String parameters) {
        super("host");
        this.parameters = parameters;
        collectIds(JsonParser.parseString(parameters));
    }

    /** Only a test's own call changes the number of elements that this host allows. */
    public void setAllowedElements(int allowedElements) {
        this.allowedElements = allowedElements;
    }

    public String getValue(int id) {
        return values.get(id);
    }

    private void collectIds(JsonElement element) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::collectIds);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("ID"))
                values.put(object.get("ID").getAsInt(), "0");
            object.entrySet().forEach(entry -> collectIds(entry.getValue()));
        }
    }

    @Override
    void answer(Message msg) {
        switch (msg.what) {
            case 109:
            case 102:
                nextChunk = 0;
                sendNextChunk();
                break;
            case 110:
                sendNextChunk();
                break;
            case 116:
                values.keySet().forEach(this::sendValue);
                Bundle allowed = new Bundle();
                allowed.putInt("erlaubter_Elemente_string_from_sytaVik", allowedElements);
                send(118, 0, allowed);
                break;
            case 119:
                if (answerKeepAlive)
                    send(120, 0, null);
                break;
            case 112:
                Bundle value = (Bundle) msg.obj;
                int id = value.getInt("ID");
                values.put(id, value.getString("Wert"));
                sendValue(id);
                break;
        }
    }

    private void sendValue(int id) {
        Bundle bundle = new Bundle();
        bundle.putString("Text_string_from_sytaVik", values.get(id));
        send(114, id, bundle);
    }

    private void sendNextChunk() {
        int start = nextChunk * CHUNK_SIZE;
        if (start >= parameters.length())
            return;
        Bundle bundle = new Bundle();
        bundle.putString("all_Parameter", parameters.substring(start, Math.min(parameters.length(), start + CHUNK_SIZE)));
        bundle.putInt("all_Parameter_length", parameters.length());
        bundle.putInt("all_Parameter_number_Bundel", nextChunk++);
        bundle.putString("Logger_Level", loggerLevel);
        send(111, 0, bundle);
    }
}
