/*
 * Robolectric shadow of PayTask: in a test that lists it in @Config(shadows), payV2 returns at
 * once with resultStatus 9000 and a result echoing the order info, so the app's paid branch runs
 * without the Alipay SDK.
 */
package cn.zalteno.floathotel;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Test-only: makes the Alipay stand-in answer "paid" (9000). */
@Implements(PayTask.class)
public class PaidAlipay {
    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "paid " + orderInfo);
        return result;
    }
}
