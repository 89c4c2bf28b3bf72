package com.tallavan.travel.config;

/**
 * Server addresses and switches. Every address derives from the Java system property
 * "travel.server" (the backend root, ending with "/"), so a start command or a test points the app
 * at its own server. The file-server URLs are the defaults that MainActivity.setVersion would
 * otherwise fill from the server's common.FileServer.
 */
public final class Config {
    /** Host root; the file server lives under "fileserver/". */
    public static String URL = System.getProperty("travel.server", "http://127.0.0.1:18080/");
    /** API root: action/cmd requests post here, REST calls append "rest/...". */
    public static String BASE_URL = URL;
    public static String UPLOAD_URL = URL + "fileserver/";
    public static String RESOURCE_URL = UPLOAD_URL + "f?isThumb=1&f=/etour/type//";
    public static String PICRETHUMBSOURCE_URL = UPLOAD_URL + "f?isThumb=1&width=700&height=300&f=/etour/line/";
    public static String PICRESOURCE_URL = UPLOAD_URL + "f?f=/etour/line/";
    public static String HEAD_URL = UPLOAD_URL + "f?isThumb=1&width=100&height=100&f=/etour/wx/head/";
    public static String IMAGERESOURCE_URL = UPLOAD_URL + "f?f=/";
    public static String SHARE_URL = BASE_URL + "share.jsp?s=";

    /** 1 = app-store review mode: commissions, rewards and ads are hidden. */
    public static int INSURANCE_AUDIT = 0;
    public static int INSADVBEGIN;
    public static int INSADVEND;
    public static int INSADVPERIOD;

    /** Tab titles of the travel-line pager: recommended lines, this shop's lines. */
    public static final String[] INDEX_TITLES = {"推荐线路", "本店线路"};

    /** Face-identity credentials, the same set that IdentificationActivity gives idcertification.UserInfo. */
    /** Held by the sender and the receivers of the chat message broadcasts. */
    public static final String MESSAGE_PERMISSION = "com.tallavan.travel.permission.MESSAGE";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /** Validity of a face-identity signature, in seconds. */
    public static final int EFFECTIVE_DURATION = 30 * 60;

    private Config() {
    }
}
