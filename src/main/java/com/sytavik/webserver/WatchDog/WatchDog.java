/*
 * Connects this app to an external watchdog service in another package through a pair of
 * Messengers over a bound service, and reacts to the watchdog's commands. bind_to_WatchDog binds
 * to the remote service. Once it is connected, the connection callback stores the remote
 * Messenger, sends a registration and sets angemeldet. Every outgoing message goes through
 * send_to_watchDog, which wraps the String payload together with the app name and version in a
 * Bundle and sets replyTo, so that answers reach IncomingHandler on the main looper. abmelden
 * undoes this: it deregisters, unbinds, clears pending handler messages and launches the
 * watchdog's activity with a finish extra.
 */
package com.sytavik.webserver.WatchDog;

import static com.sytavik.webserver.WatchDog.WatchDog_Konstanten.*;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sytavik.webserver.MainApplication;
import com.sytavik.webserver.R;

public class WatchDog
{
    private final String TAG = "WatchDog : ";

    Context context;
    /**
     * Receives whatExit when the watchdog asks the app to quit. If it is null, that request is
     * only logged.
     */
    Handler handlerPerent;
    int whatExit;
    private String version;

    /**
     * Remote Messenger of the bound service. It is null until onServiceConnected and again after a
     * disconnection, and while it is null send_to_watchDog only logs instead of sending.
     */
    private Messenger messenger_WatchDog;

    /**
     * True from a successful connection until a disconnection or abmelden. abmelden checks it so
     * that a second call sends no second deregistration.
     */
    public boolean angemeldet = false;

    /**
     * Runs IncomingHandler on the main thread, so watchdog replies and the delayed self-messages
     * are handled there. abmelden clears its queue and drops the reference.
     */
    private Handler handler;
    private final Messenger messenger;
    private final ServiceConnection connection;

    public WatchDog(Context context, Handler handler_perent, int whatExit)
    {
        MainApplication.Logger.info("WatchDog : WatchDog instastnziert");

        // The handler must exist before the Messenger, because the Messenger wraps it and every
        // reply to replyTo is dispatched through it.
        handler =  new Handler(Looper.getMainLooper(), new WatchDog.IncomingHandler());
        messenger = new Messenger(handler);
        connection = new WatchDog.RemoteServiceConnection();

        this.context = context;
        this.handlerPerent = handler_perent;
        this.whatExit = whatExit;

        try
        {
            // From API 33 the getPackageInfo overload that takes PackageInfoFlags replaces the
            // deprecated one that takes int flags. Both branches read versionName the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.PackageInfoFlags.of(0));
                version = packageInfo.versionName;
            }
            else
            {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On failure, version stays null and is sent as a null BundleAppVersion value.
            MainApplication.Logger.error("cannot get package name. e{}", e.getMessage());
        }

    }

    //region Header


    void send_to_watchDog(Message message)
     {
         // The caller's String in message.obj is moved into the Bundle under BundleNameValue, and
         // obj is replaced by the Bundle. An obj that is not a String raises ClassCastException,
         // which the last catch logs.
         try
         {
             Bundle bundle = new Bundle();

             bundle.putString(BundleAppName,   context.getString(R.string.app_name));
             bundle.putString(BundleAppVersion, version);
             bundle.putString(BundleNameValue,  (String)message.obj);

             message.obj = bundle;
             // replyTo lets the service answer through the local Messenger, so its replies land in
             // IncomingHandler.
             message.replyTo = messenger;

             if (messenger_WatchDog != null)
                 messenger_WatchDog.send(message);
             else
                 MainApplication.Logger.error( TAG + "could not send to sytaVik, what:{} messenger_sytaVik == null  Error:", message.what);
         }
         catch (RemoteException e)
         {
             MainApplication.Logger.error( TAG + "RemoteException sending to sytaVik Error:f1045  , what:{}  e:{}", message.what, e.toString());
         }
         catch (Exception e)
         {
             MainApplication.Logger.error( TAG + "exception sending to sytaVik  Error:f1046+  , what:{}  e:{}", message.what, e.toString());
         }
     }

