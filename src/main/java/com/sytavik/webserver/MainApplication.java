/*
 * Sets up logging when the process starts. It creates a log folder in internal storage, publishes
 * its path as a system property, and adds a logback file appender writing sytaVik_WebServer.log
 * there to the root logger. The static Logger is what the other classes write through, and
 * setLoggerLevel changes the root level later by name.
 */
package com.sytavik.webserver;

import android.app.Application;

import java.io.File;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.FileAppender;

import org.slf4j.LoggerFactory;

public class MainApplication extends Application {

    public static org.slf4j.Logger Logger = LoggerFactory.getLogger(MainApplication.class);

    /**
     * While set, the watchdog's requests get no acknowledge.
     */
    public static boolean keineAntwort = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Der Logger schreibt in den Ordner, den die Notification "Logger-Dateien kopieren" kopiert.
        File logHome = new File(getFilesDir(), "log");
        logHome.mkdirs();
        // The property key comes from a string resource, so logback configuration can refer to the
        // folder by that key.
        System.setProperty(getString(R.string.key_LogHome), logHome.getAbsolutePath());

        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level %logger{0} - %msg%n");
        // The encoder and the appender are each started before use, because logback does not write
        // through components that were not started.
        encoder.start();
        FileAppender<ch.qos.logback.classic.spi.ILoggingEvent> appender = new FileAppender<>();
        appender.setContext(context);
        appender.setFile(new File(logHome, "sytaVik_WebServer.log").getAbsolutePath());
        appender.setEncoder(encoder);
        appender.start();
        context.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME).addAppender(appender);
    }

    static void setLoggerLevel(String levelName) {
        ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        // Level.toLevel falls back to DEBUG for a null or unknown name, so such a name from the
        // host switches on debug output.
        rootLogger.setLevel(Level.toLevel(levelName));
    }
}
