/*
 * Gates offline play using the off_line_play item of the no-argument getModuleByMusicType result.
 * The item is read fresh from VipConfig on every call, and both the permission check and the
 * dialog text come from it.
 */
package lib.tan8.vip.switchp;

import com.evtania.entity.ModuleVipData;

import java.util.Map;

import lib.tan8.vip.util.VipConfig;

public class OfflineSwitch implements Switch {
    private String mModuleKey;

    public OfflineSwitch(String module) {
        mModuleKey = module;
    }

    @Override
    public boolean canUse(boolean vip) {
        return VipConfig.defaultVipPermissionCheck(getModule(), vip);
    }

    @Override
    public Map<String, String> getUpdateDialogStr() {
        return VipConfig.getDialogString(getModule());
    }

    @Override
    public ModuleVipData.ModuleItem getModule() {
        ModuleVipData.ModuleItem module = null;
        try {
            module = VipConfig.getModuleVipData().getModuleByMusicType().off_line_play;
        } catch (Exception e) {
            module = VipConfig.genDefaultModuleItem();
        }
        return module;
    }

    @Override
    public void setModule(String musicType) {

    }
}
