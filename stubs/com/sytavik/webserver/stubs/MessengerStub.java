package com.sytavik.webserver.stubs;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in base for the apps that the plug-in binds to (host app and watchdog app), which cannot be
 * had here: a Messenger on the main looper that prints and records every message it gets and answers
 * the plug-in, posted with a short delay as over IPC.
 */
abstract class MessengerStub implements Handler.Callback {

    /** Delay of every answer, as the IPC between two apps has one. */
    static final long IPC_DELAY_MS = 10;

    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /** Copies of all messages received, in order. */
    public final List<Message> received = new ArrayList<>();
    private Messenger client;

    MessengerStub(String name) {
        this.name = name;
    }

    public IBinder getBinder() {
        return new Messenger(handler).getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        System.out.println(name + ": got " + msg.what + (msg.obj == null ? "" : " " + msg.obj));
        received.add(Message.obtain(msg));
        if (msg.replyTo != null)
            client = msg.replyTo;
        answer(msg);
        return true;
    }

    abstract void answer(Message msg);

    /** How many messages with this code came. */
    public long count(int what) {
        return received.stream().filter(message -> message.what == what).count();
    }

    /** Sends a message to the plug-in that last wrote to this stand-in. */
    public void send(int what, int arg1, Bundle bundle) {
        Message message = Message.obtain(null, what, arg1, 0, bundle);
        handler.postDelayed(() -> {
            try {
                client.send(message);
            } catch (RemoteException e) {
                System.out.println(name + ": cannot send " + what + ": " + e);
            }
        }, IPC_DELAY_MS);
    }
}
