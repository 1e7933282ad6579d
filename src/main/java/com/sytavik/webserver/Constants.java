/*
 * Fixed relative path and file name strings, with each directory nested under one shared root
 * prefix.
 */
package com.sytavik.webserver;

class Constants {

    public static final String FILE_NAME_ROOT = "_sytaVik/";

    /**
     * Resolves to "_sytaVik/OEM/", so changing the root moves both directories.
     */
    public static final String DIRECTORY_NAME_IMAGES_OEM = FILE_NAME_ROOT + "OEM/";
    public static final String DIRECTORY_NAME_OVERLAY = FILE_NAME_ROOT + "Overlay/";

    public static final String FILE_NAME_Image_Vorlauf = "sytaVik_Start_Screen.jpg";
    public static final String FILE_NAME_Image_Icon = "sytaVik_Icon.jpg";


}
