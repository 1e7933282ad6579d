package com.sytavik.webserver.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.sytavik.webserver.ServiceFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start (README): does what Android and the host app do. Robolectric is the Android here; the
 * host app and the watchdog app are the stand-ins. It starts ServiceFramework as the host does and
 * runs the main looper in step with real time until the process is stopped or the service ends.
 * Settings: -Dhost.parameters=FILE (default stubs/sample_parameters.json), -Dwebserver.port=PORT.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        String port = System.getProperty("webserver.port");
        String parameters = sampleParameters(System.getProperty("host.parameters", "stubs/sample_parameters.json"),
                port == null ? null : Integer.parseInt(port));
        ExitTrap.install();
        HostAppStub host = new HostAppStub(parameters);
        start(host.getBinder(), new WatchDogStub().getBinder());

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int webPort = JsonParser.parseString(parameters).getAsJsonObject()
                .getAsJsonObject("lWEB_Parameter_Allgemein").get("WEB_Server_Port").getAsInt();
        boolean printed = false;
        long last = System.nanoTime();
        while (ExitTrap.status == null) {
            Thread.sleep(10);
            long now = System.nanoTime();
            looper.idleFor(Duration.ofNanos(now - last));
            last = now;
            if (!printed && host.count(116) > 0) {
                System.out.println("sytaVik web server: http://localhost:" + webPort + "/");
                printed = true;
            }
        }
        System.out.println("service ended (System.exit(" + ExitTrap.status + "))");
        ExitTrap.uninstall();
    }

    /** The parameter file, with the web server's port replaced where one is given. */
    public static String sampleParameters(String file, Integer port) throws IOException {
        String parameters = Files.readString(Paths.get(file), StandardCharsets.UTF_8);
        if (port != null)
            parameters = parameters.replaceFirst("\"WEB_Server_Port\"\\s*:\\s*\\d+", "\"WEB_Server_Port\": " + port);
        return parameters;
    }

    /** Registers the binders of the host app and the watchdog app, then creates and starts the service. */
    public static ServiceController<ServiceFramework> start(IBinder host, IBinder watchDog) {
        Application application = RuntimeEnvironment.getApplication();
        // the user allows the notification, as on a device
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(HostAppStub.COMPONENT), HostAppStub.COMPONENT, host);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(WatchDogStub.COMPONENT), WatchDogStub.COMPONENT, watchDog);
        Intent intent = new Intent(application, ServiceFramework.class)
                .setAction("com.sytavik.webserver.action.startforeground")
                .putExtra("VERSION", "1.6.3");
        return Robolectric.buildService(ServiceFramework.class, intent).create().startCommand(0, 1);
    }
}
