/*
 * Sends Volley POST, GET and multipart requests, or runs local work on a new thread, and reports
 * each outcome to Observers through one shared GData. Each request method calls subclass hooks
 * (handlerParams, handlerUrl, requestBefore) before queueing on
 * GlobalUtil.getRequestQueue(context). The listeners then parse the JSON, call codeHandle and the
 * subclass handler, and end in requestAfter, which fills data with the request type, the shared
 * map and a success flag and notifies observers. A per-urlid counter in mapCount, together with
 * the bean's isHandlerError flag, decides whether a failed request reaches handlerNotifyError.
 * context is set only by setContext, which also runs init.
 */
package com.gd.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gd.utils.GlobalUtil;
import com.gd.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

/**
 * 请求V2版本
 * <dt><b>Package：</b></dt>
 * <dd>com.gd.core</dd>
 * <p>
 * <dt><b>Description:</b></dt>
 * <dd>
 * <p>
 * 处理网络请求
 */
public abstract class GDBaseActionV2 extends Observable {

    /**
     * When a response's "code" field equals this, onResponse also calls handlerTokenInvaild before
     * the normal handling.
     */
    public static final int INVALID_CODE = 2011;

    /**
     * addRetryCount cycles each urlid's count through 1, 2, 1, and so on. When onErrorResponse
     * reads this value it sets showRetry, and beans with isHandlerError report the error only
     * then.
     */
    public static final int MaxRetryCount = 2;

    /**
     * Bound to the main looper, so requestAfter posted through changedNativeData notifies
     * observers on the main thread even when the work ran on a worker thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    protected RequestQueue request;
    protected Context context;
    /**
     * Shared result map. getMap clears and returns it, and requestAfter attaches it to data for
     * every notification, so a subclass fills it between those two calls.
     */
    protected Map<String, Object> map = new HashMap<>();
    /**
     * 记录请求次数
     */
    private final Map<String, Integer> mapCount = new HashMap<>();
    /**
     * One GData reused for every notification and overwritten by each requestAfter. Only the JSON
     * success path sets its message, so on failure it still holds the last response's message.
     */
    protected GData data = new GData();

    public GDBaseActionV2(Context context) {
    }

    /**
     * The request methods pass this context to GlobalUtil.getRequestQueue, so call this before
     * sending anything.
     */
    public void setContext(Context context) {
        this.context = context;
        init();
    }

    /**
     * 在子线程中执行本地任务
     */
    public void nativeRequest(GDNativeRunnable runnable, int requestType) {
        // requestBefore runs on the caller's thread. nativeMethod and nativeHandle then run on the
        // new thread, so observers are notified only if the subclass calls changedNativeData.
        requestBefore();
        new Thread(runnable).start();
    }

    /**
     * 表单提交 类似文件上传
     */
    public void multipartRequest(GDMultipartPostBean gdMultipartPostBean) {
        LogUtil.e("IXBEVEL:" + gdMultipartPostBean);
        // Unlike jsonRequest, this path skips the loading hook and the retry counter, and its
        // errors go to GDMultiparRequestListener.
        handlerParams(gdMultipartPostBean);
        handlerUrl(gdMultipartPostBean.getUrl(), gdMultipartPostBean.getBodyMap());
        requestBefore();
        GDMultipartRequest request = new GDMultipartRequest(Request.Method.POST, gdMultipartPostBean.getUrl(),
                new GDMultiparRequestListener(gdMultipartPostBean), gdMultipartPostBean, context);
        GlobalUtil.getRequestQueue(context).add(request);

    }

