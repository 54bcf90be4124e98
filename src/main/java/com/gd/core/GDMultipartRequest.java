package com.gd.core;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Volley request that posts a GDMultipartPostBean as multipart/form-data and hands the JSON reply
 * to the action's GDMultiparRequestListener.
 */
public class GDMultipartRequest extends Request<JSONObject> {
    private final GDBaseActionV2.GDMultiparRequestListener listener;
    private final GDMultipartPostBean bean;

    public GDMultipartRequest(int method, String url, GDBaseActionV2.GDMultiparRequestListener listener,
                              GDMultipartPostBean bean, Context context) {
        // The listener is also handed to Volley as the error listener, so both failures and
        // replies reach the same object.
        super(method, url, listener);
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public String getBodyContentType() {
        // This boundary must be the one the bean used while writing its parts, or the server
        // cannot split the body.
        return "multipart/form-data; boundary=" + bean.getBoundary();
    }

    /**
     * The parts the bean wrote, followed by the closing boundary line.
     */
    @Override
    public byte[] getBody() {
        byte[] parts = bean.mOutputStream.toByteArray();
        // Closing delimiter: two dashes, the boundary, two dashes and CRLF.
        byte[] end = ("--" + bean.getBoundary() + "--\r\n").getBytes(StandardCharsets.UTF_8);
        // Example: 120 bytes of parts and a 20-character boundary give 120 + 2 + 20 + 2 + 2 = 146
        // bytes.
        byte[] body = new byte[parts.length + end.length];
        System.arraycopy(parts, 0, body, 0, parts.length);
        System.arraycopy(end, 0, body, parts.length, end.length);
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type and falls back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not a JSON object becomes a ParseError, so it goes to the error
            // listener and never reaches onResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
