/*
 * Identifies the device's ROM or brand by running getprop commands and comparing the first line of
 * output with the constants, mostly ignoring case. isMiui and isHuawei test only that their
 * property is non-empty, and isHMS1 reads Build.MODEL instead. getSystemProperty caches output per
 * command in a static map, so a property is normally read from a new process once per run. The
 * grouped checks join single checks with OR.
 */
package com.tallavan.travel.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class RomUtils {
    public static final String ROM_MIUI_V5 = "V5";
    public static final String ROM_MIUI_V6 = "V6";
    public static final String ROM_MIUI_V7 = "V7";
    public static final String ROM_SAMSUNG = "samsung";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_COOLPAD = "Coolpad";
    public static final String ROM_VIVO = "vivo";
    public static final String ROM_ZTE = "ZTE";
    public static final String ROM_MIUI_HM2014011 = "HM2014011";
    public static final String ROM_YUSUN = "YUSUN";
    public static final String ROM_HMS1 = "HM_NOTE_1S";

    /**
     * Keyed by the full command string, such as "getprop ro.product.brand"; the value is the first
     * output line and may be null.
     */
    private static Map<String, String> mCacheMap = new HashMap<String, String>();

    /**
     * 是否是设置自动启动的rom
     */
    public static boolean isSettingRom() {
        // The first call may start up to four getprop processes, since each check runs its own
        // command before the cache fills.
        return isMiui() || isOPPO() || isCoolpad() || isHuawei();
    }

    /**
     * 是否是设置拨打电话的rom
     */
    public static boolean isCallSettingRom() {
        return isMiuiV6() || isOPPO() || isCoolpad();
    }

    /**
     * 是否是能跳转到自动管理的rom
     */
    public static boolean isAutoSettingRom() {
        return isMiui() || isOPPO() || isHuawei();
    }

    public static boolean isMiui() {
        // Any non-empty version name counts, whatever its value.
        return !EmptyUtils.isEmpty(getMiuiSystemProperty());
    }

    public static boolean isMiuiV5() {
        return ROM_MIUI_V5.equalsIgnoreCase(getMiuiSystemProperty());
    }

    public static boolean isMiuiV6() {
        String rom = getMiuiSystemProperty();
        // V6 is compared ignoring case, but V7 must match exactly; either one returns true.
        return ROM_MIUI_V6.equalsIgnoreCase(rom) || ROM_MIUI_V7.equals(rom);
    }

    public static boolean isSamsung() {
        return ROM_SAMSUNG.equalsIgnoreCase(getSamsungProperty());
    }

    public static boolean isHuawei() {
        // Only the presence of this property is tested, not its content.
        return !EmptyUtils.isEmpty(getSystemProperty("getprop ro.confg.hw_systemversion"));
    }


    public static boolean isOPPO() {
        return ROM_OPPO.equalsIgnoreCase(getSystemProperty("getprop ro.product.brand"));
    }

    public static boolean isCoolpad() {
        return ROM_COOLPAD.equalsIgnoreCase(getSystemProperty("getprop ro.product.brand"));
    }

    public static boolean isViVo() {
        return ROM_VIVO.equalsIgnoreCase(getSystemProperty("getprop ro.product.brand"));
    }

    public static boolean isZTE() {
        return ROM_ZTE.equalsIgnoreCase(getSystemProperty("getprop ro.product.brand"));
    }

    public static boolean isMiuiHM2014011() {
        return ROM_MIUI_HM2014011.equalsIgnoreCase(getSystemProperty("getprop ro.product.device"));
    }

    public static boolean isYuSun() {
        return ROM_YUSUN.equalsIgnoreCase(getSystemProperty("getprop ro.product.brand"));
    }

    public static boolean isHMS1() {
        // True when the model, with spaces turned into underscores, contains "HM_NOTE_1S".
        // For example, "HM NOTE 1S" matches, and "NOTE" does not.
        return Build.MODEL.replaceAll(" ", "_").contains(ROM_HMS1);
    }


    public static String getMiuiSystemProperty() {
        return getSystemProperty("getprop ro.miui.ui.version.name");
    }

    public static String getSamsungProperty() {
        return getSystemProperty("getprop ro.product.brand");
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String cmd) {
        String systemProperty = null;
        systemProperty = mCacheMap.get(cmd);
        // A cached value that EmptyUtils.isEmpty rejects is read again, so a property with no
        // output starts a new process on every call.
        if (EmptyUtils.isEmpty(systemProperty)) {
            BufferedReader br = null;
            try {
                // Runtime.exec splits the string on spaces and runs getprop directly; readLine
                // takes only the first line, or null when there is no output.
                Process p = Runtime.getRuntime().exec(cmd);
                br = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                systemProperty = br.readLine();
                EGLogger.getLogger().d("getSystemProperty:" + systemProperty);
                mCacheMap.put(cmd, systemProperty);
            } catch (IOException ex) {
                ex.printStackTrace();
                // On an IOException the caller gets an empty string and nothing is cached, so the
                // next call runs the command again.
                return "";
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return systemProperty;
    }
}
