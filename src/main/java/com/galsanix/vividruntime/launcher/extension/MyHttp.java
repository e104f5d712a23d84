/*
 * Wraps one HttpURLConnection that a caller drives step by step and that reports back through
 * Runtime.HttpResponse. init builds the request URL with RuntimeUtils query parameters, opens the
 * connection and sets method, user agent, timeouts and stored cookies. addHeader,
 * SetPostKey/SetPostValue or the setBoundary* calls then fill in the request. connect starts an
 * HttpThread whose connectRun sends the request with retries, stores Set-Cookie values and reads
 * the first body chunk into a 4096-byte buffer. getBody copies that chunk and starts another
 * thread for the next one, and destroy closes the stream and connection.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class MyHttp extends AbstractMyExtension {
    /**
     * Request method code as used by init's switch: 0 is GET, 1 is HEAD and 2 is POST; SetPostKey
     * and SetPostValue accept only 2.
     */
    private int method;
    private int requestId;
    /**
     * Handed back in every Runtime.HttpResponse call; together with callbackMode it also decides
     * whether ConnectRetry may retry.
     */
    private int userPtr;
    /**
     * Built once by makeHeader as "Key: value\r\n" lines; getHeader("") and getHeaderLength read
     * it.
     */
    private String headerData;
    /**
     * Form-encoded body; when non-empty, ConnectRetry writes it to the output stream instead of
     * calling connect().
     */
    private String postData;
    private String postKey;
    /**
     * Set only by the first init call; retries call init again and reuse it unchanged, so query
     * parameters are not appended twice.
     */
    private String url;
    /**
     * When non-zero, getNextBody and connectRun report results through Runtime.HttpResponse.
     */
    private int callbackMode;
    private int responseCode;
    private boolean connected;
    private boolean connecting;
    private boolean normalLog = false;
    private HttpURLConnection connection;
    private DataOutputStream outputStream;
    private InputStream responseStream;
    /**
     * Holds only the most recent chunk read from responseStream; bodySize is the count of valid
     * bytes in it.
     */
    private byte[] bodyBuffer;
    private int bodySize;
    private String boundary;
    /**
     * Multipart body as boxed Bytes; a non-null list makes ConnectRetry send it in a single
     * attempt instead of the retrying form path.
     */
    private ArrayList postBuffer;
    /**
     * Header pairs from addHeader, replayed onto each new connection that ConnectRetry opens for a
     * retry.
     */
    private ArrayList requestHeaders;
    /**
     * Multipart position: -1 outside a body, 0 after setBoundaryBegin or after a part's content, 1
     * once a part's header has started; content can be added only in state 1.
     */
    private int boundaryState;
    private Context context;
    private int connectTimeout;
    private int readTimeout;
    private boolean expiredCookie;

    /**
     * Defaults are a 10000 ms connect timeout, a 35000 ms read timeout and removal of expired
     * cookies before each request.
     */
    public MyHttp(int callbackMode) {
        super(null);
        this.callbackMode = callbackMode;
        this.userPtr = 0;
        this.connecting = false;
        this.connected = false;
        this.connection = null;
        this.postBuffer = null;
        this.outputStream = null;
        this.requestHeaders = new ArrayList();
        this.postBuffer = null;
        this.headerData = "";
        this.boundary = "";
        this.postData = "";
        this.bodyBuffer = new byte[4096];
        this.boundaryState = -1;
        this.context = null;
        this.connectTimeout = 10000;
        this.readTimeout = 35000;
        this.expiredCookie = true;
    }

    /**
     * Sends the prepared request and opens the response stream; returns false when any exception
     * reaches the outer handler, true otherwise.
     */
    private boolean ConnectRetry(int cntRetry) {
        boolean result = false;
        try {
            if (postBuffer == null) {
                if (normalLog) {
                    DebugLog.debug("HTTP Request");
                }
                // Each pass is one attempt; ConnectRetry(5) allows up to five attempts with a 300
                // ms pause before each of the four retries.
                while (cntRetry > 0) {
                    try {
                        if (postData.length() != 0) {
                            // POST
                            if (normalLog) {
                                DebugLog.debug("POST mPostRequest:" + postData);
                            }
                            outputStream = new DataOutputStream(connection
                                    .getOutputStream());
                            outputStream.writeBytes(postData);
                            outputStream.flush();
                            outputStream.close();
                        } else {
                            // GET
                            if (normalLog) {
                                DebugLog.info("GET");
                            }
                            connection.connect();
                        }
                        // Any code other than -1 ends the loop, so an error status such as 500
                        // counts as a completed exchange and is not retried.
                        if (connection.getResponseCode() != -1) {
                            String normalLogString = "url:" + url + " query:"
                                    + postData + " response:"
                                    + connection.getResponseCode();
                            break;
                        }
                    } catch (Exception e) {
                        DebugLog.error("***************** Connect exception**************** e:"
                                + e);
                    }
                    // With callbackMode 0 and userPtr 0 only one attempt is made.
                    if ((callbackMode == 0) && (userPtr == 0)) {
                        break;
                    }
                    // The last attempt keeps the failed connection, so the getResponseCode call
                    // after the loop either reads its code or throws into the outer handler.
                    if (cntRetry == 1) {
                        break;
                    }
                    if (normalLog) {
                        DebugLog.debug("***************** Connect error**************** cntRetry:"
                                + cntRetry);
                    }
                    // The used connection cannot be sent again, so it is dropped and init opens a
                    // fresh one on the stored url with the same method and id.
                    connection.disconnect();
                    connection = null;
                    Thread.sleep(300);
                    init(url, 0, method, requestId);
                    if (connection != null) {
                        // The new connection has only what init sets, so headers added by
                        // addHeader must be applied again here.
                        for (int i = 0; i < requestHeaders.size(); ++i) {
                            String[] h = (String[]) requestHeaders.get(i);
                            connection.setRequestProperty(h[0], h[1]);
                        }
                    }
                    --cntRetry;
                }
                responseCode = connection.getResponseCode();
                responseStream = openResponseStream();
                if (normalLog) {
                    DebugLog.debug("connect end");
                }
            } else {
                if (normalLog) {
                    DebugLog.debug("connect data output stream");
                }
                if (connection != null) {
                    outputStream = new DataOutputStream(connection
                            .getOutputStream());
                }
                if (outputStream != null) {
                    for (int i = 0; i < postBuffer.size(); ++i) {
                        outputStream.write(((Byte) postBuffer.get(i))
                                .byteValue());
                    }
                    if (normalLog) {
                        DebugLog.debug("set ok");
                    }
                    postBuffer.clear();
                    outputStream.flush();
                    outputStream.close();
                    if (connection != null) {
                        if (normalLog) {
                            DebugLog.debug("mHttp not null");
                        }
                        responseCode = connection.getResponseCode();
                        responseStream = openResponseStream();
                    }
                }
            }
            result = true;
        } catch (IOException e) {
            DebugLog.error("********** connect IOException error[" + e.toString()
                    + "]");
            result = false;
        } catch (Exception e) {
            DebugLog.error("********** connect Exception error[" + e.toString()
                    + "]");
            result = false;
        }
        return result;
    }

    /**
     * Error replies of 400 and above have their body on the error stream; with none, an empty
     * stream lets getNextBody read zero bytes and end normally. Example: a 404 without a body
     * gives bodySize 0 and a callback with size 0.
     */
    private InputStream openResponseStream() throws IOException {
        if (responseCode >= 400) {
            InputStream err = connection.getErrorStream();
            return (err != null) ? err : new ByteArrayInputStream(new byte[0]);
        }
        return connection.getInputStream();
    }

    /**
     * Only the value is URL-encoded; a key after the first is prefixed with '&'. Example: from
     * empty, ("a","x y") gives "a=x+y", then ("b","1") gives "a=x+y&b=1".
     */
    private int SetPostData(String key, String value) {
        if (normalLog) {
            DebugLog.debug("SetPostData");
        }
        if (postData.length() != 0) {
            key = "&" + key;
        }
        key += '=';
        postData += key;
        try {
            value = URLEncoder.encode(value, "UTF-8");
            postData += value;
        } catch (Exception e) {
            DebugLog.error("********** SetPostData[" + e.toString() + "]");
            return -18;
        }
        return 0;
    }

    /**
     * Closes the stream before disconnecting; an IOException returns -18 before the fields below
     * are reset. url, postData and requestHeaders keep their values.
     */
    private int end() {
        try {
            if (responseStream != null) {
                responseStream.close();
                responseStream = null;
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (IOException e) {
            DebugLog.error("********** end error[" + e.toString() + "]");
            return -18;
        }
        responseStream = null;
        headerData = null;
        outputStream = null;
        postBuffer = null;
        callbackMode = 0;
        userPtr = 0;
        return 0;
    }

    /**
     * Get Boundary
     */
    private void getBoundary() {
        // Forty characters picked with java.util.Random from this 64-character set;
        // setBoundaryBegin calls this only while boundary is empty, so one object keeps one
        // boundary.
        char[] libChars = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_".toCharArray();
        StringBuffer result = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < 40; ++i) {
            result.append(libChars[rand.nextInt(libChars.length)]);
        }
        this.boundary = result.toString();
    }

    /**
     * Collects the response header fields and stores received cookies.
     */
    private int makeHeader() {
        // Header fields are read by index until both key and value are null; the status line comes
        // back with a null key and is skipped by the key check below.
        try {
            if (normalLog) {
                DebugLog.debug("makeHeader start");
            }
            if (connection == null) {
                DebugLog.debug("********** makeHeader error mHttp = null");
                return -1;
            }
            // The fields are collected only once; a second call finds headerData filled and
            // returns 0 without touching the cookie store.
            if (!headerData.equals("")) {
                DebugLog.debug("********** makeHeader not equals");
                return 0;
            } else {
                for (int i = 0;; ++i) {
                    String hdrKey = connection.getHeaderFieldKey(i);
                    String hdrVal = connection.getHeaderField(i);
                    if ((hdrKey == null) && (hdrVal == null)) {
                        break;
                    }
                    if (hdrKey != null) {
                        headerData += hdrKey;
                        headerData += ": ";
                        headerData += hdrVal;
                        headerData += "\r\n";
                        if (normalLog) {
                            DebugLog.debug("hdrKey:" + hdrKey + " hdrVal:" + hdrVal);
                        }
                        // Each Set-Cookie value goes to the WebView CookieManager for this url and
                        // to CookieUtils, using the context set by setContext or else
                        // Runtime.getContext().
                        if (hdrKey.equalsIgnoreCase("set-cookie")) {
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setCookie(url, hdrVal);
                            if (context == null) {
                                CookieUtils.setSharedKey(Runtime.getContext(), hdrVal);
                            } else {
                                CookieUtils.setSharedKey(context, hdrVal);
                            }
                        }
                    }
                }
                // Pushes the cookies just stored through to the persistent cookie store.
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            DebugLog.error("********** makeHeader IOException error[" + e.toString() + "]");
            return -1;
        }
        if (normalLog) {
            DebugLog.debug("mHeaderData:" + headerData);
        }
        return 0;
    }

    /**
     * For an HTTPS connection, installs a socket factory from a new TLS context initialised with
     * nulls, which selects the default key managers, trust managers and random source, plus the
     * default hostname verifier. An exception leaves the connection's existing settings in place.
     */
    private void setMyCertificate() {
        if (this.connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) this.connection;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                https.setSSLSocketFactory(sslContext.getSocketFactory());
                https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            } catch(Exception e) {
            }
        }
    }

    /**
     * Remembers the key for the next SetPostValue call; returns -17 unless init set method 2.
     */
    public final int SetPostKey(String data) {
        if (normalLog) {
            DebugLog.debug("SetPostKey data:" + data);
        }
        if (method != 2) { /* HTTP_POST */
            return -17;
        }
        this.postKey = data;
        return 0;
    }

    public final int SetPostValue(String data) {
        if (normalLog) {
            DebugLog.debug("SetPostValue data:" + data);
        }
        if (method != 2) { /* HTTP_POST */
            return -17;
        }
        // An empty value adds nothing, not even the key, so the field is absent from the body.
        if (data.length() == 0) {
            DebugLog.debug("********** SetPostValue data 0 return");
            return 0;
        }
        SetPostData(this.postKey, data);
        return 0;
    }

    /**
     * Needs a connection from init. The header must split on ':' into exactly two parts, so "Host:
     * a:80" gives three and returns -17; no trimming is done, so "X-A: b" sends the value " b".
     */
    public final int addHeader(String header) {
        String[] key;
        try {
            if (normalLog) {
                DebugLog.debug("addHeader header:" + header);
            }
            if (connection == null) {
                // error
                return -17;
            }
            key = header.split(":");
            if (key.length != 2) {
                // error
                return -17;
            }
            connection.setRequestProperty(key[0], key[1]);
            requestHeaders.add(key);
        } catch (Exception e) {
            DebugLog.error("********** addHeader error[" + e.toString() + "]");
            return -18;
        }
        return 0;
    }

    /**
     * Returns -28 until connectRun has marked the object connected, -29 when the last read
     * produced no bytes, and 0 when bodyBuffer holds data.
     */
    public final int checkBody() {
        if (connected == false) {
            return -28;
        }
        if (bodySize == 0) {
            return -29;
        }
        return 0;
    }

    /**
     * connecting is cleared only by the constructor, so each object can connect once; a second
     * call returns -28, and a call before a successful init returns -1.
     */
    public final int connect() {
        if (connecting) {
            return -28;
        }
        if (connection == null) {
            return -1;
        }
        try {
            connecting = true;
            if (normalLog) {
                DebugLog.debug("connect thread create");
            }
            // mode 0 runs connectRun()
            HttpThread httpthread = new HttpThread(this, 0);
            if (normalLog) {
                DebugLog.debug("create ok" + httpthread.toString());
            }
            httpthread.start();
        } catch (Exception e) {
            DebugLog.error("********** connect Exception error[" + e.toString() + "]url:" + url);
            return -8;
        }
        return 0;
    }

    /**
     * connect
     */
    public final void connectRun() {
        // Runs on the HttpThread started by connect; the result of ConnectRetry is not checked
        // here, and every step after it works on whatever state it left.
        try {
            responseCode = 0;
            ConnectRetry(5);
            // Set before the header and status reads because getResponseCode returns -1 while
            // connected is false.
            connected = true;
            makeHeader();
            responseCode = 0;
            responseCode = getResponseCode();
            // getNextBody reports its own chunk; only a read failure is reported here, as -18 with
            // size 0.
            if ((getNextBody() == -1) && (callbackMode != 0)) {
                Runtime.HttpResponse(-18, 0, userPtr, requestId,
                        callbackMode);
            }
        } catch (Exception e) {
            DebugLog.error("********** connect Exception error[" + e.toString() + "]");
            // Reports the known status code when one was read, otherwise -18.
            Runtime.HttpResponse(
                    (responseCode > 0) ? responseCode : -18, 0, userPtr,
                    requestId, callbackMode);
        }
    }

    /**
     * Runs end and then asks the VM for a garbage collection; the result is that of end.
     */
    public final int destroy() {
        int result = end();
        System.gc();
        return result;
    }

    /**
     * The copy is made before the thread starts, because that thread overwrites bodyBuffer and
     * bodySize with the next chunk.
     */
    public final byte[] getBody() {
        byte[] data = new byte[this.bodySize];
        for (int i = 0; i < bodySize; ++i) {
            data[i] = bodyBuffer[i];
        }
        // mode 1 reads the next body chunk
        new HttpThread(this, 1).start();
        return data;
    }

    public final int getBodyDataSize() {
        return this.bodySize;
    }

    /**
     * Same copy as getBody, but no further read is started.
     */
    public final byte[] getBodyLocal() {
        byte[] data = new byte[bodySize];
        for (int i = 0; i < bodySize; ++i) {
            data[i] = bodyBuffer[i];
        }
        return data;
    }

    /**
     * Returns "KD_ENOTCONN" before connectRun has run and the whole header block for an empty key.
     * Otherwise it scans the live fields case-insensitively and joins matches without a separator:
     * Set-Cookie values "a=1" and "b=2" give "a=1b=2"; no match gives "".
     */
    public final String getHeader(String key) {
        String result = "";
        if (!connected) {
            return "KD_ENOTCONN";
        }
        if (key.equals("")) {
            return headerData;
        }
        for (int i = 0;; ++i) {
            String hdrKey = connection.getHeaderFieldKey(i);
            String hdrVal = connection.getHeaderField(i);
            if ((hdrKey == null) && (hdrVal == null)) {
                break;
            }
            if (hdrKey != null) {
                if (hdrKey.equalsIgnoreCase(key)) {
                    result += hdrVal;
                }
            }
        }
        return result;
    }

    /**
     * Counts characters of the collected header block, or -1 before connectRun has run.
     */
    public final int getHeaderLength() {
        if (!connected) {
            return -1;
        }
        return this.headerData.length();
    }

    /**
     * getNextBody
     */
    public final int getNextBody() {
        // One read fills at most 4096 bytes and may return fewer; end of stream (-1) becomes 0.
        // Example: a 10000-byte body could arrive as 4096, 4096 and 1808, followed by a 0 that
        // marks the end.
        try {
            bodySize = this.responseStream.read(bodyBuffer);
            if (bodySize < 0) {
                bodySize = 0;
            }
            // In callback mode every read is reported with the status code; a size of 0 tells the
            // receiver the body is finished.
            if (callbackMode != 0) {
                if (bodySize <= 0) {
                    bodySize = 0;
                    if (normalLog) {
                        DebugLog.debug("getNextBody read size:" + bodySize + " read end");
                    }
                    Runtime.HttpResponse(this.responseCode, 0, userPtr, requestId,
                            callbackMode);
                } else {
                    Runtime.HttpResponse(this.responseCode, bodySize, userPtr, requestId,
                            callbackMode);
                }
            }
        } catch (Exception e) {
            DebugLog.error("********** getNextBody Exception error[" + e.toString() + "]");
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 while not connected, without a connection, or when reading the status throws.
     */
    public final int getResponseCode() {
        if (normalLog) {
            DebugLog.debug("getResponseCode start");
        }
        if (!this.connected) {
            return -1;
        }
        try {
            if (connection != null) {
                if (normalLog) {
                    DebugLog.info("mHttp.getResponseCode:"
                            + connection.getResponseCode());
                }
                return connection.getResponseCode();
            }
            return -1;
        } catch (Exception e) {
            DebugLog.error("********** getResponseCode Exception error[" + e.toString() + "]");
        }
        return -1;
    }

    /**
     * Returns -17 for a URL not starting with "http", -25 when no connection object is produced
     * and -18 on any exception, otherwise 0. ConnectRetry calls this again for retries, relying on
     * the stored url.
     */
    public final int init(String connectUrl, int status, int method, int id) {
        int result = 0;
        try {
            if (normalLog) {
                DebugLog.debug("ConnectUrl:" + connectUrl + " method:" + method);
            }
            requestId = id;
            if (connectUrl.startsWith("http")) {
                this.method = method;
                if(this.context == null) {
                    try {
                        // Need to initialize. Check exception first.
                        CookieSyncManager.getInstance();
                    } catch(Exception e) {
                        DebugLog.debug("CookieSyncManager.createInstance");
                        CookieSyncManager.createInstance(Runtime.getContext());
                    }
                } else {
                    try {
                        // Need to initialize. Check exception first.
                        CookieSyncManager.getInstance();
                    } catch(Exception e) {
                        try {
                            DebugLog.debug("CookieSyncManager.createInstance");
                            CookieSyncManager.createInstance(this.context);
                        } catch(Exception e2) {
                            // Already initialized.
                        }
                    }
                }
                CookieManager cookieManager = CookieManager.getInstance();

                if (this.url == null) {
                    String delimiter = connectUrl.lastIndexOf('?') == -1 ? "?" : "&";
                    String added = connectUrl + delimiter;
                    // Append query parameter such as imei hash. 
                    added += RuntimeUtils.getImeiHashParam() + "&" + RuntimeUtils.getImsiHashParam();

                    if(normalLog) {
                        DebugLog.debug("Added URL Query:" + added);
                    }

                    // Rebuild the url with every parameter value URL-encoded.
                    String connectUrlParam = null;
                    // added always holds a '?', since either connectUrl has one or one was just
                    // appended.
                    int querySeparatorIndex = added.lastIndexOf('?');
                    if(querySeparatorIndex == -1) {
                        this.url = added;
                    } else {
                        this.url = added.substring(0, querySeparatorIndex);
                        // The parameter string keeps the leading '?', so the first name carries it
                        // back into url. Example: "?a=1&b=x y" rebuilds as "?a=1&b=x+y".
                        connectUrlParam = added.substring(querySeparatorIndex);
                    
                        String[] params = connectUrlParam.split("&");
                        for(int i = 0; i < params.length; i++) {
                            String[] nameValue = params[i].split("=");
                            // A parameter that '=' does not split into exactly two parts, such as
                            // "flag" or "a=b=c", is left out of the rebuilt url.
                            if(nameValue.length != 2) {
                                continue;
                            }
                            this.url += nameValue[0];
                            this.url += "=";
                            this.url += URLEncoder.encode(nameValue[1], "UTF-8");
                            if(i != params.length - 1) {
                                this.url += "&";
                            }
                        }
                    }

                    // Append the common query to the post data for POST, otherwise to the url.
                    if(method == 2) {
                        postData += RuntimeUtils.getQuery();
                    } else {
                        this.url += "&" + RuntimeUtils.getQuery();
                    }
                }

                if(normalLog) {
                    DebugLog.debug("mUrl:" + this.url);
                }

                // The URL scheme decides the class, so an "https" url yields an HttpsURLConnection
                // that setMyCertificate can adjust.
                connection = (HttpURLConnection) new URL(this.url).openConnection();
                if (connection == null) {
                    result = -25;
                } else {
                    // The TLS setup is applied only when apiRoot differs from primaryHost.
                    if (!RuntimeConstants.apiRoot.equals(RuntimeConstants.primaryHost)) {
                        setMyCertificate();
                    }
                    // setup method
                    switch (method) {
                        case 2:
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            break;
                        case 0:
                            connection.setRequestMethod("GET");
                            break;
                        case 1:
                            connection.setRequestMethod("HEAD");
                            break;
                    }
                    connection.setUseCaches(false);
                    // Replace user agent
                    String ua = RuntimeConstants.userAgent;
                    // The placeholders in the configured user agent are filled with the same two
                    // RuntimeUtils values added to the query.
                    ua = ua.replaceAll("%HASH_IMEI%", RuntimeUtils.getImeiHashParam());
                    ua = ua.replaceAll("%HASH_IMSI%", RuntimeUtils.getImsiHashParam());
                    connection.setRequestProperty("USER-AGENT", ua);
                    // Both timeouts are in milliseconds and come from setTimeout or the
                    // constructor, so setTimeout must precede init to take effect.
                    connection.setConnectTimeout(this.connectTimeout);
                    connection.setReadTimeout(this.readTimeout);
                    // Set Cookie.
                    if (cookieManager.getCookie(this.url) != null) {
                        if (this.expiredCookie) {
                            cookieManager.removeExpiredCookie();
                        }
                        cookieManager.setAcceptCookie(true);
                        connection.setRequestProperty("Cookie", cookieManager.getCookie(this.url));
                    }
                }
            } else {
                // not start http
                return -17;
            }
        } catch (IOException e) {
            DebugLog.error("********** init error[" + e.toString() + "]");
            if (connection != null) {
                DebugLog.error("********** mHttp:" + connection.toString());
            }
            if (url != null) {
                DebugLog.error("********** mUrl:" + url.toString());
            }
            return -18;
        } catch (Exception e) {
            DebugLog.error("********** init error[" + e.toString() + "]");
            if (connection != null) {
                DebugLog.error("********** mHttp:" + connection.toString());
            }
            if (url != null) {
                DebugLog.error("********** mUrl:" + url.toString());
            }
            return -18;
        }
        return result;
    }

    /**
     * Needs a POST connection and no multipart body started yet, or returns -17. Example sequence:
     * begin, setBoundaryHeader("Content-Disposition: form-data; name=\"f\""),
     * setBoundaryBuffer(data), setBoundaryEnd gives
     * "--B\r\nContent-Disposition...\r\n\r\n<data>\r\n--B--\r\n".
     */
    public final int setBoundaryBegin() {
        if (postBuffer != null) {
            return -17;
        }
        if (boundary.equals("")) {
            getBoundary();
        }
        if (connection == null) {
            return -17;
        }
        if (connection.getRequestMethod().equals("POST") != true) {
            return -17;
        }
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        boundaryState = 0;
        postBuffer = new ArrayList();
        return 0;
    }

    /**
     * Accepted only right after a part header; the leading CRLF closes the header block with a
     * blank line and the trailing CRLF ends the part's content. Only the first len bytes of data
     * are copied.
     */
    public final int setBoundaryBuffer(byte[] data, int len) {
        if (postBuffer == null) {
            return -17;
        }
        if (boundaryState != 1) {
            return -17;
        }
        // data
        postBuffer.add(Byte.valueOf((byte) 0x0d));
        postBuffer.add(Byte.valueOf((byte) 0x0a));
        for (int i = 0; i < len; ++i) {
            postBuffer.add(Byte.valueOf(data[i]));
        }
        postBuffer.add(Byte.valueOf((byte) 0x0d));
        postBuffer.add(Byte.valueOf((byte) 0x0a));
        boundaryState = 0;
        return 0;
    }

    /**
     * Appends the closing delimiter without checking the part state; postBuffer stays non-null so
     * ConnectRetry sends the multipart body.
     */
    public final int setBoundaryEnd() {
        if (postBuffer == null) {
            return -17;
        }
        byte[] b = ("--" + boundary + "--\r\n").getBytes();
        for (int i = 0; i < b.length; ++i) {
            postBuffer.add(Byte.valueOf(b[i]));
        }
        boundaryState = -1;
        return 0;
    }

    /**
     * Like setBoundaryBuffer but reads the file in 256-byte blocks; returns -17 outside state 1
     * and -18 when the file cannot be opened or read.
     */
    public final int setBoundaryFile(String filePath) {
        if (postBuffer == null) {
            return -17;
        }
        try {
            if (boundaryState == 1) {
                FileInputStream fis = new FileInputStream(filePath);
                postBuffer.add(Byte.valueOf((byte) 0x0d));
                postBuffer.add(Byte.valueOf((byte) 0x0a));
                byte[] buffer = new byte[256];
                int len;
                while ((len = fis.read(buffer, 0, 256)) != -1) {
                    for (int j = 0; j < len; ++j) {
                        postBuffer.add(Byte.valueOf(buffer[j]));
                    }
                }
                fis.close();
                // This writes a single CRLF after the file content, like the one after
                // buffer data.
                postBuffer.add(Byte.valueOf((byte) 0x0d));
                postBuffer.add(Byte.valueOf((byte) 0x0a));
                boundaryState = 0;
                return 0;
            }
            return -17;
        } catch (Exception e) {
            DebugLog.error("********** setBoundaryFile Exception error[" + e.toString() + "]");
        }
        return -18;
    }

    /**
     * In state 0 this opens a new part with the delimiter line and its first header; in state 1 it
     * adds another header line to the open part.
     */
    public final int setBoundaryHeader(String key) {
        if (postBuffer == null) {
            return -17;
        }
        byte[] b;
        if (boundaryState == 0) {
            boundaryState = 1;
            b = ("--" + boundary + "\r\n" + key + "\r\n").getBytes();
            for (int i = 0; i < b.length; ++i)
                postBuffer.add(Byte.valueOf(b[i]));
        } else {
            b = (key + "\r\n").getBytes();
            for (int i = 0; i < b.length; ++i) {
                postBuffer.add(Byte.valueOf(b[i]));
            }
        }
        return 0;
    }

    /**
     * Setter of Context.
     * @param  context Context for Cookie.
     */
    public final void setContext(Context context) {
        // Used for CookieSyncManager creation and for CookieUtils; while null,
        // Runtime.getContext() is used instead.
        this.context = context;
    }

    /**
     * Flag setter for removing expired cookie.
     * @param flag If true, expired cookies will be removed.
     */
    public final void setExpiredCookie(boolean flag) {
        this.expiredCookie = flag;
    }

    public final void setNormalLog(boolean newNormalLog) {
        this.normalLog = newNormalLog;
    }

    /**
     * Setter of connection / read timeout.
     * @param  connectTimeout Timeout of connection.
     * @param  readTimeout Timeout of reading data.
     */
    public final void setTimeout(int connectTimeout, int readTimeout) {
        // A zero keeps the current value, so setTimeout(0, 5000) changes only the read timeout.
        if (connectTimeout != 0) {
            this.connectTimeout = connectTimeout;
        }
        if (readTimeout != 0) {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * set user pointer
     */
    public final int setUserPtr(int userPointer) {
        // Besides being echoed in callbacks, a non-zero value lets ConnectRetry retry even when
        // callbackMode is 0.
        this.userPtr = userPointer;
        return 0;
    }
}
