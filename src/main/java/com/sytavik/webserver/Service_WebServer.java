/*
 * Runs a foreground web-server service that gets its whole configuration from a separate host app
 * over Android Messengers, then serves pages built from it. onCreate binds to the host's service
 * with bind_to_Service and queues delayed self-messages for parameter retries, keep-alive and
 * watchdog registration. Once RemoteServiceConnection connects, it asks for all parameters.
 * IncomingHandler then rebuilds the JSON from numbered chunks, parses it into Parameter_WEB_Wert,
 * starts WebServer on the port it contains, and updates the notification. Host messages and
 * self-posted timers all go through the one handler, whose messenger is attached as replyTo on
 * every outgoing message. Every shutdown path ends in finishService, which tears everything down
 * and exits the process.
 */
package com.sytavik.webserver;

import static com.sytavik.webserver.ExternalConstants.*;
import static com.sytavik.webserver.ExternalConstants.WHAT_Extern.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.sytavik.webserver.WatchDog.WatchDog;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

public class Service_WebServer extends ServiceFramework {

    /**
     * Prefix put in front of this class's log lines.
     */
    private final String TAG_Class = "Service_WebServer : ";

    /**
     * Runtime class name, sent to the host with each request for the next parameter chunk.
     */
    final private String NameService = this.getClass().getName();

    /**
     * Counts firings of the parameter-check timer. Because the test is countVersuche++ > 3, the
     * values 0 to 3 each re-request the parameters, and the fifth firing gives up.
     */
    private int countVersuche = 0;
    /**
     * Registered in onCreate and unregistered in finishService; it only logs connectivity changes.
     */
    private BroadcastReceiver broadcastReceiverNetworkState;
    /**
     * Built in startWebServer from the parsed parameters. Text updates from the host reach the web
     * pages through its updateValue.
     */
    private DataService service;
    /**
     * Static, so it is shared by every instance in the process. It is set once the web server has
     * started, makes onCreate return early, and is cleared in finishService.
     */
    private static boolean isStarted = false;
    private WebServer webServer;
    /**
     * Stays -1 until the parameters supply the port; startWebServer refuses any value of zero or
     * less.
     */
    private int port = -1;
    /**
     * Keep-alive rounds that ended without an acknowledgement. Only the restricted-version message
     * from the host resets it to zero.
     */
    private int anzahlVonNichtEmpfangenenWatschdogs = 0;
    /**
     * Assigned only in showNotification. setColorTextFromNotification and the parameter handler
     * later change this same builder and post it again under the same notification ID.
     */
    private NotificationCompat.Builder builder;
    /**
     * Shown in the notification title; onStartCommand replaces it with the intent's VERSION extra,
     * or "unknown" when there is none.
     */
    private String version = "unbekannt";
    /**
     * Number of the last parameter chunk accepted; each following chunk must carry exactly one
     * more.
     */
    private int bundleNumber;
    /**
     * Collects the chunk strings until their combined length equals the total length announced in
     * the bundle.
     */
    private StringBuilder jsonpar;
    /**
     * Built with this handler and the app-end message code; IncomingHandler answers that code by
     * calling finishService.
     */
    private WatchDog watchDog;
    /**
     * Handler(Callback) binds to the looper of the thread that builds the service, so remote
     * messages and timers are handled one at a time by IncomingHandler.
     */
    private Handler handler = new Handler(new IncomingHandler());
    /**
     * Messenger, über den sytaVik Nachrichten an diesen Service senden kann.
     */
    private Messenger messenger = new Messenger(handler);
    /**
     * Die Verbindung zu sytaVik
     */
    private final ServiceConnection connection = new RemoteServiceConnection();
    /**
     * Messenger, zum sytaVik
     */
    private Messenger messenger_sytaVik;


