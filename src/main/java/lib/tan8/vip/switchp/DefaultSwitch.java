/*
 * Fallback switch whose canUse simply echoes its argument, and whose upgrade dialog text comes
 * from VipConfig's string resources because it passes no module item.
 */
package lib.tan8.vip.switchp;

import com.evtania.entity.ModuleVipData;

import java.util.Map;

import lib.tan8.vip.util.VipConfig;

public class DefaultSwitch implements Switch {
    @Override
    public boolean canUse(boolean vip) {
        return vip ? true : false;
    }

    @Override
    public Map<String, String> getUpdateDialogStr() {
        return VipConfig.getDialogString(null);
    }

    @Override
    public ModuleVipData.ModuleItem getModule() {
        return null;
    }

    @Override
    public void setModule(String module) {

    }
}
