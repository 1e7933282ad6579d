/*
 * Starts ServiceFramework through StartApp with the binders of a HostAppStub and a WatchDogStub,
 * then moves the main looper's clock forward with idle. It checks the service's behaviour through
 * the messages the two stubs record, HTTP answers on PORT, toasts, notifications, started
 * activities and ExitTrap.status. That status stays null until the service calls System.exit,
 * which returns 0 in every exit checked here. setUp builds the host from the sample parameters for
 * this port.
 */
package com.sytavik.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sytavik.webserver.stubs.ExitTrap;
import com.sytavik.webserver.stubs.HostAppStub;
import com.sytavik.webserver.stubs.StartApp;
import com.sytavik.webserver.stubs.WatchDogStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.time.Duration;

import ch.qos.logback.classic.Level;

/** ServiceFramework started as the host starts it, joined to the stand-ins of the host and the watchdog. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFrameworkTest {

    /**
     * This differs from WebServerTest's port, and the sample parameters are filled with it, so
     * both the page and the notification text use it.
     */
    private static final int PORT = 18182;
    private final Application application = RuntimeEnvironment.getApplication();
    private final WatchDogStub watchDog = new WatchDogStub();
    private HostAppStub host;
    private ServiceController<ServiceFramework> controller;

    @Before
    public void setUp() throws IOException {
        ExitTrap.install();
        host = new HostAppStub(Sample.json(PORT));
    }

    @After
    public void tearDown() {
        // A service that was never started, or has already exited, is left alone. On a running
        // service, finishService ends in the trapped exit, whose RuntimeException is expected
        // here.
        if (controller != null && ExitTrap.status == null) {
            try {
                controller.get().finishService();
            } catch (RuntimeException expected) {
                // the trapped System.exit
            }
        }
        ExitTrap.uninstall();
    }

    private void start() {
        controller = StartApp.start(host.getBinder(), watchDog.getBinder());
        // 500 ms of looper time lets the startup messages be handled before a test asserts; the
        // later timings in the tests count from this point.
        idle(500);
    }

    private static void idle(long millis) {
        // idleFor runs every task posted to the main looper up to that much simulated time, so
        // delays of many seconds pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    private static int tiles() throws IOException {
        // n markers cut the page into n + 1 parts. The page ends with its closing tags, not with a
        // marker, so split drops no part.
        return Sample.body(PORT, "/").split("class=\"grid-tile").length - 1;
    }

    private static void assertServerGone() {
        // A refused connection shows that the HTTP server was stopped.
        assertThrows(ConnectException.class, () -> Sample.get(PORT, "/"));
    }

    @Test
    public void parametersInSeveralBundlesStartTheServerAndThePage() throws IOException {
        start();

        // The first message the host receives has what 109 and carries the app name, package,
        // service class and version in a Bundle.
        Message connect = host.received.get(0);
        assertEquals(109, connect.what);
        Bundle info = (Bundle) connect.obj;
        assertEquals("sytaVik Web Server", info.getString("APP_Name"));
        assertEquals("com.sytavik.webserver", info.getString("Package_Name"));
        assertEquals("com.sytavik.webserver.ServiceFramework", info.getString("Service_Name"));
        assertEquals("1.6.3", info.getString("APP_Version"));
        // Starting from the sample parameters leads to four 110 messages and one 116 at the host.
        assertEquals(4, host.count(110));
        assertEquals(1, host.count(116));

        String page = Sample.body(PORT, "/");
        assertTrue(page.contains("<md-tab label=\"Wohnzimmer\""));
        assertTrue(page.contains("<md-tab label=\"Heizung\""));
    }

    @Test
    public void aValueSentFromThePageReachesTheHostAndASetOneDoesNot() throws IOException {
        start();
        // send answers with result 0 at once; after the looper runs, the host receives a 112
        // carrying ID and Wert and then holds 1 for 103.
        assertEquals("{\"id\":103,\"value\":\"1\",\"result\":0}", Sample.body(PORT, "/?send=103&wert=1"));
        idle(100);
        Bundle sent = (Bundle) host.received.stream().filter(message -> message.what == 112).findFirst().get().obj;
        assertEquals(103, sent.getInt("ID"));
        assertEquals("1", sent.getString("Wert"));
        assertEquals("1", host.getValue(103));
        assertEquals("[{\"id\":103,\"value\":\"1\",\"updated\":true}]", Sample.body(PORT, "/?read=103"));

        Sample.body(PORT, "/?set=104&wert=7");
        idle(100);
        // set stores 104 locally but sends nothing, so the host still counts a single 112.
        assertEquals(1, host.count(112));
        assertEquals("[{\"id\":104,\"value\":\"7\",\"updated\":true}]", Sample.body(PORT, "/?read=104"));
    }

    @Test
    public void aValueFromTheHostShowsInRead() throws IOException {
        start();
        // A 114 from the host carrying 108 and the text in Text_string_from_sytaVik updates the
        // value that read returns.
        host.send(114, 108, bundle("Text_string_from_sytaVik", "23.5"));
        idle(100);
        assertEquals("[{\"id\":108,\"value\":\"23.5\",\"updated\":true}]", Sample.body(PORT, "/?read=108"));
    }

    @Test
    public void theRestrictedHostLimitsThePageAndSetsRefresh() throws IOException {
        start();
        // The started host cuts the sample's 33 tiles to 25, and the first keepalive reports
        // refresh true. After 11 more seconds it reports false again.
        assertEquals(25, tiles());
        assertEquals("{ \"keepalive\":true, \"refresh\":true }", Sample.body(PORT, "/?keepalive"));
        idle(11_000);
        assertEquals("{ \"keepalive\":true, \"refresh\":false }", Sample.body(PORT, "/?keepalive"));

        Bundle allowed = new Bundle();
        allowed.putInt("erlaubter_Elemente_string_from_sytaVik", 5);
        // A 118 with 5 allowed elements rebuilds the page with 5 tiles and sets refresh once more.
        host.send(118, 0, allowed);
        idle(100);
        assertEquals(5, tiles());
        assertEquals("{ \"keepalive\":true, \"refresh\":true }", Sample.body(PORT, "/?keepalive"));
    }

    @Test
    public void threeUnansweredKeepAlivesEndTheService() {
        start();
        // In the first 60 s the host answers and the service sends 119 at least five times without
        // exiting.
        idle(60_000);
        assertNull(ExitTrap.status);
        assertTrue(host.count(119) >= 5);

        host.answerKeepAlive = false;
        long answered = host.count(119);
        // Once the answers stop, exactly three more 119 messages go out within 100 s. The service
        // then exits with 0 and its server is gone.
        idle(100_000);
        assertEquals(Integer.valueOf(0), ExitTrap.status);
        assertEquals(3, host.count(119) - answered);
        assertServerGone();
    }

    @Test
    public void theLoggerLevelComesFromTheHost() {
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        host.loggerLevel = "WARN";
        // HostAppStub.loggerLevel reaches the service during start and becomes the root logback
        // level. A later 126 with Logger_Level changes it again.
        start();
        assertEquals(Level.WARN, root.getLevel());
        host.send(126, 0, bundle("Logger_Level", "ERROR"));
        idle(100);
        assertEquals(Level.ERROR, root.getLevel());
        // The root logger is shared by the whole JVM, so INFO is set back for the tests that
        // follow.
        root.setLevel(Level.INFO);
    }

    @Test
    public void theHostEndsTheServiceWith105AndTheWatchdogIsDeregistered() {
        start();
        // 26 s lets the watchdog join first, so ending with 105 sends it exactly one 1001.
        idle(26_000);
        host.send(105, 0, null);
        idle(100);
        assertEquals(Integer.valueOf(0), ExitTrap.status);
        assertEquals(1, watchDog.count(1001));
        assertServerGone();
    }

    @Test
    public void stopActionsAndTheSystemTimeoutEndTheService() {
        start();
        // StopService makes the service stop itself but not exit. The exit follows when
        // Robolectric destroys the service, and the trap turns it into a SecurityException.
        controller.withIntent(new Intent("StopService")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(ExitTrap.status);
        // the service that stopped itself is destroyed: the server, the receiver and the bindings go with it
        assertThrows(SecurityException.class, () -> controller.destroy());
        assertEquals(Integer.valueOf(0), ExitTrap.status);
        assertServerGone();

        ExitTrap.install();
        start();
        // The stopforeground action already exits inside startCommand.
        assertThrows(SecurityException.class,
                () -> controller.withIntent(new Intent("com.sytavik.webserver.action.stopforeground")).startCommand(0, 3));
        assertEquals(Integer.valueOf(0), ExitTrap.status);
        assertServerGone();

        // the system's timeout ends it without deregistering from the watchdog
        ExitTrap.install();
        // Waiting 26 s makes sure the watchdog was joined (one 1000), so the missing 1001 after
        // onTimeout counts.
        start();
        idle(26_000);
        assertThrows(SecurityException.class, () -> controller.get().onTimeout(1, 1));
        assertEquals(Integer.valueOf(0), ExitTrap.status);
        assertEquals(1, watchDog.count(1000));
        assertEquals(0, watchDog.count(1001));
    }

    @Test
    public void withoutTheHostAppTheUserIsToldAndTheServiceEnds() {
        // Robolectric refuses the bind to the host component. The service then starts MainActivity
        // with kein_sytavik and exits with 0 within 40 s.
        shadowOf(application).declareComponentUnbindable(HostAppStub.COMPONENT);
        start();
        Intent activity = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("kein_sytavik", activity.getStringExtra("Framework"));
        idle(40_000);
        assertEquals(Integer.valueOf(0), ExitTrap.status);
    }

    @Test
    public void withoutParametersTheServiceAsksAgainAndGivesUp() {
        // The host binder here belongs to a WatchDogStub, whose count(102) shows how often the
        // service asked it.
        WatchDogStub silentHost = new WatchDogStub();
        controller = StartApp.start(silentHost.getBinder(), watchDog.getBinder());
        idle(10_000);
        // One 102 by 10.5 s and four by 16.5 s, without an exit. By 18.5 s the service shows the
        // toast and exits with 0.
        assertEquals(1, silentHost.count(102));
        idle(6_000);
        assertEquals(4, silentHost.count(102));
        assertNull(ExitTrap.status);
        idle(2_000);
        assertEquals(application.getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), ExitTrap.status);
    }

    @Test
    public void bundlesOutOfOrderAndJsonThatDoesNotParseAreRefused() throws RemoteException {
        controller = StartApp.start(new WatchDogStub().getBinder(), watchDog.getBinder());
        Messenger service = new Messenger(controller.get().onBind(new Intent()));
        // Bundles 0 and 2 of a declared length of 40 skip number 1, and the service refuses them
        // with a single Parameter_Error toast.
        service.send(Message.obtain(null, 111, parameters("{\"lWEB_Seiten_Parameter\":", 40, 0)));
        service.send(Message.obtain(null, 111, parameters("[]}", 40, 2)));
        idle(100);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(application.getString(R.string.Parameter_Error), ShadowToast.getTextOfLatestToast());

        String broken = "{\"lWEB_Seiten_Parameter\": nicht json";
        // A single bundle of the right length that is not JSON raises the toast count to 4, opens
        // a market details page and starts no server.
        service.send(Message.obtain(null, 111, parameters(broken, broken.length(), 0)));
        idle(100);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("market://details?id=com.sytavik.sytavik", shadowOf(application).getNextStartedActivity().getDataString());
        assertServerGone();
    }

    /**
     * Bundle keys for one part of the parameter JSON: the text of the part, the total length and
     * the part's number.
     */
    private static Bundle parameters(String part, int length, int number) {
        Bundle bundle = bundle("all_Parameter", part);
        bundle.putInt("all_Parameter_length", length);
        bundle.putInt("all_Parameter_number_Bundel", number);
        return bundle;
    }

    @Test
    public void theNotificationShowsTheAddressAndItsActionsWork() {
        start();
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        // The notification text is the address, ending with the port.
        Notification notification = shadowOf(manager).getNotification(201);
        assertEquals("sytaVik Web Server V1.6.3", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith(":" + PORT));
        assertEquals("Copy logger files", notification.actions[0].title);
        assertEquals("Show website", notification.actions[1].title);

        // The copy action puts the log into Documents/_sytaVik/com.sytavik.webserver. The first
        // action's title and the colour change, and they revert after 1 s of looper time.
        controller.withIntent(new Intent("com.sytavik.sytavik_framework.action.copyLoggerFiles")).startCommand(0, 2);
        notification = shadowOf(manager).getNotification(201);
        assertEquals("Logger files copied", notification.actions[0].title);
        assertEquals(0xFFFF9800, notification.color);
        File copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "_sytaVik/com.sytavik.webserver");
        assertTrue(new File(copies, "sytaVik_WebServer.log").length() > 0);
        idle(1_000);
        notification = shadowOf(manager).getNotification(201);
        assertEquals("Copy logger files", notification.actions[0].title);
        assertEquals(0xFF4CAF50, notification.color);

        // showWebsite opens a VIEW intent for the device's local IP address and the port.
        controller.withIntent(new Intent("com.sytavik.sytavik_framework.action.showWebsite")).startCommand(0, 3);
        Intent website = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://" + ServiceFramework.getLocalIpAddress() + ":" + PORT, website.getDataString());
    }

    @Test
    public void theHostBindsToTheMessengerAndTheActivityCloses() throws RemoteException, IOException {
        start();
        // Binding with the extra extern=sytaVik starts MainActivity with beenden. Messages sent
        // through the returned Messenger reach the service like the host's messages.
        Messenger service = new Messenger(controller.get().onBind(new Intent().putExtra("extern", "sytaVik")));
        Intent activity = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("beenden", activity.getStringExtra("Framework"));

        service.send(Message.obtain(null, 114, 108, 0, bundle("Text_string_from_sytaVik", "19.0")));
        idle(10);
        assertEquals("[{\"id\":108,\"value\":\"19.0\",\"updated\":true}]", Sample.body(PORT, "/?read=108"));
    }

    @Test
    public void theWatchdogIsJoinedAfter25SecondsAndCanRestartAndEndTheApp() {
        start();
        // Counting from start's 0.5 s: there is no 1000 at 24.5 s, and one 1000 and one 1003 at
        // 26.5 s.
        idle(24_000);
        assertEquals(0, watchDog.count(1000));
        idle(2_000);
        assertEquals(1, watchDog.count(1000));
        assertEquals(1, watchDog.count(1003));

        // keineAntwort is static, so it is set back right after the check, or the following code
        // would acknowledge nothing.
        MainApplication.keineAntwort = true;
        watchDog.send(1004, 0, null);
        idle(100);
        assertEquals(1, watchDog.count(1003));
        MainApplication.keineAntwort = false;

        // 100: start the watchdog app, and bind to it again 2 s later
        ComponentName launcher = new ComponentName("com.sytavik.sytavik_watchdog", "com.sytavik.sytavik_watchdog.MainActivity");
        // The package manager has to resolve a launcher activity in the watchdog's package for the
        // service to start it. Clearing the started activities makes the next one the watchdog's.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        shadowOf(application).clearNextStartedActivities();
        watchDog.send(100, 0, null);
        idle(100);
        // The started activity carries Start=APP, and 2 s later the second bind gives a second
        // 1000.
        assertEquals("APP", shadowOf(application).getNextStartedActivity().getStringExtra("Start"));
        idle(2_000);
        assertEquals(2, watchDog.count(1000));

        // 1100 from the watchdog makes the app exit with 0 and send 1001 once.
        watchDog.send(1100, 0, null);
        idle(100);
        assertEquals(Integer.valueOf(0), ExitTrap.status);
        assertEquals(1, watchDog.count(1001));
    }
}