    /**
     * Sets up the receiver, notification channel and binding, then queues three self-messages. The
     * parameter check fires at 20 s, the first keep-alive at 10 s, and the watchdog registration
     * at 25 s.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // INFO applies until a parameter bundle or a Logger-Level message sets another level.
        MainApplication.setLoggerLevel("INFO");
        MainApplication.Logger.info(TAG_Class + "onCreate");
        // Created before the isStarted check, so watchDog exists whenever onUnbind or
        // finishService call abmelden.
        this.watchDog = new WatchDog(getApplicationContext(), handler, WHAT__EXTERN________von__APP_beenden);
        // Since isStarted is static, a web server already running in this process skips the rest
        // of the setup.
        if (isStarted) {
            // kann es überhaupt sein, dass das bereits der Fall ist?
            return;
        }
        initBroadcastReceiverNetworkStateChanged();
        createNotificationChannel();

        // A failed bind leads straight to finishService, which ends the process. On success the
        // timers below are queued, and the parameter-check timer is cancelled as soon as any
        // parameter chunk arrives.
        if (!bind_to_Service()) {
            // das bedeutet, sytaVik läuft entweder nicht, oder nicht in der richtigen version.
            finishService();
        } else {
            // Parameter nicht erhalten
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte, 20000);
            // Keep Alive Anfrage an sytaVik
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog, 10000);
            // es könnte sein, dass dieser Service zu dem WatchDog erst später eine verbindung aufbauen darf
            // dadurch kann es sein, dass der WatchDog am Anfang noch nicht einmal läuft.
            // dieses muss man beim anfang noch berücksichtigen.
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_Timer_an_Watchdog_anmelden, 25000);
        }
    }

    /**
     * Acts on the intent's action. The notification's action buttons come back here as service
     * pending intents.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no action to perform; the service still asks to be restarted
        // with redelivery.
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }

        String action = intent.getAction();

        //am Anfang mal schauen, ob in Extra nch die VERSION steht
        Bundle extras = intent.getExtras();
        // Runs for every start command, including the notification buttons, whose intents carry no
        // VERSION. Only STARTFOREGROUND_ACTION rebuilds the title that uses it.
        if (extras == null) {
            version = "unknown";
        } else {
            version = extras.getString("VERSION", "unknown");
        }

        if (action != null) {
            switch (action) {
                // showNotification has to run before startForeground, because it is what creates
                // builder.
                case ACTION.STARTFOREGROUND_ACTION:
                    MainApplication.Logger.info(TAG_Class + "start service.");
                    showNotification();
                    startForeground(NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());
                    break;
                // finishService stops the web server and also ends the process, so nothing after
                // this break runs later.
                case ACTION.STOPFOREGROUND_ACTION:
                    MainApplication.Logger.info(TAG_Class + "stop service.");
                    stopForeground(true);
                    finishService();
                    break;
                // Only on platforms newer than R, which matches where showNotification adds the
                // copy button. The label and colour switch to the success state, the files in the
                // log directory are handed to Files_sytaVik_PlugIn, and a self-message 1000 ms
                // later restores the label.
                case ACTION.ACTION_COPY_LOGGER_FILES:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        setColorTextFromNotification(getString(R.string.notification_text_copy_Logger_Files_OK), ContextCompat.getColor(this, R.color.colorFileTansferPush));

                        // The log directory path is read from a system property whose key is a
                        // string resource.
                        String LogPfad = System.getProperty(getString(R.string.key_LogHome));
                        File lDirectory = new File(LogPfad);
                        File[] lorg = lDirectory.listFiles();
                        Files_sytaVik_PlugIn files_sytaVik_plugIn = new Files_sytaVik_PlugIn(this.getApplicationContext());
                        files_sytaVik_plugIn.copyLoggerFiles(lorg);

                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Notification, 1000);
                    }
                    break;
                case ACTION.ACTION_Show_Website:
                    String lURL = String.format(Locale.US, "http://%s:%d", getLocalIpAddress(), port);
                    Uri uri = Uri.parse(lURL);
                    Intent lIntent = new Intent(Intent.ACTION_VIEW);
                    // The service has no activity task of its own, so the viewer has to be started
                    // in a new task.
                    lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    lIntent.setData(uri);
                    startActivity(lIntent);
                    // Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade
                    // after the button is pressed. Any failure is only logged.
                    try {
                        // um das Fenster der Notifikation wieder zu schließen.
                        Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        getApplicationContext().sendBroadcast(closeDialog);
                    } catch (Exception e) {
                        MainApplication.Logger.error(TAG_Class + "bei versuch das Fenster der Notifikation zu schließen");
                    }
                    break;
            }
        }

        // Redelivery makes the system restart the service with the last intent if the process is
        // killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Diese Methode dient dazu, die Farbe der Notification und den Text der Logger-Option zu ändern.
     *
     * @param lText  der Text, der Geändert werden soll
     * @param pmFarbe die Farbe für die Textänderung.
     */
    private void setColorTextFromNotification(String lText, int pmFarbe) {
        // Changes the accent colour and renames whichever action currently has the normal or the
        // success copy label, so the same method switches in both directions. The changed builder
        // is then posted again under the same ID.
        builder.setColor(pmFarbe);
        for (NotificationCompat.Action action : builder.mActions) {
            if (action.title.toString().equals(getString(R.string.notification_text_copy_Logger_Files))) {
                action.title = lText;
            } else if (action.title.toString().equals(getString(R.string.notification_text_copy_Logger_Files_OK))) {
                action.title = lText;
            }
        }

        NotificationManagerCompat lManager = NotificationManagerCompat.from(getApplicationContext());
        lManager.notify(NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());
    }

