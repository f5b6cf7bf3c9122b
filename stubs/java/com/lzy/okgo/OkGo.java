// Stand-in for an outside download library that no registry serves.
// Here: get(url) starts a GetRequest that downloads the url with okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
