/*
 * Portrait counterpart of the shared adapter: it only hands a portrait platform page and its cell
 * list to the base adapter, adding no behaviour.
 */
package cn.zalteno.floathotel.onekeyshare.themes.classic.port;

import cn.zalteno.floathotel.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Portrait adapter of the platform page. */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> cells) {
        super(page, cells);
    }
}