    /**
     * Clients get the binder of messenger, so everything they send arrives in IncomingHandler.
     */
    @Override
    public IBinder onBind(Intent intent) {
        MainApplication.Logger.info(TAG_Class + "onBind");
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Looks up the package name of the unbinding caller from its calling UID, for the log.
        String packageName = getPackageManager().getNameForUid(Binder.getCallingUid());
        MainApplication.Logger.info("Application unbind  wer: App Name: " + packageName);

        // es muss auf alle fälle WatchDog abgemeldet werden und der Service beendet werden.
        watchDog.abmelden();
        // Any client unbinding ends the whole service and process.
        finishService();
        return true;
    }

    /**
     * Shared shutdown. It deregisters the watchdog, stops the server, clears isStarted, removes
     * the receiver and notification, and unbinds from the host. It then drops every queued handler
     * message so no timer fires later, and finally System.exit(0) ends the entire process.
     */
    public void finishService() {
        MainApplication.Logger.info(TAG_Class + "finish service");
        watchDog.abmelden();
        stopWebServer();
        isStarted = false;
        if (broadcastReceiverNetworkState != null) {
            unregisterReceiver(broadcastReceiverNetworkState);
        }

        // die Notification muss auch wieder beendet werden
        NotificationManagerCompat.from(Service_WebServer.this).cancel(NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer);

        // unbindService throws if the connection is not bound; that is caught here so the rest of
        // the shutdown still runs.
        try {
            if (connection != null) {
                MainApplication.Logger.info(TAG_Class + "close connection");
                unbindService(connection);
            }
        } catch (Exception e) {
            MainApplication.Logger.error(TAG_Class + "exception at unbind connection, e:" + e);
        }

        // Jetzt muss der Handler geschlossen werden.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            } catch (Exception e) {
                MainApplication.Logger.error(TAG_Class + "exception at close handler, e:" + e);
            }
        }
        // stopSelf only requests the stop, while the following System.exit ends the process at
        // once.
        stopSelf();
        messenger = null;
        System.exit(0);
    }

    /**
     * Setzt das Logger Level neu.
     */
    private void setLoggerLevel(String pmLevel) {
        // The slf4j root logger is cast to the logback class so its level can be changed.
        // Logback's Level.toLevel returns DEBUG for a string it does not recognise.
        Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        if (root != null) {
            root.setLevel(Level.toLevel(pmLevel));
        }
    }

    //////////////////////
    // Bind und unbind //
    /////////////////////

    public boolean bind_to_Service() {
        // Binds to the host's service by explicit package and class name, passing this app's name
        // as an extra. Flags 0 omit BIND_AUTO_CREATE, so the binding does not create the host
        // service, and onServiceConnected arrives only while it runs. Returns false when the bind
        // call fails or throws.
        try {
            Intent intent = new Intent();
            intent.putExtra(Kennung_Extras, getString(R.string. app_name));
            intent.setClassName("com.sytavik.sytavik", "com.sytavik.sytavik.Service_externe_Apps");
            if (connection == null) {
                MainApplication.Logger.error(TAG_Class + "connection == null");
                return false;
            }
            if (bindService(intent, connection, 0)) {
                MainApplication.Logger.info(TAG_Class + "bind to sytaVik succeeded.");
                return true;
            } else {
                MainApplication.Logger.error(TAG_Class + "could not bind to sytaVik.");
            }
        } catch (Exception e) {
            MainApplication.Logger.error(TAG_Class + "bind, e:" + e);
        }
        return false;
    }

    /**
     * The channel ID is the same one the notification builder uses. Low importance means the
     * notification makes no sound.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence lName = getString(R.string.channel_name);
            String lChannelID = NOTIFICATION_ID.NOTIFICATION_Channel_ID;


            // IMPORTANCE_LOW shows the notification without sound or a pop-up.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(lChannelID, lName, importance);


            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Creates builder with the title, the address text, icons and a tap action that opens
     * MainActivity in a fresh task. From O on it adds action buttons.
     */
    private void showNotification() {

        Intent notificationIntent = new Intent(Service_WebServer.this, MainActivity.class);
        notificationIntent.setAction(ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationIntent.setPackage(getPackageName());
        PendingIntent pendingIntent;
        // From S on, a pending intent must state whether it is mutable, so FLAG_MUTABLE is given
        // there and no flag below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        }
        // The content text shows the IP address only; the parameter handler replaces it with
        // address and port once the port is known.
        builder = new NotificationCompat.Builder(this, NOTIFICATION_ID.NOTIFICATION_Channel_ID)
                .setContentTitle(getString(R.string.app_name) + " V" + version)
                .setTicker(getString(R.string.notification_ticker))
                .setSound(null)
                .setSilent(true)
                .setContentText(String.format(getString(R.string.notification_text_Main), getLocalIpAddress()))
                .setSmallIcon(R.drawable.ic_logo_sytavik_schwarz_weiss)
                .setColor(ContextCompat.getColor(this, R.color.colorknXpressoGruen))
                .setContentIntent(pendingIntent);
        // Errors while loading the icon or adding the actions are only logged. The builder keeps
        // the fields already set.
        try {
            // das große Icon wird hier geladen
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notication_big);
            // Scales the large icon to 128 x 128 pixels without filtering.
            builder.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false));

            //  acions werden nur benötigt wenn es ab Android 8 läuft (O = OREO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent icopylogger = new Intent(this, Service_WebServer.class);
                icopylogger.setAction(ACTION.ACTION_COPY_LOGGER_FILES);

                icopylogger.setPackage(getPackageName());
                PendingIntent pendingIntentcopylogger;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntentcopylogger = PendingIntent.getService(this, 0, icopylogger, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntentcopylogger = PendingIntent.getService(this, 0, icopylogger, 0);
                }

                NotificationCompat.Action actionCopylogger = new NotificationCompat.Action(null, getString(R.string.notification_text_copy_Logger_Files), pendingIntentcopylogger);
                // The copy button is added only on platforms newer than R, matching the check in
                // onStartCommand.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)   // kopiert wird erst ab Android 12
                    builder.addAction(actionCopylogger);

                // The intent object is reused with a new action. The two pending intents differ by
                // action, which pending-intent matching takes into account, so the shared request
                // code 0 does not merge them.
                icopylogger.setAction(ACTION.ACTION_Show_Website);
                PendingIntent pendingIntentShow_Website;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntentShow_Website = PendingIntent.getService(this, 0, icopylogger, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntentShow_Website = PendingIntent.getService(this, 0, icopylogger, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationCompat.Action actionShowWebsite = new NotificationCompat.Action(null, getString(R.string.notification_text_show_Website), pendingIntentShow_Website);
                builder.addAction(actionShowWebsite);

            }

        } catch (Exception e) {
            MainApplication.Logger.error(TAG_Class + "bei setLageIcon beim Notification bilder  e:" + e);
        }
    }

    /**
     * webserver anlegen und starten
     */
    private void startWebServer(Parameter_WEB_Wert pmParameter_web_wert) {
        // Does nothing once isStarted is set. A port of zero or less is thrown into the catch, so
        // only a failure is logged.
        if (!isStarted) {
            try {
                if (port <= 0) {
                    throw new Exception();
                }
                AssetManager lAssetManager = getAssets();

                service = new DataService(pmParameter_web_wert, this);
                webServer = new WebServer(port, lAssetManager, service);
                // The page is built before start, and isStarted is set only when the server was
                // not already running.
                if (!webServer.isAlive()) {
                    webServer.buildPage();
                    webServer.start();
                    isStarted = true;
                }
                MainApplication.Logger.info(String.format(Locale.US, "start web server succeeded, port=%d.", port));
            } catch (Exception e) {
                MainApplication.Logger.error(String.format(Locale.US, "start web server failed: %s, port=%d.", e, port));
            }
        }
    }

    /**
     * webserver beenden
     */
    private void stopWebServer() {
        // Only acts while isStarted is set. The static flag is cleared by finishService, not here.
        if (isStarted) {
            if (webServer != null) {
                webServer.stop();
                webServer = null;
            }
        }
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts. The receiver only logs whether connectivity was
     * lost or restored and does not affect the web server.
     */
    private void initBroadcastReceiverNetworkStateChanged() {
        final IntentFilter lNetworkFilter = new IntentFilter();
        lNetworkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiverNetworkState = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String lAction = intent.getAction();
                if ((lAction != null) && (lAction.equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                    MainApplication.Logger.info(TAG_Class + "connection to network has been changed : " + intent.getStringExtra(ConnectivityManager.EXTRA_REASON));
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        MainApplication.Logger.error(TAG_Class + "no internet connection.");
                    } else {
                        MainApplication.Logger.info(TAG_Class + "internet connection established.");
                    }
                }
            }
        };
        // The receiver is kept in broadcastReceiverNetworkState so finishService can unregister
        // it.
        super.registerReceiver(broadcastReceiverNetworkState, lNetworkFilter);
    }

    /**
     * Sendet eine Nachricht über den Messenger zum sytaVik
     *
     * @param pmMessage Message as  nachrgicht für sytaVik
     */
    void send_to_sytaVik(Message pmMessage) {
        // Attaches this service's messenger as replyTo so the host can answer into
        // IncomingHandler. Before the connection exists the message is dropped and logged. A
        // RemoteException, thrown when the host's process is gone, is logged as well.
        try {
            if (messenger_sytaVik != null) {
                // das ist unsehr wichtig, dass dieser Messenger von sytaVik mitgeliefert wird.
                // dieser kann später auch von sytaVik genutzt werden.
                pmMessage.replyTo = messenger;
                messenger_sytaVik.send(pmMessage);
            } else {
                MainApplication.Logger.error(TAG_Class + "no messenger.");
            }
        } catch (RemoteException e) {
            MainApplication.Logger.error(TAG_Class + "sending to sytaVik :" + pmMessage.what + ", e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * get IP address from first non-localhost
     *
     * @return address or empty string
     */
    static String getLocalIpAddress() {
        // Walks the interfaces and their addresses in enumeration order and returns the first
        // non-loopback IPv4 address, so IPv6 addresses are skipped. It returns an empty string
        // when nothing matches or the lookup throws.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (!addr.isLoopbackAddress() && isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MainApplication.Logger.error("cannot determine local ip address: " + e);
        }
        return "";
    }

    //////////////////////////////
    ///      Innere Klassen   ///
    //////////////////////////////

    /**
     * Messenger  Innere Klasse
     * <p>
     * HANDLER sind hier alle Nachrichten der anderen Apps, die an diese Service gesendet werden.
     * <p>
     * Dadurch kann ich bei der Komunikation mit anderen Apps, abseits von Android Intendet die volle Kontrolle sicherstellen.
     * <p>
     * Aus der Message kann man den Sender erkennen.
     */
    private class IncomingHandler implements Handler.Callback {
        /**
         * Handles both host messages and timers. The catch means a failing case, such as a cast
         * failure or a null webServer, is logged and not rethrown. Every message is reported as
         * handled.
         */
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Parameters arrive as numbered chunks of one JSON text. For example, a total
                    // length of 2500 split into chunks 0, 1 and 2 goes like this. Chunk 0 resets
                    // the buffer; after each short chunk the next one is requested. When chunk 2
                    // makes the length exactly 2500, the JSON is parsed.
                    case WHAT__sytaVik_____nach_EXTERN_set_all_Parameter: {
                        // Parameter von sytaVik.
                        // der Timer für nicht erhaltene Parameter wurde bei anfang gesetzt und wird jetzt gelöscht.

                        handler.removeMessages(WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte);

                        MainApplication.Logger.info("got parameter.");
                        // The check timer removed just above stops the parameter retries once any
                        // chunk has arrived. A message without a bundle is only logged.
                        if (msg.obj != null) {
                            Bundle lbundle = (Bundle) msg.obj;
                            int lCount_bundle = lbundle.getInt(BUNDEL_all_Parameter_Anzahl_Bundel_nummer);
                            int lLength = lbundle.getInt(BUNDEL_all_Parameter_laenge);
                            // Each chunk also carries the log level, WARN when it is missing.
                            setLoggerLevel(lbundle.getString(BUNDEL_Logger_Level, "WARN"));

                            if (lCount_bundle == 0) {
                                bundleNumber = 0;
                                jsonpar = new StringBuilder(1048575);
                            } else {
                                // The counter is increased before the comparison, so a chunk must
                                // carry exactly the previous number plus one. On a mismatch a
                                // toast is shown and no further chunk is requested.
                                if (lCount_bundle != ++bundleNumber) {
                                    MainApplication.Logger.error(TAG_Class + "bundles are not in the right order.");
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error), Toast.LENGTH_LONG).show();

                                    // es ist ein Fehler Aufgetreten, deshalb muss das Programm aus der auführung kommen
                                    return true;
                                }
                            }
                            MainApplication.Logger.info(TAG_Class + String.format(Locale.US, "bundle#=%d, total length=%d.", lCount_bundle, lLength));

                            jsonpar.append(lbundle.getString(BUNDEL_all_Parameter));
                            // Completion is detected only by exact length equality; until then the
                            // else branch asks for the next chunk.
                            if (jsonpar.length() == lLength) {
                                Parameter_WEB_Wert lParameter_web_wert;
                                try {
                                    // When parsing fails, a toast is shown and a store view for
                                    // the host app is opened. Nothing further is requested.
                                    lParameter_web_wert = Parameter_WEB_Wert.fromJson(jsonpar.toString());
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error), Toast.LENGTH_LONG).show();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error), Toast.LENGTH_LONG).show();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error), Toast.LENGTH_LONG).show();
                                    MainApplication.Logger.error(TAG_Class + "Wahrscheinlich falsche Version von sytaVik  e:" + e);
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytavik.sytavik")));
                                    return true;
                                }
                                // Resets the buffer state so a later chunk 0 can start over.
                                jsonpar = null;
                                bundleNumber = 0;
                                if (lParameter_web_wert != null) {
                                    // The port must be set before startWebServer, which rejects
                                    // any value of zero or less.
                                    port = lParameter_web_wert.lWEB_Parameter_Allgemein.WEB_Server_Port;
                                    startWebServer(lParameter_web_wert);
                                    // für die Notification noch einmal die IP Adresse plus port
                                    builder.setContentText(String.format(getApplicationContext().getString(R.string.notification_text_Main), getLocalIpAddress() + ":" + port));
                                    // Posts the updated text, now address plus port, under the
                                    // same notification ID.
                                    NotificationManagerCompat.from(getApplicationContext()).notify(NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());
                                    // The refresh flag is turned off by the refresh timer 11 s
                                    // later; then the host is told the server is ready for object
                                    // values.
                                    webServer.refresh = true;
                                    handler.sendEmptyMessageDelayed(WHAT__EXTERN________von__Timer_Refresh, 11000);
                                    send_to_sytaVik(Message.obtain(null, WHAT__sytaVik_____von__EXTERN_bereit_zum_empfangen_von_Objektwerten_Web_Server));
                                } else {
                                    MainApplication.Logger.error("parameters could not received.");
                                }
                            } else {
                                // Asks for the next chunk, naming this app, its package and this
                                // service's class.
                                Bundle extras = new Bundle();
                                extras.putString(BUNDEL_APP_Name, getResources().getString(R.string.app_name));
                                extras.putString(BUNDEL_Package_Name, getPackageName());
                                extras.putString(BUNDEL_Service_Name, NameService);
                                Message NewMsg = Message.obtain(null, WHAT__sytaVik_____von__EXTERN_get_all_Parameter_next_Bundle, extras);
                                send_to_sytaVik(NewMsg);
                            }

                        } else {
                            MainApplication.Logger.error("Message WHAT__sytaVik_____nach_EXTERN_set_Parameter empfangen aber obj");
                        }

                    }
                    break;
                    // The first firing comes at 20 s. Each of the firings at 20, 22, 24 and 26 s
                    // asks the host again and queues the next check 2 s later. The fifth, at 28 s,
                    // shows a toast and ends the service, unless a parameter chunk cancelled the
                    // timer first.
                    case WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte: {
                        // Parameter wurden noch nicht empfangen

                        if (countVersuche++ > 3) {
                            MainApplication.Logger.error(TAG_Class + "service can only be started by sytaVik.");
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), Toast.LENGTH_LONG).show();
                            finishService();
                        } else {
                            MainApplication.Logger.info(TAG_Class + "load again Parameter.");

                            Bundle extras = new Bundle();
                            extras.putString(BUNDEL_APP_Name, getApplicationContext().getResources().getString(R.string.app_name));
                            send_to_sytaVik(Message.obtain(null, WHAT__sytaVik_____von__EXTERN_get_Parameter, extras));

                            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte, 2000);
                        }
                    }
                    break;
                    // Hands arg1 and the text from the bundle to DataService.updateValue. service
                    // must already exist from startWebServer.
                    case WHAT__sytaVik_____nach_EXTERN_set_WEB_Server_Text: {
                        Bundle lParameter = (Bundle) msg.obj;
                        String sEingabe = lParameter.getString(BUNDEL_Text_String_nach_Extern_von_sytaVik);

                        service.updateValue(msg.arg1, sEingabe);
                    }
                    break;
                    // Sets the number of allowed elements on the server, rebuilds the page and
                    // switches on refresh for 11 s. It does not touch the keep-alive miss count.
                    case WHAT__sytaVik_____nach_EXTERN_Watchdog: {
                        Bundle lParameter = (Bundle) msg.obj;
                        int ierlaubtelementes = lParameter.getInt(BUNDEL_WEB_SERVER_Anzahl_erlaubter_Elemente);

                        webServer.setNumElements(ierlaubtelementes);
                        webServer.buildPage();
                        webServer.refresh = true;
                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________von__Timer_Refresh, 11000);
                    }
                    break;
                    case WHAT__sytaVik_____von__EXTERN_set_parameter_end:
                        break;
                    // Logged at error level, so the change is recorded at any level except OFF.
                    case WHAT__sytaVik_____von__EXTERN_set_Logger_Level: {
                        String lLevel = ((Bundle) msg.obj).getString(BUNDEL_Logger_Level);
                        MainApplication.Logger.error(TAG_Class + "Logger Level to Level: " + lLevel);
                        MainApplication.setLoggerLevel(lLevel);
                    }
                    break;
                    // Turns off the refresh that the parameter and element-count messages switched
                    // on.
                    case WHAT__EXTERN________von__Timer_Refresh: {
                        // Refresh beim Web Server wieder abschalten
                        webServer.refresh = false;
                    }
                    break;
                    // This acknowledgement resets the miss count and queues the next keep-alive in
                    // 10 s. That in turn replaces the pending overall timeout.
                    case WHAT__sytaVik_____nach_EXTERN_WEB_Server_eingeschraenkte_Version:
                        anzahlVonNichtEmpfangenenWatschdogs = 0;
                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog, 10000);
                        break;
                    // Sends a keep-alive to the host and restarts the 22 s overall timeout,
                    // removing any earlier one so only one is pending.
                    case WHAT__EXTERN________nach_EXTERN_Timer_Watchdog: {
                        send_to_sytaVik(Message.obtain(null, WHAT__sytaVik_____von__EXTERN_Watchdog));

                        if (handler.hasMessages(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt)) {
                            handler.removeMessages(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt);
                        }
                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt, 22000);
                        break;
                    }
                    // Counts rounds without an acknowledgement. Starting from the first keep-alive
                    // at 10 s, with no reply at all the timeout at 32 s (count 0 to 1) and at 54 s
                    // (1 to 2) resends. At 76 s the count is 2, no longer below 2, and the service
                    // ends.
                    case WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt: {
                        if (anzahlVonNichtEmpfangenenWatschdogs++ < 2) {
                            MainApplication.Logger.error(TAG_Class + "sytaVik send Watchdog count: " + anzahlVonNichtEmpfangenenWatschdogs);
                            send_to_sytaVik(Message.obtain(null, WHAT__sytaVik_____von__EXTERN_Watchdog));
                            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt, 22000);
                        } else {
                            MainApplication.Logger.error(TAG_Class + "sytaVik does not respond, close service.");
                            finishService();
                        }
                        break;
                    }
                    // Queued for 25 s in onCreate, because the watchdog may not be reachable right
                    // at startup.
                    case WHAT__EXTERN________nach_Timer_an_Watchdog_anmelden: {
                        // in onCreate wurde die Message für der 25. Sekunde bestellt, jetzt wird ja der WatchDog nochmal versucht, zu binden.
                        watchDog.bind_to_WatchDog();
                        break;
                    }
                    // This code is the one given to the WatchDog constructor; the service ends
                    // through finishService.
                    case WHAT__EXTERN________von__APP_beenden: {
                        MainApplication.Logger.info("stop web service.");
                        finishService();
                        break;
                    }
                    // Posted 1000 ms after a log copy; it puts back the normal copy label and the
                    // standard colour.
                    case WHAT__EXTERN________nach_EXTERN_Timer_Notification: {
                        setColorTextFromNotification(getString(R.string.notification_text_copy_Logger_Files), ContextCompat.getColor(getApplicationContext(), R.color.colorknXpressoGruen));
                    }
                    break;
                    default:
                        MainApplication.Logger.error(TAG_Class + "unknown message:" + msg.what);
                }
            } catch (Exception e) {
                MainApplication.Logger.error(TAG_Class + "exception in message handler:" + msg.what + "   e:" + e);
            }
            return true;
        }
    }

    /**
     * Verbindung zu sytaVik.
     * Nach dem Verbinden werden App Name und Version an sytaVik gesendet.
     */
    private class RemoteServiceConnection implements ServiceConnection {
        /**
         * Keeps the host's messenger for send_to_sytaVik and asks for all parameters, sending this
         * app's name and its versionName. The version is empty when the package lookup fails.
         */
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            messenger_sytaVik = new Messenger(service);

            MainApplication.Logger.info(TAG_Class + "connected to sytaVik");

            // Es ist sicher gestellt, dass die App mit sytaVik connectet ist.
            Bundle lbundel = new Bundle();
            lbundel.putString(BUNDEL_APP_Name, getApplicationContext().getResources().getString(R.string.app_name));

            String lversion = "";
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                lversion = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                MainApplication.Logger.error("Fehler bei feststellung der Version aufgetreten e:" + e);
            }
            lbundel.putString(BUNDEL_APP_Version, lversion);
            send_to_sytaVik(Message.obtain(null, WHAT__sytaVik_____von__EXTERN_get_all_Parameter, lbundel));

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            messenger_sytaVik = null;
            finishService();
        }
    }


}
