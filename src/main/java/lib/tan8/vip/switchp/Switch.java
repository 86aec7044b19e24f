/*
 * Contract for one VIP-gated feature: permission check, upgrade dialog text, config item and a
 * music-type setter.
 */
package lib.tan8.vip.switchp;

import com.evtania.entity.ModuleVipData;

import java.util.Map;

public interface Switch {
    boolean canUse(boolean vip);

    Map<String, String> getUpdateDialogStr();

    ModuleVipData.ModuleItem getModule();

    void setModule(String musicType);
}
