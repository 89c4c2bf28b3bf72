// Stand-in for ShareSDK's Platform (Mob's sign-in and sharing service, which no registry serves):
// a named platform that keeps the account it is signed in with in its PlatformDb.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The content of one share, by key (title, text, url, imagePath, ...). */
    public static class ShareParams extends HashMap<String, Object> {
    }
}
