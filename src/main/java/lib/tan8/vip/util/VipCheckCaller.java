package lib.tan8.vip.util;

import lib.tan8.vip.ModulesVipCheckService;

/**
 * Starts the fetch of the module VIP data.
 */
public class VipCheckCaller {

    public static void startVipCheckService() {
        ModulesVipCheckService.build().start();
    }
}
