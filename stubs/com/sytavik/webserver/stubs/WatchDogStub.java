package com.sytavik.webserver.stubs;

import android.content.ComponentName;
import android.os.Message;

/**
 * Stand-in for the watchdog app (com.sytavik.sytavik_watchdog, service Service_WatchDog), which
 * cannot be had here: it answers a registration (1000) with a request (1004), and prints the
 * acknowledgement (1003) and the deregistration (1001).
 */
public class WatchDogStub extends MessengerStub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.sytavik.sytavik_watchdog", "com.sytavik.sytavik_watchdog.Service_WatchDog");

    public WatchDogStub() {
        super("watchdog");
    }

    @Override
    void answer(Message msg) {
        if (msg.what == 1000)
            send(1004, 0, null);
    }
}
