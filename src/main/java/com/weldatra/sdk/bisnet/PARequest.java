/*
 * Adds a shared set of client headers to requests built on BasicRequest: the overridden
 * setDefaultReqHeader first lets the base class set its defaults and then adds the map from
 * getPAHeaders(). The static pair offers the same headers either as a fresh map or written into a
 * map the caller already owns.
 */
package com.weldatra.sdk.bisnet;

import com.weldatra.sdk.net.BasicRequest;
import com.weldatra.sdk.net.IRequestCallBack;
import com.weldatra.sdk.utils.Environment;

import java.util.HashMap;
import java.util.Map;

public abstract class PARequest<T> extends BasicRequest<T> {

    public PARequest(Class<T> clazz, IRequestCallBack<T> callBack) {
        super(clazz, callBack);
    }

    @Override
    protected void setDefaultReqHeader() {
        super.setDefaultReqHeader();
        addHeads(getPAHeaders());
    }

    public static Map<String, String> getPAHeaders() {
        Map<String, String> header = new HashMap<>();
        getPAHeaders(header);
        return header;
    }

    /**
     * Writes into the caller's map, so any existing entries under these keys are replaced;
     * actionid and processid are always "0", and the rest are read from Environment on each call.
     */
    public static void getPAHeaders(Map<String, String> header) {
        header.put("actionid", String.valueOf(0));
        header.put("processid", String.valueOf(0));

        header.put("channel", Environment.getChannel());
        header.put("deviceType", Environment.getDeviceType());
        header.put("product", Environment.getProduct());
        header.put("version", Environment.getVersionName());
        header.put("sdkversion", Environment.getSdkVersion());

        header.put("Accept-Language", Environment.getAppLocaleLanguage());
    }

}