    /**
     * json请求
     */
    public void jsonRequest(GDPostBean gdPostBean) {
        // Loading is shown only when the bean asks for it, and the success listener cancels it
        // under the same flag.
        if (gdPostBean.isShowLoading())
            handlerShowLoading();
        handlerParams(gdPostBean);
        handlerUrl(gdPostBean.getUrl(), gdPostBean.getBodyMap());
        // Counts this send before it goes out. The boolean result is ignored; the error listener
        // reads the count back through getRetryCount.
        addRetryCount(gdPostBean.getUrlid());
        requestBefore();
        //根据传入的bodyMap构建Parems
        final String mRequestBody = buildParameters(gdPostBean.getBodyMap());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, gdPostBean.getUrl(),
                null, new GDJsonResponseListener(gdPostBean), new GDErrorResponseListener(gdPostBean)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-null bean header map replaces Volley's default headers entirely rather
                // than adding to them.
                return gdPostBean.getHeaderMap() == null ? super.getHeaders() : gdPostBean.getHeaderMap();
            }

            @Override
            public byte[] getBody() {
                try {
                    // mRequestBody表示的就是请求参数
                    return mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // The body is sent form-urlencoded even though the response is still parsed as
                // JSON. getParamsEncoding gives Volley's default, UTF-8.
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }
        };


        // Sets the bean's time as the timeout in ms, with one Volley retry and a backoff of 1.0,
        // so the timeout doubles on that retry (for example 5000 ms becomes 10000 ms) before the
        // error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(gdPostBean.getTime(), 1, 1.0f));
        try {
            // getHeaders declares AuthFailureError, so even this log line needs the catch.
            Log.d("GDBaseAction", "jsonRequest() called with: header = " + request.getHeaders());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        GlobalUtil.getRequestQueue(context).add(request);
    }