    /**
     * Deregisters from the watchdog, then hands control to the watchdog's launcher activity with
     * BundleFinish set to APP. It returns at once when not registered, so repeated calls do
     * nothing.
     */
    public void abmelden()
    {
        MainApplication.Logger.info( TAG + "abmelden entry");

        if (angemeldet == false)
        {
            MainApplication.Logger.info( TAG + "abmelden war nicht angemeldet");
            return;
        }

        angemeldet = false;

        // The app name is the String payload, which send_to_watchDog wraps into the Bundle.
        send_to_watchDog(Message.obtain(null, WatchDog___From___Clint_Abmeldung, context.getResources().getString(R.string.app_name)));

        try
        {
            if (connection != null)
            {
                MainApplication.Logger.info( TAG + "unbind service");
                // Unbinds through the application context, the same context that bind_to_WatchDog
                // binds with. unbindService throws IllegalArgumentException when the connection is
                // not bound, and the catch logs that.
                context.getApplicationContext().unbindService(connection);
            }
        }
        catch (Exception e)
        {
            MainApplication.Logger.error( TAG + "cannot unbind service  Error:f1048+   e:{}", String.valueOf(e));
        }

        try
        {
            // A null token removes every pending callback and message, including a queued Teil_2
            // message that would otherwise bind again.
            handler.removeCallbacksAndMessages(null);
        }
        catch (Exception e)
        {
            MainApplication.Logger.warn( TAG + "Ende WatchDog e:{}", String.valueOf(e));
        }

        handler = null;
        // getLaunchIntentForPackage returns null when the watchdog package is not installed or has
        // no launcher activity, and then nothing is started.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sytavik.sytavik_watchdog");
        if (intent != null)
        {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
            // is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra(BundleFinish, Start_durch_anderes_APP);
            context.startActivity(intent);
        }
    }

    /**
     * Callbacks from bindService that store or clear the remote Messenger and the registration
     * flag.
     */
    private class RemoteServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // This must be set before the registration below is sent, since send_to_watchDog only
            // logs while the remote Messenger is null.
            messenger_WatchDog = new Messenger(service);

