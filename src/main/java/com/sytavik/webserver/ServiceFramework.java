/*
 * Runs a foreground Android service that hosts a local web server, which is configured and fed by
 * a separate remote app reached through a bound Messenger. On creation it binds to that app and
 * queues timer messages. The connection callback asks for all parameters, which arrive as numbered
 * JSON chunks in IncomingHandler, are joined and parsed, and then start the web server on the
 * configured port. Later messages update served values, limit the page and trade watchdog pings. A
 * missing app, repeated missing parameters, missed pings or a stop request all end in
 * finishService, which tears everything down and exits the process.
 */
package com.sytavik.webserver;

import static com.sytavik.webserver.Externe_APPs_Konstanten.*;
import static com.sytavik.webserver.Externe_APPs_Konstanten.WHAT_Extern.*;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ch.qos.logback.classic.Level;

import com.sytavik.webserver.WatchDog.WatchDog;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceFramework extends Service {

    private final String TAG_Class = "Service_WebServer : ";
    private static final Logger Logger = LoggerFactory.getLogger(ServiceFramework.class);
    /**
     * Full class name of this service, put into every identification bundle built by setBundelInfo
     * and into each next-chunk request, so the remote app can tell which service is asking.
     */
    private final String NameService =  this.getClass().getName();

    /**
     * Public and static so it can be read without a reference to the instance; set true in
     * onCreate and false in onDestroy.
     */
    public static volatile boolean isRunning = false;


    /**
     * Static guard shared by onCreate and startWebServer: while true, onCreate skips binding and
     * timers and startWebServer does nothing. Only finishService resets it, after stopping the
     * server.
     */
    private static boolean isStarted = false;
    private WebServer webServer;
    private BroadcastReceiver broadcastReceiverNetworkState;
    private DataService service;

    /**
     * Messenger to the remote app. It is set in onServiceConnected and cleared on disconnect or in
     * wahrscheinlich_vom_Anwender_gestartet; while it is null, send_to_sytaVik logs and drops
     * every message.
     */
    private Messenger messenger_sytaVik;
    /**
     * Counts firings of the parameter re-check timer and is tested before it is incremented.
     * Trace: values 0 to 3 pass the test (3 > 3 is false); on the fifth firing 4 > 3 ends the
     * service. With the first check at 10 s and retries every 2 s, that is about 18 s after
     * onCreate unless parameters arrive first.
     */
    private int countVersuche = 0;

    /**
     * Main-looper Handler with IncomingHandler as its callback. It receives both the remote app's
     * messages, through messenger, and this class's own delayed timer messages; finishService
     * empties it and sets it to null.
     */
    private Handler handler;

    /**
     * Binding to the remote app's service; created in the constructor and used for both
     * bindService and every unbindService call.
     */
    private final ServiceConnection connection;
    /**
     * Wraps handler; its binder is returned from onBind and it is set as replyTo on every outgoing
     * message. finishService sets it to null, and onDestroy uses that to tell whether teardown has
     * already run.
     */
    private Messenger messenger;
    /**
     * Collects the JSON parameter chunks in arrival order. A new builder is made when chunk 0
     * arrives, and it is set to null after a successful parse.
     */
    private StringBuilder jsonpar;

    /**
     * Number of the last chunk accepted; each later chunk must carry exactly this value plus one.
     */
    private int  bundleNumber ;

    /**
     * Web server port, -1 until parameters arrive; startWebServer refuses any value of 0 or less.
     */
    private int port = -1;

    /**
     * Watchdog rounds sent without a reply since the last answer; reset to 0 whenever the remote
     * app answers.
     */
    private int anzahlVonNichtEmpfangenenWatschdogs = 0;

    private WatchDog watchDog;

    /**
     * Created by showNotification and reused to re-post the same notification id with new text,
     * color or action titles; it is null until showNotification runs.
     */
    private NotificationCompat.Builder builder;
    /**
     * Version text shown in the notification title; onStartCommand overwrites it from the
     * "VERSION" extra of each start intent.
     */
    private String version = "unbekannt";

    /**
     * Creates handler, messenger and connection in the constructor, before onCreate, so the binder
     * and the connection exist as soon as the instance does.
     */
    public ServiceFramework() {
        this.handler = new Handler(Looper.getMainLooper(), new IncomingHandler());
        this.messenger = new Messenger(handler);
        this.connection = new RemoteServiceConnection();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        MainApplication.setLoggerLevel("INFO");

        Logger.info(TAG_Class + "onCreate");

        // The watchdog gets this handler and the message code it posts when the service should
        // end; that code is handled in IncomingHandler.
        watchDog = new WatchDog(getApplicationContext(),handler,WHAT__WastchDog____nach__EXTERN_beenden);

        if (isStarted)
            return;

        initBroadcastReceiverNetworkStateChanged();
        createNotificationChannel();

        if (!bind_to_Service()){
            this.intentToActivty("kein_sytavik");
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_sytaVik_nicht_vorhanden, 40000);
            Logger.error( TAG_Class + "sytaVik nicht vorhanden" );
        }
        else {
            // wenn nach einiger Zeit keine Parameter empfangen werden, erneut anfordern
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte, 10000 );
            // Watchdog zu sytaVik anstoßen
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog,10000);
            // an den WatchDog Service binden
            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_Timer_an_Watchdog_anmelden,25000);
        }
    }

    /**
     * Needed below API 24, where only the boolean overload exists; true also removes the
     * notification.
     */
    private void stopForeground_KleinerSDK24() {
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        Logger.info("onDestroy");
        // stopped without finishService (action StopService, onUnbind): release the server, receiver and bindings
        if (messenger != null)
            finishService();
    }

    /**
     * Called by the system when a foreground service type runs past its time limit. Passing false
     * skips watchDog.abmelden but still runs the rest of the teardown.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        Logger.warn("onTimeout: type={}   reason={}   (System-Timeout)", startId, fgsType);
        finishService(false); // Ressourcen sauber beenden
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        }

        final String action = intent.getAction();

        Bundle b = intent.getExtras();
        this.version = b==null? "unknown"  : b.getString("VERSION" ,"unknown");


        if (action != null) {
            switch (action) {
                // START_NOT_STICKY keeps the system from restarting the service after stopSelf.
                case ACTION.STOP_Service:
                    Logger.info(TAG_Class + "stop service.");
                    stopSelf();
                    return Service.START_NOT_STICKY;

                case ACTION.STARTFOREGROUND_ACTION:

                    Logger.info(TAG_Class + "start service.");
                    // showNotification must run first: it creates builder, which startForeground
                    // then builds.
                    showNotification();
                    startForeground( NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());
                    break;

                case ACTION.STOPFOREGROUND_ACTION:
                    Logger.info(TAG_Class + "stop Forground service.");

                    // Below API 24 the boolean form is used. Otherwise STOP_FOREGROUND_DETACH
                    // leaves the notification in place, and finishService cancels it and exits the
                    // process.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        stopForeground_KleinerSDK24();
                    } else
                        stopForeground(STOP_FOREGROUND_DETACH);
                    finishService();
                    break;

                case ACTION.ACTION_Show_Website:

                    final String ipadresse = String.format(Locale.US, "http://%s:%d", getLocalIpAddress(), port);
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                    // NEW_TASK is required to start an activity from a service context; CLEAR_TASK
                    // replaces any existing task of the viewer.
                    openURL.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    openURL.setData(Uri.parse(ipadresse));
                    startActivity(openURL);
                    break;

                case ACTION.ACTION_COPY_LOGGER_FILES:

                    // Copying runs only above API 30, matching the notification, which offers this
                    // action only there. The action title turns into the OK text at once, and a
                    // timer changes it back 1 s later.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        setColorTextFromNotification(getString(R.string.notification_text_copy_Logger_Files_OK),ContextCompat.getColor(this, R.color.colorFileTansferPush));
                        // Trace auf außen kopieren java.io.File.listFiles : throws permission exception if no permission.
                         String logbackLogHome = System.getProperty(getString( R.string.key_LogHome));

                        final File logdatei = new File(logbackLogHome);

                        new Files_sytaVik_PlugIn(getApplicationContext()).copyLoggerFiles(logdatei.listFiles());

                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Notification,1000);
                    }

                       break;
            }
        }

        return Service.START_REDELIVER_INTENT;

    }

    /**
     * Sets the notification color and renames the copy-logs action to text. The match accepts
     * either copy-logs title, so the same method switches to the OK text and back again; the
     * website action is never renamed. It reads builder.mActions, the builder's public action
     * list. The notification is re-posted only when POST_NOTIFICATIONS is granted.
     */
    private void setColorTextFromNotification(String text, int color) {

        builder.setColor(color);

        for (NotificationCompat.Action actions : builder.mActions){
            if (actions.title.toString().equals(getString(R.string.notification_text_copy_Logger_Files)) ||
                    actions.title.toString().equals(getString(R.string.notification_text_copy_Logger_Files_OK))
            ){
                actions.title = text;
            }
        }
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            notificationManager.notify( NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());
        }else {
            Logger.error( TAG_Class + "Permission POST_NOTIFICATIONS fehlt");
        }

    }


    @Override
    public IBinder onBind(Intent intent) {

        String anwender = intent.getStringExtra(Kennung_Extras);

        Logger.info("onBind von: {}",  anwender);
        intentToActivty("beenden");
        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog,10000);

        return messenger.getBinder();
    }


    @Override
    public boolean onUnbind(Intent intent ) {
        Logger.info("Application " + "onUnbind keiner mehr am Service gebunden");

        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                Logger.info("Application onUnbind  Package: {}  data:{}  Identifier:{} xyyx",
                        intent.getPackage(),
                        intent.getDataString(),
                        intent.getIdentifier()
                );
            else  Logger.info("Application onUnbind  Package: {}  data:{} xyyx",
                        intent.getPackage(),
                        intent.getDataString()
                );
        }
        else Logger.info("Application " + "onUnbind  ohne  Package xyyx");


        stopSelf();
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.info("Application " + "onRebind");
        if (intent != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                Logger.info("Application onRebind  Package: {}  data:{}  Identifier:{}  xyyx",
                        intent.getPackage(),
                        intent.getDataString(),
                        intent.getIdentifier()
                );
            else Logger.info("Application onRebind  Package: {}  data:{}  xyyx",
                        intent.getPackage(),
                        intent.getDataString()
                );

        }
        else Logger.info("Application " + "onRebind  ohne  Package  xyyx");
    }


    /**
     * Launches MainActivity by sending a PendingIntent at once; the "Framework" extra carries the
     * message. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an existing matching
     * PendingIntent, so the latest message is the one sent. FLAG_IMMUTABLE meets the API 31 rule
     * that mutability be stated.
     */
    private void intentToActivty(String nachricht ) {
    // start Activity direkt

        Intent activityIntent = new Intent(getApplicationContext(), MainActivity.class); //sonst fehlt Context zum starten
        activityIntent.putExtra("Framework", nachricht);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger.warn("PendingIntent.CanceledException {}", e.toString());
        }
    }

    /**
     * Binds explicitly by package and class name, with the identification bundle as extras. It
     * returns true only when bindService accepts the request; the binder itself arrives later in
     * RemoteServiceConnection.onServiceConnected. AUTO_CREATE starts the remote service if needed,
     * IMPORTANT raises its priority, and ALLOW_OOM_MANAGEMENT lets the system reclaim it under
     * memory pressure.
     */
    public boolean bind_to_Service (){
        // jetzt verbinden wir uns mit sytaVik
        Intent i = new Intent();
        i.setClassName("com.sytavik.sytavik", "com.sytavik.sytavik.Service_externe_Apps");
        i.putExtras(setBundelInfo());
        try {
            // BIND_AUTO_CREATE = 1;  , BIND_IMPORTANT = 64; , BIND_ALLOW_OOM_MANAGEMENT = 8;
            int flags = Context.BIND_AUTO_CREATE
                    | Context.BIND_IMPORTANT
                    | Context.BIND_ALLOW_OOM_MANAGEMENT;

            if (bindService(i, connection, flags)) {
                Logger.info( " verbinde mit sytaVik xyyx");

            } else {
                Logger.error( " konnte nicht an sytaVik gebunden werden (bindService=false) xyyx");
                return false;
            }
        } catch (SecurityException se) {
            // SecurityException: Not allowed to bind to service / Permission fehlt.
            Logger.error(" SecurityException beim Binden: {} xyyx", String.valueOf(se));
            return false;

        } catch (IllegalArgumentException iae) {
            // IllegalArgumentException: Service not found/exported/Intent falsch adressiert
            Logger.error(" IllegalArgumentException (Klassenname/Visibility?): {} xyyx", String.valueOf(iae));
            return false;

        } catch (Exception ex) {
            // Catch-All
            Logger.error(" Fehler beim Binden: {} xyyx", String.valueOf(ex));
            return false;
        }

        return true;
    }


    /**
     * Default teardown, which also signs off from the watchdog.
     */
    public void finishService() {
        finishService(true);
    }
    /**
     * The order matters. stopWebServer runs while isStarted is still true, because it returns
     * early otherwise. Clearing the handler queue cancels every pending timer, and System.exit(0)
     * ends the whole process, so static fields start fresh on the next launch. The flag decides
     * only whether the watchdog is signed off.
     */
    public void finishService(boolean send_de_regristrieren) {
        Logger.info(TAG_Class + "finish service");

        if (watchDog != null && send_de_regristrieren)
            watchDog.abmelden();
        // WEB Server zuerst beenden
        stopWebServer();

        isStarted = false;

        // The receiver exists only if onCreate got past the isStarted check; the null test covers
        // instances that returned early.
        if (broadcastReceiverNetworkState != null) {
            unregisterReceiver(broadcastReceiverNetworkState);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel( NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer );

        // unbindService throws IllegalArgumentException when the connection is not bound, for
        // example after a failed bind; the catch only logs it.
        try{
            if(connection != null) {
                Logger.info(TAG_Class+ "close connection");
                unbindService( connection );
            }
        }catch (Exception e) {
            Logger.error(TAG_Class+ "exception at unbind connection, e:{}" , String.valueOf(e));
        }

        if(handler != null) {
            try {
                handler.removeCallbacksAndMessages( null );
                handler  = null;
            }catch (Exception e) {
                Logger.error(TAG_Class+ "exception at close handler, e:{}", String.valueOf(e));
            }

        }
        stopSelf();
        this.messenger = null;

        System.exit( 0 );
    }



    /**
     * Casts the SLF4J root logger to its Logback type to change the level at runtime. Logback's
     * Level.toLevel falls back to DEBUG for names it does not know.
     */
    private void setLoggerLevel(String levelName) {
        ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        if (rootLogger != null) {
            rootLogger.setLevel(Level.toLevel(levelName));
        }
    }

    /**
     * From API 26 a notification needs a channel. onCreate creates it before any start command can
     * post the foreground notification; IMPORTANCE_LOW posts it without sound.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NOTIFICATION_ID.NOTIFICATION_Channel_ID;
            String channelName = getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel( channel );
        }
    }

    /**
     * Builds the notification into builder. The content text shows only the address, because the
     * port is unknown until parameters arrive. The tap opens MainActivity; FLAG_MUTABLE is given
     * from API 31, where a mutability flag is required.
     */
    private void showNotification() {

        final Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.setPackage(getPackageName());
        int MUTABLE_FLAG = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MUTABLE_FLAG = PendingIntent.FLAG_MUTABLE;
        }

        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, MUTABLE_FLAG);


        builder = new NotificationCompat.Builder(this, NOTIFICATION_ID.NOTIFICATION_Channel_ID)
                .setContentTitle(getString(R.string.app_name) +  " V"+ version)
                .setTicker(getString(R.string.notification_ticker))
                .setSound(null)
                .setSilent(true)
                .setContentText(String.format(getString(R.string.notification_text_Main), getLocalIpAddress()))
                .setSmallIcon(R.drawable.ic_logo_sytavik_schwarz_weiss)
                .setColor(ContextCompat.getColor(this, R.color.colorknXpressoGruen))
                .setContentIntent(contentIntent);

        try {
            // Decoding or scaling the bitmap can throw. The catch then leaves builder usable, with
            // no large icon and no actions.
            final Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notication_big);
            final Bitmap destBitmap = Bitmap.createScaledBitmap(srcBitmap, 128, 128, false);
            builder.setLargeIcon(destBitmap);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // Aktionen in der Notification ab Android 8.0
             // One Intent object serves both actions. The first PendingIntent is registered before
             // setAction changes it, and because the actions differ the two are different intents,
             // so sharing request code 0 does not make them collide.
             Intent ConvertIntent = new Intent(this, ServiceFramework.class);
             ConvertIntent.setAction(ACTION.ACTION_COPY_LOGGER_FILES);
             ConvertIntent.setPackage(getPackageName());

             PendingIntent pendingIntent_copyLoggerFiles;
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                 pendingIntent_copyLoggerFiles = PendingIntent.
                         getService(this, 0, ConvertIntent, PendingIntent.FLAG_MUTABLE);

             } else{
                 pendingIntent_copyLoggerFiles = PendingIntent.
                         getService(this, 0, ConvertIntent, 0);
             }
             NotificationCompat.Action action = new NotificationCompat.Action(null,getString( R.string.notification_text_copy_Logger_Files),pendingIntent_copyLoggerFiles);
             // The action is built on API 26 and up but added only above API 30, where
             // onStartCommand really copies the files.
             if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)   // kopiert wird erst ab Android 12
                 builder.addAction(action);


             ///////////////////////// on click website ////////////////////

             ConvertIntent.setAction(ACTION.ACTION_Show_Website);
             PendingIntent pendingIntent_showWebsite;
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                 pendingIntent_showWebsite = PendingIntent.
                         getService(this, 0, ConvertIntent, PendingIntent.FLAG_MUTABLE);

             } else{
                 pendingIntent_showWebsite = PendingIntent.
                         getService(this, 0, ConvertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
             }
             // Tapping this action sends ACTION_Show_Website back to onStartCommand, which opens
             // the server URL in a viewer.
             NotificationCompat.Action actionWebsite = new NotificationCompat.Action(null,getString( R.string.notification_text_show_Website),pendingIntent_showWebsite);
             builder.addAction(actionWebsite);
         }
        } catch (Exception e) {
            Logger.error( TAG_Class +"bei setLageIcon beim Notification bilder  e:{}", String.valueOf(e) );
        }

    }

    /**
     * From API 33 the PackageInfoFlags overload is used. Returns null when the package is not
     * found, which makes the caller's requireNonNull throw.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(),
                        PackageManager.PackageInfoFlags.of(0));
            else packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("cannot get package name. e: {}", String.valueOf(e));
        }
        return packageInfo;
    }

    /**
     * Runs when the binding dies or the remote service returns a null binder. The unbind is queued
     * on a new main-looper Handler, not on handler, so finishService's queue clearing cannot
     * cancel it. Any exception from it is ignored. Clearing messenger_sytaVik makes later sends
     * drop their messages.
     */
    private void wahrscheinlich_vom_Anwender_gestartet() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), Toast.LENGTH_LONG).show();
        if (connection != null) {
            new Handler(Looper.getMainLooper() ).postDelayed(() -> {
                try { unbindService( connection ); } catch (Exception ignoredException){}
                // Dieser Teil wird nach 1000ms ausgeführt
            }, 1000 ); } // 1000 Millisekunden = 1 Sekunde

        messenger_sytaVik = null;

    }

    /**
     * Starts the Web Server (if not yet started)
     */
    private void startWebServer(Parameter_WEB_Wert parameter) {
        if (isStarted)
            return;

        try {
            if (port <= 0) {
                throw new Exception();
            }

            AssetManager assetManager = getAssets();
            service = new DataService(parameter, this);

            webServer = new WebServer(port, assetManager, service);
            if (!webServer.isAlive()) {
                webServer.buildPage();
                webServer.start();
                isStarted = true;
            }

            Logger.info("start web server succeeded, port= {}.", port);

        } catch (Exception ex) {
            Logger.error("start web server failed: {}, port= {}.", ex, port);
        }

    }

    /**
     * Stops the Web Server (if running)
     */
    private void stopWebServer() {
        if (!isStarted) return;
        if (webServer != null) {
            webServer.stop();
            webServer = null;
        }
    }

    /**
     * Listens for the connectivity change broadcast and only logs whether a connection exists; the
     * web server is neither restarted nor changed. The receiver is registered from onCreate and
     * unregistered in finishService.
     */
    private void initBroadcastReceiverNetworkStateChanged() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);

        broadcastReceiverNetworkState = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action != null) {
                    if (action.equals( ConnectivityManager.CONNECTIVITY_ACTION)) {
                        Logger.info(TAG_Class + "connection to network has been changed: {}", intent.getStringExtra(ConnectivityManager.EXTRA_REASON));
                        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                        if (noConnectivity) {
                            Logger.error(TAG_Class + "no internet connection.");
                        } else {
                            Logger.info(TAG_Class + "internet connection established.");
                        }
                    }
                }
            }
        };

        super.registerReceiver(broadcastReceiverNetworkState, intentFilter);
    }

    /**
     * Handles both the remote app's messages and this service's own delayed timer messages on the
     * main thread. The outer catch logs any exception so one bad message cannot crash the service,
     * and returning true stops Handler from handling the message again.
     */
    private class IncomingHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            try {
                Bundle b;
                Message m;

                switch (msg.what) {
                    case WHAT__EXTERN________von__APP_beenden:
                        Logger.info( "stop web service." );
                        finishService();
                        break;

                    case WHAT__sytaVik_____nach_EXTERN_set_all_Parameter:
                        // A parameter chunk arrived, so the pending re-check is removed, which
                        // ends the retry loop unless it is queued again.
                        handler.removeMessages(WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte);
                        Logger.info("got parameter.");

                         Parameter_WEB_Wert parameter = null;

                            Bundle query = null;

                            if (msg.obj != null)
                                query = (Bundle) msg.obj;
                            else {
                                Logger.error("Message WHAT__sytaVik_____nach_EXTERN_set_Parameter empfangen aber obj");
                                return true;
                            }


                            // Bundle.getInt returns 0 for a missing key, so a bundle without a
                            // number counts as the first chunk. The logger level, WARN when
                            // absent, is applied on every chunk.
                            int all_Parameter_number_Bundel = query.getInt(BUNDEL_all_Parameter_Anzahl_Bundel_nummer);
                            int all_Parameter_length = query.getInt(BUNDEL_all_Parameter_laenge);
                            String logger_Level = query.getString(BUNDEL_Logger_Level, "WARN");
                            setLoggerLevel(logger_Level);

                            // Chunk 0 resets the counter and the buffer. Any other chunk must
                            // equal bundleNumber plus one; otherwise the method returns without
                            // asking for the next chunk.
                            if (all_Parameter_number_Bundel == 0 ){ // start im Senden der Bundel
                                bundleNumber = 0 ;
                                jsonpar = new StringBuilder(  1048575 );
                            }
                            else  if  (all_Parameter_number_Bundel != ++bundleNumber) {
                                Logger.error("Service_WebServer : bundles are not in the right order.");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error ), Toast.LENGTH_LONG).show();
                                return true;
                            }

                            Logger.info("Service_WebServer : bundle#= {}, total length= {}.", all_Parameter_number_Bundel, all_Parameter_length);
                            jsonpar.append( query.getString(BUNDEL_all_Parameter));
                            // A transfer is complete when the buffer length, in UTF-16 chars,
                            // equals the announced total. Example: a total of 2500 sent as 1000,
                            // 1000 and 500 chars reaches 1000, 2000, then 2500 and is parsed on
                            // chunk 2; the first two chunks each request the next one.
                            if( all_Parameter_length == jsonpar.length()){
                                try {
                                    // A parse failure shows the error toast and opens the remote
                                    // app's store page through a market URI. NEW_TASK is needed
                                    // because the activity is started from a service context.
                                    parameter = Parameter_WEB_Wert.fromJson( jsonpar.toString());

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error ), Toast.LENGTH_LONG).show();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error ), Toast.LENGTH_LONG).show();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Parameter_Error ), Toast.LENGTH_LONG).show();

                                    Logger.error("Service_WebServer : Wahrscheinlich falsche Version von sytaVik  e:{}",String.valueOf(e) );
                                    // Parameter kaputt, den Anwender zum Update von sytaVik bringen


                                    Intent googleplay = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.sytavik.sytavik"));
                                    googleplay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(googleplay);

                                    return true;
                                }
                                // Clears the transfer state so the next chunk 0 starts from
                                // scratch.
                                jsonpar = null;
                                bundleNumber = 0;

                                if (parameter != null) {
                                     // The port must be set before startWebServer, which rejects
                                     // values of 0 or less.
                                     port = parameter.lWEB_Parameter_Allgemein.WEB_Server_Port;

                                    startWebServer(parameter);
                                    builder.setContentText(String.format(getApplicationContext().getString(R.string.notification_text_Main), getLocalIpAddress() + ":" + port));

                                    final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                                    int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS);
                                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                        notificationManager.notify( NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());
                                    }else {
                                        Logger.error( "Permission POST_NOTIFICATIONS fehlt");
                                    }
                                    notificationManager.notify( NOTIFICATION_ID.NOTIFICATION_Channel_ID_integer, builder.build());

                                    // refresh stays true until the refresh timer fires 11 s later
                                    // and sets it back to false.
                                    webServer.refresh = true;
                                    handler.sendEmptyMessageDelayed(WHAT__EXTERN________von__Timer_Refresh, 11000);
                                    // Tells the remote app that the server is ready to receive
                                    // object values.
                                    send_to_sytaVik( Message.obtain( null, WHAT__sytaVik_____von__EXTERN_bereit_zum_empfangen_von_Objektwerten_Web_Server));
                                }
                                else {
                                    Logger.error("parameters could not received.");
                                }

                            } else {
                                // nächstes Bundel anfordern
                                b = new Bundle();
                                // Not complete yet: asks for the next chunk with a bundle that
                                // identifies this app and service.
                                b.putString(BUNDEL_APP_Name, getResources().getString(R.string.app_name));
                                b.putString(BUNDEL_Package_Name, getPackageName());
                                b.putString(BUNDEL_Service_Name,NameService);
                                m = Message.obtain( null, WHAT__sytaVik_____von__EXTERN_get_all_Parameter_next_Bundle, b );
                                send_to_sytaVik( m );
                                break;
                            }

                            break;

                    case WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte:
                        // Retry loop started by onCreate: while parameters are missing it asks
                        // again every 2 s and ends the service after the fifth firing, as traced
                        // at countVersuche.
                        if (countVersuche++ > 3) {
                            Logger.error(TAG_Class + "service can only be started by sytaVik.");
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), Toast.LENGTH_LONG).show();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), Toast.LENGTH_LONG).show();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), Toast.LENGTH_LONG).show();

                            finishService();
                        } else {
                            Logger.info( TAG_Class + "load again Parameter." );
                            // The retry uses the get_Parameter code, not the get_all_Parameter
                            // code sent from onServiceConnected.
                            m = Message.obtain( null, WHAT__sytaVik_____von__EXTERN_get_Parameter, setBundelInfo() );
                            send_to_sytaVik( m );
                            // nach 2 sec nochmals versuchen Parameter zu bekommen
                            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_ueberpruefen_APP_gestarte,2000);
                        }

                        break;

                    // The end marker needs no action, because completion is found by comparing
                    // lengths.
                    case WHAT__sytaVik_____von__EXTERN_set_parameter_end:
                        break;

                    case WHAT__sytaVik_____nach_EXTERN_set_WEB_Server_Text:
                        // msg.arg1 selects which value is updated and the bundle carries its text.
                        // This needs service, which exists only after startWebServer has run;
                        // otherwise the outer catch logs the error.
                        b = (Bundle) msg.obj;
                        String s = b.getString(BUNDEL_Text_String_nach_Extern_von_sytaVik);
                        service.updateValue(msg.arg1, s);
                        break;

                    case WHAT__sytaVik_____nach_EXTERN_WEB_Server_eingeschraenkte_Version:
                        // Limits the page to the allowed number of elements, rebuilds it and opens
                        // a new 11 s refresh window.
                        b = (Bundle) msg.obj;
                        int erlaubteElemente = b.getInt(BUNDEL_WEB_SERVER_Anzahl_erlaubter_Elemente);
                        webServer.setNumElements(erlaubteElemente);
                        webServer.buildPage();
                        webServer.refresh = true;
                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________von__Timer_Refresh, 11000);
                        break;

                    case WHAT__EXTERN________nach_Timer_an_Watchdog_anmelden:
                        // Queued 25 s after onCreate.
                        watchDog.bind_to_WatchDog();
                        break;

                    // The watchdog posts this code when the service should end.
                    case WHAT__WastchDog____nach__EXTERN_beenden:

                        Logger.info( "stop web service durch Watchdog." );
                         finishService();
                        break;

                    // Queued 40 s after a failed bind: it shows the activity once more and then
                    // ends the service.
                    case WHAT__EXTERN________nach_EXTERN_Timer_sytaVik_nicht_vorhanden:
                        intentToActivty( "kein_sytavik" );
                        finishService();
                        break;

                    case WHAT__sytaVik_____von__EXTERN_set_Logger_Level:
                        b = (Bundle) msg.obj;
                        String level = b.getString(BUNDEL_Logger_Level);
                        // Logged at error level, so the line appears whatever level is active when
                        // it runs.
                        Logger.error( TAG_Class + "Logger Level to Level: {}", level );

                        MainApplication.setLoggerLevel(level);
                        break;


                    // Ends the refresh window opened 11 s earlier.
                    case WHAT__EXTERN________von__Timer_Refresh:
                       webServer.refresh = false;
                        break;

                    // Fires 1 s after a log copy and sets the action title and color back.
                    case WHAT__EXTERN________nach_EXTERN_Timer_Notification:
                        setColorTextFromNotification(getString(R.string.notification_text_copy_Logger_Files),ContextCompat.getColor(getApplicationContext(), R.color.colorknXpressoGruen));
                        break;

                    case WHAT__EXTERN________nach_EXTERN_Timer_Watchdog:
                        // Watchdog an sytaVik senden und auf die Antwort warten
                        send_to_sytaVik( Message.obtain( null, WHAT__sytaVik_____von__EXTERN_Watchdog, 0, 0));
                        if (handler.hasMessages(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt))
                            handler.removeMessages(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt);
                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt, 22000);
                        break;

                    case WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt:

                        // The counter is tested before it is incremented. With no replies, the
                        // deadlines at 22 s and 44 s after the last ping send a fresh ping
                        // (counter 0 then 1), and at 66 s 2 < 2 fails and the service ends.
                        if (anzahlVonNichtEmpfangenenWatschdogs++ <2 ) {
                            Logger.error(TAG_Class+ "sytaVik send Watchdog count: {}" , anzahlVonNichtEmpfangenenWatschdogs);
                            send_to_sytaVik( Message.obtain( null, WHAT__sytaVik_____von__EXTERN_Watchdog, 0, 0));
                            handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog_gesamt, 22000);
                    }
                        else {
                            Logger.error(TAG_Class+ "sytaVik does not respond, close service.");
                            finishService();
                        }
                        break;

                    case WHAT__sytaVik_____nach_EXTERN_Watchdog:
                        // A reply clears the missed count and schedules the next ping 10 s later.
                        anzahlVonNichtEmpfangenenWatschdogs = 0;
                        handler.sendEmptyMessageDelayed(WHAT__EXTERN________nach_EXTERN_Timer_Watchdog, 10000);
                        break;


                    default:
                        Logger.error( TAG_Class +"unknown message:{}", msg.what );
                }
            } catch (Exception e) {
                Logger.error( TAG_Class +"exception in message handler:{}   e:{}", msg.what, e.toString() );
            }
            return true;
        }
    }

    /**
     * The connection callbacks run on the main thread and fill or clear messenger_sytaVik for
     * send_to_sytaVik.
     */
    private class RemoteServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once the binder is here, the first full parameter request goes out with this app's
            // versionName added to the identification bundle; requireNonNull throws if the package
            // info could not be read.
            messenger_sytaVik = new Messenger(service);
            Logger.info( TAG_Class + "connected to sytaVik");

            Bundle b = setBundelInfo();
            b.putString(BUNDEL_APP_Version, Objects.requireNonNull(getPackageInfo()).versionName);
            send_to_sytaVik( Message.obtain( null, WHAT__sytaVik_____von__EXTERN_get_all_Parameter, b ) );

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger_sytaVik = null;
            Logger.info("Disconnected to sytaVik");

        }

        @Override
        public void onBindingDied(ComponentName name) {
            Logger.error("BindingDied to sytaVik");
            wahrscheinlich_vom_Anwender_gestartet();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Logger.error("onNullBinding xyyx"  );
            wahrscheinlich_vom_Anwender_gestartet();
        }
    }



    /**
     * Send data to local instance of sytaVik (remote, on device)
     *
     * @param message the message to be send.
     */
    void send_to_sytaVik(Message message) {
        try {
            if (messenger_sytaVik != null) {
                message.replyTo = messenger;
                messenger_sytaVik.send( message );
            } else {
                Logger.error(TAG_Class + "no messenger.");
            }
        } catch (RemoteException e) {
            Logger.error( TAG_Class +"sending to sytaVik :{}, e:{}", message.what, e.toString() );
        }
    }


    /**
     * Gets the local IP address in use (best guess).
     *
     * @return local IP address, or an empty string if no address found
     */
    static String getLocalIpAddress() {
        try {
            for (NetworkInterface lNetInf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress lAddr : Collections.list(lNetInf.getInetAddresses())) {
                    if (!lAddr.isLoopbackAddress()) {
                        String lIP = Objects.requireNonNull(lAddr.getHostAddress()).toUpperCase();
                        if (!lAddr.isLoopbackAddress() && lAddr instanceof Inet4Address) {
                            return lIP;
                        }
                    }
                }
            }
        } catch (Exception lEx) {
            Logger.error("cannot determine local ip address: {}", String.valueOf(lEx));
        }
        return "";
    }
    /**
     * Builds a new bundle on each call, so callers such as onServiceConnected can add their own
     * keys without changing later requests.
     */
    private Bundle setBundelInfo() {
        Bundle b = new Bundle();
        b.putString(BUNDEL_APP_Name,getResources().getString(R.string.app_name));
        b.putString(BUNDEL_Package_Name, getPackageName());
        b.putString(BUNDEL_Service_Name,NameService);
        return b;
    }

}
