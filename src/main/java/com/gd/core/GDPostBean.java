package com.gd.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One action request: url, request id (urlid), form body, the DTO class the reply is parsed
 * into (and the parsed object), the caller's own data, the timeout, and how failures are shown.
 * By default a request shows the loading dialog, retries once silently, then shows the retry
 * dialog or an error toast.
 */
public class GDPostBean {
    private String url;
    /**
     * Actions compare this number in jsonRequestHandle to tell their own replies apart, so each
     * request type needs its own value.
     */
    private int urlid;
    /**
     * The two-argument constructor starts with an empty map, while the no-argument constructor
     * leaves this null.
     */
    private HashMap<String, String> bodyMap;
    /**
     * There is no setter, and no constructor here fills it, so it stays null in every bean built
     * through this class.
     */
    private Map<String, String> headerMap;
    /**
     * This is null in the constructors without a class; GDGameSystemMessageAction casts getObj()
     * to the class it passes here.
     */
    private Class<?> clazz;
    private Object obj;
    private HashMap<String, Object> data;
    /**
     * Timeout of one attempt in ms.
     */
    private int time = 10 * 1000;
    /**
     * Starts at 0.
     */
    private int retryCount;
    private boolean showLoading = true;
    /**
     * Retry once silently before the failure is reported.
     */
    private boolean handlerError = true;
    /**
     * Offer the retry dialog after the last failed attempt.
     */
    private boolean handlerService = true;
    private boolean showErrorToast = true;
    /**
     * The reply goes to nativeJsonRequestHandler instead of the observers.
     */
    private boolean isNative;
    /**
     * This is false by default, even though handlerService defaults to true.
     */
    private boolean showRetry;

    public GDPostBean() {
    }

    public GDPostBean(String url, int urlid) {
        // Delegates with a fresh empty map, so callers can add fields without a null check.
        this(url, urlid, new HashMap<String, String>());
    }

    public GDPostBean(String url, int urlid, HashMap<String, String> bodyMap) {
        this.url = url;
        this.urlid = urlid;
        this.bodyMap = bodyMap;
    }

    public GDPostBean(String url, int urlid, HashMap<String, String> bodyMap, Class<?> clazz) {
        this(url, urlid, bodyMap);
        this.clazz = clazz;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlid() {
        return urlid;
    }

    public void setUrlid(int urlid) {
        this.urlid = urlid;
    }

    public HashMap<String, String> getBodyMap() {
        return bodyMap;
    }

    public void setBodyMap(HashMap<String, String> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isHandlerError() {
        return handlerError;
    }

    public void setHandlerError(boolean handlerError) {
        this.handlerError = handlerError;
    }

    public boolean isHandlerService() {
        return handlerService;
    }

    public void setHandlerService(boolean handlerService) {
        this.handlerService = handlerService;
    }

    public boolean isShowErrorToast() {
        return showErrorToast;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public boolean isShowRetry() {
        return showRetry;
    }

    public void setShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
    }

    @Override
    public String toString() {
        // Lists every setting together with the full body map and data; headerMap and obj are left
        // out.
        return getClass().getSimpleName() + "{url='" + url + "', urlid=" + urlid + ", bodyMap=" + bodyMap
                + ", data=" + data + ", clazz=" + clazz + ", time=" + time + ", showLoading=" + showLoading
                + ", handlerError=" + handlerError + ", handlerService=" + handlerService
                + ", showErrorToast=" + showErrorToast + ", native=" + isNative + ", showRetry=" + showRetry
                + ", retryCount=" + retryCount + "}";
    }
}
