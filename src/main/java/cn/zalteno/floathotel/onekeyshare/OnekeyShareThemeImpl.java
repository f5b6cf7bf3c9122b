package cn.zalteno.floathotel.onekeyshare;

/**
 * Share theme handed to the share pages; the classic theme keeps no settings of its own.
 */
public class OnekeyShareThemeImpl {

    public OnekeyShareThemeImpl() {
    }
}
