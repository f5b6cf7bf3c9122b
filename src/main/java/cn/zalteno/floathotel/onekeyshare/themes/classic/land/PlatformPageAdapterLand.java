/*
 * Portrait-free counterpart of the shared adapter: it only hands a landscape platform page and its
 * cell list to the base adapter, adding no behaviour.
 */
package cn.zalteno.floathotel.onekeyshare.themes.classic.land;

import cn.zalteno.floathotel.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Landscape adapter of the platform page. */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> cells) {
        super(page, cells);
    }
}
