/*
 * Gates the yuepu item for a music type. setModule stores the type, and getModule looks it up in
 * the current data on every call, so changing the type changes the results of later canUse and
 * dialog calls.
 */
package lib.tan8.vip.switchp;

import com.evtania.entity.ModuleVipData;

import java.util.Map;

import lib.tan8.vip.util.VipConfig;

public class YuPuSwitch implements Switch {
    private String mModuleKey;

    private String mMusicType;
    public YuPuSwitch(String module) {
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
        ModuleVipData.ModuleItem item = null;
        try {
            item = VipConfig.getModuleVipData().getModuleByMusicType(mMusicType).yuepu;
        } catch (Exception e) {
            item = VipConfig.genDefaultModuleItem();
        }
        return item;
    }

    @Override
    public void setModule(String musicType) {
        mMusicType = musicType;
    }
}
