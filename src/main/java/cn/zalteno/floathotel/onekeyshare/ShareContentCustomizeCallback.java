package cn.zalteno.floathotel.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 基于ShareSDK </br>
 * 如果需要根据平台来设置不同的分享内容，</br>
 * 那么就需要设置一个ShareContentCustomizeCallback事件监听器。</br>
 * 这个事件监听器的定义如下
 */
public interface ShareContentCustomizeCallback {
    /**
     * 
     * @param platform 分享到哪个平台
     * @param params 分享的内容，可以根据不同的platform.getName()来填充不同的内容
     */
    void onShare(Platform platform, Platform.ShareParams params);
}
