/*
 * Maps a server reply: errno, errmsg and a nested data block of VIP flags and per-instrument
 * modules. Numeric strings throughout become booleans through StringToBoolean.
 * getModuleByMusicType picks the ukulele, guitar or piano module, either from an explicit type or
 * from the instrument CommonConstant reports as current. The nested classes other than ModuleItem
 * are non-static, so creating them needs an enclosing ModuleVipData instance.
 */
package com.evtania.entity;

import android.text.TextUtils;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.StringUtil;

public class ModuleVipData {

    public String errno;
    public String errmsg;
    public Data data;

    /**
     * Returns true only for an integer greater than zero. For example, "2" gives true, while "0",
     * "-1", "1.0", "abc", null and "" all give false; parse failures are swallowed.
     */
    public static boolean StringToBoolean(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                int i = Integer.parseInt(str);
                result = i > 0;
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Success means errno does not read as a positive integer. "0", empty or non-numeric counts as
     * success, and "1" as failure.
     */
    public boolean success() {
        return !StringToBoolean(errno);
    }

    /**
     * Returns null when data is null or nothing matches. With an empty type, the
     * current-instrument checks run in the order ukulele, guitar, piano, and the first one true
     * wins. Otherwise musicType is compared with the three TYPE constants.
     */
    public InstrumentModule getModuleByMusicType(String musicType) {
        if (data != null) {
            if (StringUtil.isEmpty(musicType)) {
                if (CommonConstant.isCurrentUkelili()) {
                    return data.ukulele_vip;
                }
                if (CommonConstant.isCurrentGuitar()) {
                    return data.guitar_vip;
                }
                if (CommonConstant.isCurrentPiano()) {
                    return data.piano_vip;
                }
            } else {
                if (StringUtil.equals(musicType, CommonConstant.TYPE_UKELILI)) {
                    return data.ukulele_vip;
                }
                if (StringUtil.equals(musicType, CommonConstant.TYPE_GUITAR)) {
                    return data.guitar_vip;
                }
                if (StringUtil.equals(musicType, CommonConstant.TYPE_PIANO)) {
                    return data.piano_vip;
                }
            }
        }
        return null;
    }

    /**
     * Passes null, so the choice always follows the current instrument.
     */
    public InstrumentModule getModuleByMusicType() {
        return getModuleByMusicType(null);
    }


    // --- Inner static class representing one module item ---
    public static class ModuleItem {
        /**
         * Only status is interpreted, through isEnable. The other three strings are kept as
         * received.
         */
        public String status;
        public String no_root_remind;
        public String times_over;
        public String no_root_remind_button;

        public ModuleItem(String status, String no_root_remind, String times_over, String no_root_remind_button) {
            this.status = status;
            this.no_root_remind = no_root_remind;
            this.times_over = times_over;
            this.no_root_remind_button = no_root_remind_button;
        }

        /** Returns true if this module is active/available */
        public boolean isEnable() {
            return ModuleVipData.StringToBoolean(status);
        }
    }

    // --- Instrument module (yuepu / off_line_play / download / tool) ---
    public class InstrumentModule {
        public ModuleItem yuepu;
        public ModuleItem off_line_play;
        public ModuleItem download;
        public ModuleItem tool;
    }

    // --- Community module (video / print / talk_search) ---
    public class CommunityModule {
        public ModuleItem video;
        public ModuleItem print;
        public ModuleItem talk_search;
    }

    // --- VIP status block ---
    public class VipStatus {
        /**
         * Each flag is a numeric string read by the matching isXxx method, which uses
         * StringToBoolean.
         */
        public String guitar_vip;
        public String piano_vip;
        public String super_vip;
        public String ukulele_vip;

        public boolean isPianoVip() {
            return ModuleVipData.StringToBoolean(piano_vip);
        }
        public boolean isSuperVip() {
            return ModuleVipData.StringToBoolean(super_vip);
        }
        public boolean isguitarVip() {
            return ModuleVipData.StringToBoolean(guitar_vip);
        }
        public boolean isukuleleVip() {
            return ModuleVipData.StringToBoolean(ukulele_vip);
        }
    }

    // --- Tool extra fields ---
    public class Tool {
        public String vip_jump_url;
        public String up_vip_level;
    }

    // --- data block ---
    public class Data {
        public VipStatus vip_status;
        /**
         * These three are the modules getModuleByMusicType can return.
         */
        public InstrumentModule ukulele_vip;
        public InstrumentModule guitar_vip;
        public InstrumentModule piano_vip;
        public CommunityModule community_vip;
        public Tool tool;
    }
}
