package cn.zalteno.floathotel.onekeyshare.themes.classic;

/**
 * Adapter of a platform page's cells.
 */
public abstract class PlatformPageAdapter {
}
