/*
 * Maps a module name to a Switch object and keeps one instance per recognised name in a static
 * map, so later calls for the same module return the same object. build() also sets that object's
 * module from an optional score type before returning it. Because cached instances are shared,
 * each build call overwrites the module value seen by everyone already holding that switch.
 */
package lib.tan8.vip;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.util.CommonConstant;
import lib.tan8.vip.switchp.DefaultSwitch;
import lib.tan8.vip.switchp.DownloadSwitch;
import lib.tan8.vip.switchp.OfflineSwitch;
import lib.tan8.vip.switchp.PrintStaffSwitch;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.ToolsSwitch;
import lib.tan8.vip.switchp.VideoPostsSwitch;
import lib.tan8.vip.switchp.VoiceSearchSwitch;
import lib.tan8.vip.switchp.YuPuSwitch;

/**
 * Desc: switch工厂类
 */
public class SwitchFactory {

    /**
     * Holds only the seven recognised module names; unknown names are never stored.
     */
    private static Map<String, Switch> switchCache = new HashMap<>();

    public static Switch build(String type) {
        return build(type, 0);
    }

    /**
     * ypType counts from 1: 0 or less passes null to setModule, and ypType 2 looks up the music
     * type for index 1.
     */
    public static Switch build(String module, int ypType) {
        Switch ins = getSwitchInstance(module);
        ins.setModule(ypType > 0 ? getMusicTypeByYpType(ypType) : null);
        return ins;
    }

    public static Switch getSwitchInstance(String module) {
        Switch ins = switchCache.get(module);
        if (ins == null) {
            if (TextUtils.equals(module, Keys.Module.PU_KU)) {
                ins = new YuPuSwitch(Keys.Module.PU_KU);
            } else if (TextUtils.equals(module, Keys.Module.PRINT_STAFF)) {
                ins = new PrintStaffSwitch(Keys.Module.PRINT_STAFF);
            } else if (TextUtils.equals(module, Keys.Module.VOICE_SEARCH)) {
                ins = new VoiceSearchSwitch(Keys.Module.VOICE_SEARCH);
            } else if (TextUtils.equals(module, Keys.Module.OFFLINE_PUKU)) {
                ins = new OfflineSwitch(Keys.Module.OFFLINE_PUKU);
            } else if (TextUtils.equals(module, Keys.Module.DOWNLOAD)) {
                ins = new DownloadSwitch(Keys.Module.DOWNLOAD);
            } else if (TextUtils.equals(module, Keys.Module.VIDEO_POSTS)) {
                ins = new VideoPostsSwitch(Keys.Module.VIDEO_POSTS);
            } else if (TextUtils.equals(module, Keys.Module.TOOLS)) {
                ins = new ToolsSwitch(Keys.Module.TOOLS);
            }

            if (ins != null) {
                switchCache.put(module, ins);
            } else {
                // An unknown or null name gets a fresh DefaultSwitch on every call, and it is not
                // cached.
                ins = new DefaultSwitch();
            }
        }

        return ins;
    }


    /**
     * Subtracts one before the lookup, so ypType 1 maps to index 0.
     */
    private static String getMusicTypeByYpType(int ypType) {
        return CommonConstant.getMusicStringTypeFromInt(ypType - 1);
    }

}
