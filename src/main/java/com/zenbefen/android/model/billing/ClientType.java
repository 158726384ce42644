/*
 * Client kinds, each with a display label; parse turns a name into a constant, ignoring case.
 */
package com.zenbefen.android.model.billing;

public enum ClientType {

    ANDROID("android"),
    IOS("iOS"),
    WEB("web"),
    HTTPS_API("Https API"),
    AUTOMATION("automation"),
    ALEXA("Alexa"),
    GOOGLE_HOME("Google Home"),
    OTHER("unknown");

    public final String label;

    ClientType(String label) {
        this.label = label;
    }

    public static ClientType parse(String clientTypeStr) {
        // A null string throws NullPointerException. Only android, ios, web and https api are
        // recognised, and any other text, including the labels of the remaining constants, returns
        // OTHER.
        switch (clientTypeStr.toLowerCase()) {
            case "android" : return ClientType.ANDROID;
            case "ios" : return ClientType.IOS;
            case "web" : return ClientType.WEB;
            case "https api" : return ClientType.HTTPS_API;
            default:return ClientType.OTHER;
        }
    }

}