    /**
     * Joins entries as key=value& with UTF-8 URL encoding and a trailing '&'. For example {a=1, b=2}
     * gives "a=1&b=2&" in HashMap order. An empty map gives "". A null key or value throws
     * IllegalArgumentException, which the catch rewraps as RuntimeException.
     */
    private String buildParameters(HashMap<String, String> mChaptParams) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mChaptParams.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException(
                            String.format("Request#getParams() or Request#getPostParams() returned a map " +
                                            "containing a null key or value: (%s, %s). All keys " +
                                            "and values must be non-null.",
                                    entry.getKey(), entry.getValue()));
                }

                encodedParams.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                encodedParams.append('&');
            }
            return (encodedParams.toString());
        } catch (Exception uee) {
            throw new RuntimeException("Encoding not supported: " + uee);
        }
    }

    /**
     * json请求
     */
    public void jsonRequestWithGet(GDPostBean gdPostBean) {

        if (gdPostBean.isShowLoading())
            handlerShowLoading();
        handlerParams(gdPostBean);
        handlerUrl(gdPostBean.getUrl(), gdPostBean.getBodyMap());
        addRetryCount(gdPostBean.getUrlid());
        requestBefore();
        // A GET request carries no body, so the body map is sent as the URL's query.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                gdPostBean.getUrl() + "?" + buildParameters(gdPostBean.getBodyMap()),
                null, new GDJsonResponseListener(gdPostBean), new GDErrorResponseListener(gdPostBean)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return gdPostBean.getHeaderMap() == null ? super.getHeaders() : gdPostBean.getHeaderMap();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(gdPostBean.getTime(), 1, 1.0f));
        GlobalUtil.getRequestQueue(context).add(request);
    }

    public void changedNativeData(int requestType, boolean isSuccess) {
        // Lets code on a worker thread finish a native request by running requestAfter on the main
        // thread.
        mHandler.post(new GDActionRunnable(requestType, isSuccess));
    }

    public void requestAfter(int requestType, boolean isSuccess) {
        // Without setChanged, Observable.notifyObservers returns without calling any observer.
        setChanged();
        data.setRequestType(requestType);
        data.setData(map);
        data.setSuccess(isSuccess);
        notifyObservers(data);
    }

    /**
     * Reports failures with code 1001 when there is no HTTP response, as on a timeout or lost
     * connection, and with the HTTP status otherwise. The stack trace text goes to codeHandle in
     * place of JSON, then requestFailed runs, then observers get a false result.
     */
    private void handlerNotifyError(VolleyError error, int urlid, GDPostBean bean) {
        handlerCancelLoading();
        int code = 1001;
        if (error.networkResponse != null) {
            code = error.networkResponse.statusCode;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        error.printStackTrace(out);

        codeHandle(code, stringWriter.toString(), bean);
        requestFailed(error, urlid, bean);
        requestAfter(urlid, false);
    }

    public abstract void requestFailed(VolleyError error, int urlid, GDPostBean bean);

    /**
     * Called only for beans that are not native, just before requestAfter(urlid, true).
     */
    public abstract void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean);

    public void handlerShowLoading() {

    }

    public void handlerVolleyError(VolleyError error, int urlid, GDPostBean bean) {

    }

    /**
     * Receives the bean before its URL and body map are read to build the request.
     */
    public void handlerParams(GDPostBean bean) {

    }

    public void handlerUrl(String url, HashMap<String, String> bodyMap) {

    }

    public void handlerResponse(JSONObject response) {

    }

    /**
     * On success it gets the response code and JSON text. On failure it gets the HTTP status or
     * 1001 with a stack trace, or, for multipart, 1001 with the error message.
     */
    public void codeHandle(int code, String jsonStr, GDPostBean bean) {

    }

    public void handlerTokenInvaild(int urlid, HashMap<String, Object> map) {

    }

    public void handlerCancelLoading() {

    }

    public void requestBefore() {

    }

    /**
     * Replaces jsonRequestHandle for native beans. No requestAfter follows, so observers hear
     * nothing unless the subclass notifies them.
     */
    public void nativeJsonRequestHandler(JSONObject response, int urlid, int code, GDPostBean bean) {

    }

    public void init() {

    }

    public void nativeHandle(HashMap<String, Object> map) {

    }


    /**
     * Clears on every call, so values set for an earlier request are gone.
     */
    public Map<String, Object> getMap() {
        map.clear();
        return map;
    }

    private class GDJsonResponseListener implements Response.Listener<JSONObject> {
        private final GDPostBean bean;

        public GDJsonResponseListener(GDPostBean gdPostBean) {
            this.bean = gdPostBean;
        }

        @Override
        public void onResponse(JSONObject response) {

            // Sees the raw response before loading is cancelled or any field is read.
            handlerResponse(response);
            if (bean.isShowLoading())
                handlerCancelLoading();
            int urlid = bean.getUrlid();
            // optInt yields 0 when "code" is missing or not numeric, and codeHandle gets that 0.
            int code = response.optInt("code");
            String message = response.optString("message");
            data.setMessage(message);
            if (bean.getClazz() != null) {
                // fastjson maps the whole response onto the bean's class, and the handlers read
                // the result with getObj.
                Object mObj = JSON.parseObject(response.toString(), bean.getClazz());
                bean.setObj(mObj);
            }
            // A success resets this urlid's counter before the handlers run.
            clearRetryCount(urlid);
            codeHandle(code, response.toString(), bean);
            if (code == INVALID_CODE)
                handlerTokenInvaild(urlid, bean.getData());
            if (bean.isNative())
                nativeJsonRequestHandler(response, urlid, code, bean);
            else {
                jsonRequestHandle(response, urlid, code, bean);
                requestAfter(urlid, true);
            }
        }
    }

    /**
     * Keys are the urlid as a decimal string. Trace: the first call stores 1, the second stores 2,
     * and the third sees 2, resets to 1 and returns true.
     */
    private boolean addRetryCount(int urlid) {
        String str = "" + urlid;
        if (mapCount.containsKey(str)) {
            int count = mapCount.get(str);
            if (count == MaxRetryCount) {
                mapCount.put("" + urlid, 1);
                return true;
            } else
                mapCount.put("" + urlid, count + 1);
        } else
            mapCount.put("" + urlid, 1);
        return false;
    }

    /**
     * 清除
     */
    private void clearRetryCount(int urlid) {
        String str = "" + urlid;
        if (mapCount.containsKey(str)) {
            // Sets 1 rather than removing the key, so the next addRetryCount for this urlid moves
            // it to 2.
            mapCount.put("" + urlid, 1);
        }
    }

    private int getRetryCount(int urlid) {
        String str = "" + urlid;
        if (mapCount.containsKey(str)) {
            return mapCount.get("" + urlid);
        }
        // An urlid that was never counted reads as 1.
        return 1;
    }

    private class GDErrorResponseListener implements Response.ErrorListener {
        private final GDPostBean bean;

        public GDErrorResponseListener(GDPostBean gdPostBean) {
            this.bean = gdPostBean;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            int urlid = bean.getUrlid();
            if (bean.isHandlerError())
                handlerCancelLoading();
            // Trace with isHandlerError: after the first send the count is 1, so only
            // handlerVolleyError runs, and it may resend; after the second send the count is 2, so
            // the error is reported. Without isHandlerError, every error is reported.
            int count = getRetryCount(urlid);
            bean.setRetryCount(count);
            if (count == MaxRetryCount) {
                bean.setShowRetry(true);
                handlerCancelLoading();
            } else bean.setShowRetry(false);
            if (null != error) {
                error.printStackTrace();
            } else {
                LogUtil.e("IXBEVEL:" + "VolleyError is null");
            }
            handlerVolleyError(error, urlid, bean);
            if (bean.isHandlerError()) {
                if (count == MaxRetryCount)//配置重新请求次数
                    handlerNotifyError(error, urlid, bean);
            } else
                handlerNotifyError(error, urlid, bean);
        }
    }

    /**
     * Carries the request type and result to requestAfter when posted on mHandler.
     */
    public class GDActionRunnable implements Runnable {
        private final boolean isSuccess;
        private final int requestType;

        public GDActionRunnable(int requestType, boolean isSuccess) {
            this.isSuccess = isSuccess;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            requestAfter(requestType, isSuccess);

        }
    }

    /**
     * nativeMethod does the work and may fill mMap through setData. nativeHandle then receives
     * that map on the same thread.
     */
    public abstract class GDNativeRunnable implements Runnable {
        private final HashMap<String, Object> mMap = new HashMap<>();

        public void setData(String key, Object value) {
            this.mMap.put(key, value);
        }

        @Override
        public void run() {
            nativeMethod();
            nativeHandle(mMap);
        }

        public abstract void nativeMethod();


    }

    /**
     * The error path always uses code 1001 with the error's message. onResponse mirrors the JSON
     * success path but skips handlerResponse, loading cancel, the message, the retry counter and
     * the token check.
     */
    public class GDMultiparRequestListener implements Response.ErrorListener {
        GDMultipartPostBean bean;

        public GDMultiparRequestListener(GDMultipartPostBean bean) {
            this.bean = bean;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != error) {
                error.printStackTrace();
            } else {
                LogUtil.e("IXBEVEL:" + "VolleyError is null");
            }
            int urlid = bean.getUrlid();
            codeHandle(1001, error.getLocalizedMessage(), bean);
            requestFailed(error, urlid, bean);
            requestAfter(urlid, false);
        }

        public void onResponse(JSONObject response) {
            LogUtil.e("IXBEVEL:" + response.toString());
            int urlid = bean.getUrlid();
            int code = response.optInt("code");
            if (bean.getClazz() != null) {
                Object mObj = JSON.parseObject(response.toString(), bean.getClazz());
                bean.setObj(mObj);
            }
            codeHandle(code, response.toString(), bean);
            if (bean.isNative())
                nativeJsonRequestHandler(response, urlid, code, bean);
            else {
                jsonRequestHandle(response, urlid, code, bean);
                requestAfter(urlid, true);
            }
        }
    }
}