            MainApplication.Logger.info( TAG + "connected to sytaVik_WatchDog");
            send_to_watchDog(Message.obtain(null, WatchDog___From___Clint_Anmeldung, context.getPackageName()));
            // Set only after the registration has been sent, so that abmelden can later
            // deregister.
            angemeldet = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            messenger_WatchDog = null;
            MainApplication.Logger.error( TAG + "vom WatchDog getrennt wird nicht mehr überwacht vom WatchDog!!!!!  Error:   ");
            // Cleared, so a later abmelden returns early without sending a deregistration or
            // unbinding.
            angemeldet = false;
        }
    }

    /**
     * Binds through the application context to the watchdog service, named by explicit component.
     * It returns false when bindService reports no match or throws SecurityException or
     * IllegalArgumentException. True only means binding was started, not that the service is
     * connected.
     */
    public boolean bind_to_WatchDog()
    {
        MainApplication.Logger.info( TAG + " bind_to_WatchDog entry");

        if (connection == null)
        {
            MainApplication.Logger.error( TAG + " connection == null");
            return false;
        }

        Context context_temp = context.getApplicationContext();

        Intent in = new Intent();
        in.setComponent(new ComponentName("com.sytavik.sytavik_watchdog", "com.sytavik.sytavik_watchdog.Service_WatchDog"));

        try
        {
            // Flags 0 omit BIND_AUTO_CREATE, so the service is not created by this bind. This is
            // why the timer path launches the watchdog activity first and binds two seconds later.
            if (!context_temp.bindService(in, connection, 0))
            {
                MainApplication.Logger.error( TAG + " could not bind to WatchDog (Service nicht gefunden/disabled)");
                return false;
            }
        }
        catch (SecurityException e)
        {
            MainApplication.Logger.error( TAG + " bind failed: SecurityException: {}", e.getMessage());
            return false;
        }
        catch (IllegalArgumentException e)
        {
            MainApplication.Logger.error( TAG + " bind failed: IllegalArgumentException: {}", e.getMessage());
            return false;
        }

        return true;
    }

    //endregion

    //region subclasses

    private class IncomingHandler implements Handler.Callback {

        /**
         * Handles the watchdog's commands and this handler's own delayed messages. Each path
         * returns true, and an unknown what value throws into the outer catch, where it is only
         * logged.
         */
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {

                    // Asks the parent to shut the app down by sending it whatExit.
                    case WatchDog___To_____Perent_APP_beenden:

                        MainApplication.Logger.error( TAG + "APP soll Watchdog beendet werden");

                        if (handlerPerent != null)
                            handlerPerent.sendEmptyMessage(whatExit);

                        return true;


                   case WatchDog___To_____Clint_Request:

                        // No acknowledge is sent while MainApplication.keineAntwort is true, so
                        // the watchdog then gets no reply.
                        if (!MainApplication.keineAntwort)
                            send_to_watchDog(Message.obtain(null, WatchDog___From___Clint_Acknowledge, context.getResources().getString(R.string.app_name)));

                        return true;


                   // Launches the watchdog's activity with BundleStart set to APP, then queues
                   // Teil_2 on this handler for two seconds later so that the bind happens once
                   // the service is up.
                   case WatchDog___To_____WatchDog_Timer_Start:

                        try
                        {
                            PackageManager packageManager = context.getPackageManager();

                            try
                            {
                                Intent intent = packageManager.getLaunchIntentForPackage("com.sytavik.sytavik_watchdog");

                                if (intent != null)
                                {
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    intent.putExtra(BundleStart, Start_durch_anderes_APP);
                                    context.startActivity(intent);

                                    // nach kurzem Warten dann Anmelden am WatchDog
                                    handler.sendMessageDelayed(Message.obtain(null, WatchDog___To_____WatchDog_Timer_Start_Teil_2, intent), 2000);
                                    return true;
                                }
                                // Without a launch intent, the message is reported as unhandled.
                                return false;
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                // After a failed launch, the code falls back to starting the
                                // Intent carried in msg.obj. If that is not an Intent or cannot be
                                // started, the outer catch of this case logs it.
                                MainApplication.Logger.error( TAG + "on checkWatchDog  ActivityNotFoundException Error:f1047+   e: {}", String.valueOf(ex));
                            }
                            catch (Exception ex)
                            {
                                MainApplication.Logger.error( TAG + "on checkWatchDog  Error:f1047+   e: {}", String.valueOf(ex));
                            }

                            // Ersatzweise das mit der Nachricht übergebene Intent starten
                            context.startActivity((Intent)msg.obj);
                            return true;
                        }
                        catch (Exception ex)
                        {
                            MainApplication.Logger.error( TAG + "on checkWatchDog Error:f1051+  e:{}", String.valueOf(ex));
                            return true;
                        }




                    // Second step of the timer sequence. The bind made here leads to registration
                    // in onServiceConnected once the service connects.
                    case WatchDog___To_____WatchDog_Timer_Start_Teil_2:

                        try
                        {
                            // Versuche am Watchdog anzumelden
                            if (!bind_to_WatchDog()) MainApplication.Logger.error( TAG + "Bind hat nicht funktioniert");
                            return true;
                        }
                        catch(Exception ex)
                        {
                            MainApplication.Logger.error( TAG + "on checkWatchDog Error  e:{}", String.valueOf(ex));
                        }
                        return true;

                    default:
                        // Thrown on purpose into the outer catch, which logs the unknown what and
                        // still reports the message as handled.
                        throw new IllegalStateException("Unexpected value: " + msg.what);
                }
            }
            catch (Exception e)
            {
                MainApplication.Logger.error( TAG + "fatal error: f1052 +, what:{}, e:{}", msg.what, e.toString());
            }
            return true;
        }
    }

    //endregion
}
