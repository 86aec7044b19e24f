/*
 * String constants used as lookup keys for VIP settings: the settings root, the visibility switch,
 * the upgrade web URL, the upgrade dialog's text and image entries, and the module names that pick
 * a switch.
 */
package lib.tan8.vip;

public interface Keys {

    String VIP_ROOT_STRING    = "vip_setting";
    String vip_switch         = "isShowVip";
    String UPDATE_VIP_WEB_URL = "update_vip_web_url";

    interface Dialog {
        String IMAGE1      = "image1";
        String IMAGE2      = "image2";
        String DESC        = "desc";
        String DESC1       = "desc1";
        String UPDATE      = "update";
        String CONTINUE_DO = "continue_do";
    }

    /**
     * SwitchFactory matches these names to choose a Switch class; any other name gets a new
     * DefaultSwitch.
     */
    interface Module {
        String TOOLS         = "tools";
        String PU_KU         = "puku";
        String PRINT_STAFF   = "print_staff";
        String VOICE_SEARCH  = "voice_search";
        String OFFLINE_PUKU  = "offline_puku";
        String DOWNLOAD      = "download";
        String VIDEO_POSTS   = "video_posts";
        //default
        String DEFAULT       = "default";

    }
}
