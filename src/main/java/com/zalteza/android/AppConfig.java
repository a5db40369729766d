/*
 * Mutable static settings shared across the app; server requests are built as uriPrefix plus a
 * path, such as "update" for the version check or "splash" for the splash image.
 */
package com.zalteza.android;

/**
 * Built-in settings. SplashActivity overrides uriPrefix with the saved "UriPrefix" setting, and
 * invite and versionName with the values it reads at launch.
 */
public class AppConfig {

    /** Prefix of every server request, e.g. uriPrefix + "splash". */
    public static String uriPrefix = "http://api.dialer.example/";
    public static String versionName = "1.0.0";
    /**
     * SplashActivityTest expects this value saved as "DfineInvite" on first launch, so changing it
     * changes that test.
     */
    public static String invite = "5";
    public static String projectAuthority = "com.hcsql.shengqiandianhua.provider";
    public static boolean directPhone = false;
    public static String phoneNumbPathName = "phonenumber.dat";
    public static String phoneNumberUrl = "http://s.dialer.example/phonenumber";
    public static String kcTag = "kc";
    public static String goMainAction = "com.zalteza.android.gomain";
    public static boolean submitMac = false;
    public static boolean openDetectionServer = false;
    public static String phoneNumbTempPath = "/hcupdate/phonenumber.tmp";
    public static String sdPhoneNumberPath = "/hcupdate/phonenumber.dat";
}
