/*
 * Maps three fixed text keys to string resource ids and returns -1 for any other key, null
 * included.
 */
package com.soldalin.molitt;

public class CocosString {

    public static int getString(String id) {
        if ("ANIM_PLAY_SAVE".equals(id)) {
            return R.string.cocos_anim_play_save;
        }
        if ("ANIM_PLAY_SHARE".equals(id)) {
            return R.string.cocos_anim_play_share;
        }
        if ("NETWORK_ERR".equals(id)) {
            return R.string.cocos_network_error;
        }
        return -1;
    }
}
