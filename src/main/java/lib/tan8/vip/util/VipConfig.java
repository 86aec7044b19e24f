/*
 * Holds the static VIP state that the switch classes read: cached module data and the current yp
 * type. Module data is loaded on demand from ModulesVipCheckService, and the check service is
 * started when none is found. Switches use these helpers to turn a module item into a permission
 * answer and dialog texts, falling back to string resources when the item is missing.
 */
package lib.tan8.vip.util;

import com.evtania.entity.ModuleVipData;
import com.evtania.payment.util.PaymentRunnable;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.R;
import lib.tan8.global.TanApplication;
import lib.tan8.util.ConfigUtil;
import lib.tan8.vip.ModulesVipCheckService;
import lib.tan8.vip.SwitchFactory;

public class VipConfig {
    public final static String LOGIN_INTENT = "com.evtania.rh.login";
    /**
     * Result of getModuleVipSwitch when reading or parsing the config value throws.
     */
    public static boolean defaultBoolean= true;
    public static ModuleVipData sModuleVipData;

    /**
     * Current yp type read by isCurrentYpVipCanUes; restoreYpType sets it back to 0.
     */
    public static int sYpType = 0;

    public static Map<String, String> getDialogString(ModuleVipData.ModuleItem vipItem) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("image1", "");
        map.put("image2", "");
        // With no item, each text comes from string resources; with an item, its fields are used
        // even when they are empty or null.
        map.put("desc", vipItem == null ? getString(R.string.vip_puku_dialog_desc) : vipItem.no_root_remind);
        map.put("desc1", vipItem == null ? getString(R.string.vip_puku_dialog_desc1) : vipItem.times_over);
        map.put("update", vipItem == null ? getString(R.string.vip_puku_dialog_update) : vipItem.no_root_remind_button);
        // The continue label always comes from the resource string, whatever the item.
        map.put("continue_do", getString(R.string.vip_puku_dialog_continue));
        return map;
    }

    public static boolean defaultVipPermissionCheck(ModuleVipData.ModuleItem vipModule, boolean isVipItem) {
        // && binds before ||, so access is allowed when the item exists and is enabled, or when
        // the request is not VIP-only; e.g. a null item with isVipItem false returns true.
        if (vipModule != null && vipModule.isEnable() || !isVipItem) {
            return true;
        }
            return false;
    }

    public static String getUpdateVipWebUrl() {
        return PaymentRunnable.url_urlAfterPaySuccess;
    }

    public static void setCurrentYpType(int type) {
        sYpType = type;
    }

    public static void restoreYpType() {
        setCurrentYpType(0);
    }

    public static void setModuleVipData(ModuleVipData data) {
        sModuleVipData = data;
    }

    public static ModuleVipData getModuleVipData() {
        ModuleVipData moduleVipData;
        // Memory cache first, then whatever the service has stored; a value read from the service
        // is not written back to sModuleVipData.
        if (sModuleVipData != null) {
            moduleVipData = sModuleVipData;
        } else {
            moduleVipData = ModulesVipCheckService.build().readModuleVipData();
        }
        // The method still returns null after starting the service; switch getModule calls then
        // throw on the null and use the default item.
        if (moduleVipData == null) {
            VipCheckCaller.startVipCheckService();
        }
        return moduleVipData;
    }

    public static ModuleVipData.ModuleItem genDefaultModuleItem() {
        // Built from "0" plus the same desc and update strings the null-item dialog uses, with an
        // empty string between them.
        return new ModuleVipData.ModuleItem("0", getString(R.string.vip_puku_dialog_desc), "",
                VipConfig.getString(R.string.vip_puku_dialog_update));
    }

    public static boolean getModuleVipSwitch(String module) {
        boolean result = false;
        try {
            // e.g. "1" gives true, while "0" or "-2" gives false; text that is not an integer
            // falls to defaultBoolean.
            int tmp = Integer.parseInt(
                    ConfigUtil.getThirdStringValue("vip_setting", module, "isShowVip", "1"));
            result = tmp > 0;
        } catch(Exception e) {
            result = defaultBoolean;
        }
        return result;
    }

    public static String getString(int id) {
        return TanApplication.getContext().getString(id);
    }

    public static boolean isCurrentYpVipCanUes() {
        boolean canUes = false;
        try {
            // Asks the puku switch built for the current yp type, as a VIP-only request; any
            // exception leaves the result false.
            canUes = SwitchFactory.build("puku", sYpType).canUse(true);
        } catch (Exception e) {
        }
        return canUes;
    }


}
