/*
 * Copies the given logger files into the public Documents folder, under Constants.FILE_NAME_ROOT
 * followed by the app's package name. Each copy keeps its file name and replaces an older copy of
 * the same name.
 */
package com.sytavik.webserver;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files of the plug-in into the public folder _sytaVik/ under Documents, where the user can
 * open them.
 */
class Files_sytaVik_PlugIn {

    private final Context context;

    Files_sytaVik_PlugIn(Context context) {
        this.context = context;
    }

    /**
     * A null array returns before the folder is created. A file that fails to copy is only logged,
     * and the loop goes on with the next one.
     */
    void copyLoggerFiles(File[] files) {
        if (files == null)
            return;
        File ziel = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                Constants.FILE_NAME_ROOT + context.getPackageName());
        // The return value is not checked: if the folder exists or cannot be made, the copies
        // themselves report the failure.
        ziel.mkdirs();
        for (File file : files) {
            try {
                Files.copy(file.toPath(), new File(ziel, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                MainApplication.Logger.error("copy logger file {} failed: {}", file, String.valueOf(e));
            }
        }
    }
}
