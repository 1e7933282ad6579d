package com.sytavik.webserver.stubs;

import java.security.Permission;

/**
 * Part of the stand-in host: ServiceFramework.finishService ends the process with System.exit, as
 * Android would kill it. Under Robolectric that would end the JVM that runs the app, so this
 * security manager records the exit and stops it with a SecurityException instead.
 */
public final class ExitTrap extends SecurityManager {

    /** The status of the last System.exit call, or null. */
    public static volatile Integer status;

    public static void install() {
        status = null;
        if (!(System.getSecurityManager() instanceof ExitTrap))
            System.setSecurityManager(new ExitTrap());
    }

    public static void uninstall() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int exitStatus) {
        status = exitStatus;
        throw new SecurityException("System.exit(" + exitStatus + ")");
    }
}
