/*
 * Downloads an app package in two phases on its own thread. run first POSTs the device id, app id,
 * build number and a Base64 encoded signature to the RO URL. It then parses the XML reply for the
 * body URL, size, file name and a Base64 decoded RO body. Next it streams the body into a file
 * under the download directory, resuming from the bytes already written. Progress lives in the
 * volatile status field, which pause, toggleStatus, markWaiting and cancelWaiting change from
 * other threads and which the read loop polls. Failures set STATE_FAIL with an errorCode holding a
 * category in the upper 16 bits plus a detail such as an HTTP status.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Xml;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galsanix.vividruntime.utils.Base64Decoder;
import com.galsanix.vividruntime.utils.Base64Encoder;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;

/**
 * ROの取得、body部のダウンロードを行う.
 *
 */
public class RoDownloader extends StateHolder implements Runnable {

	private Context context;

	// 状態一覧
	private static final int STATE_CONNECTING = 0;	// 接続中
	private static final int STATE_DOWNLOADING = 1;	// ダウンロード中
	private static final int STATE_DOWNLOADED = 2;	// ダウンロード完了
	private static final int STATE_STOPPED = 3;		// 一時停止
	/**
	 * run treats every status numerically below STATE_FAIL, including STATE_NONE, as still active,
	 * so the order of these values matters.
	 */
	private static final int STATE_FAIL = 4;		// ダウンロードエラー
	private static final int STATE_ABORT = 5;		// ダウンロード中断
	private static final int STATE_IDLE = 10;		// 開始前
	private static final int STATE_WAIT = 11;
	private static final int STATE_STOPPING = 12;	// 停止要求中
	private static final int STATE_RO_UPDATED = 13;	// RO更新完了
	private static final int STATE_NONE = -1;

	/**
	 * 0 means the RO still has to be fetched; run sets 1 once the body phase is reached and resets
	 * it to 0 to fetch the RO again on a failed resume.
	 */
	private int roFetched;
	private static final int ROFETCH_CNT = 10;
	/**
	 * One budget of ten tries shared by RO fetch failures and resume retries in run.
	 */
	private int roRetryCnt = ROFETCH_CNT;
	private boolean trial;
	/**
	 * A signature equal to this text makes run fail at once with ERRORCODE_BODY_SIGERROR.
	 */
	private static final String RODOWNLOAD_SIG_ERROR = "signature error";

	/**
	 * Categories sit in bits 16 and up so a detail can be added below: ERRORCODE_RO_NETWORK + 404
	 * = 1114112 + 404 = 1114516, and shifting right by 16 gives 17 back while the low 16 bits give
	 * 404.
	 */
	private static final int ERRORCODE_RO_NONDRM = 22 << 16;
	private static final int ERRORCODE_RO_MISSINGRESULT = 20 << 16;
	private static final int ERRORCODE_RO_NONXML = 18 << 16;
	private static final int ERRORCODE_RO_SERVERERROR = 21 << 16;
	private static final int ERRORCODE_RO_NETWORK = 17 << 16;
	private static final int ERRORCODE_RO_UNKNOWN = 19 << 16;
	private static final int ERRORCODE_BODY_NETWORK = 23 << 16;
	private static final int ERRORCODE_BODY_INCOMPLETE = 25 << 16;
	private static final int ERRORCODE_BODY_FILEACCESS = 26 << 16;
	private static final int ERRORCODE_BODY_FILEWRITE = 27 << 16;
	private static final int ERRORCODE_BODY_SIGERROR = 30 << 16;
	private static final int ERRORCODE_BODY_RETRY = 24 << 16;
	private static final int ERRORCODE_BODY_UNKNOWN = 28 << 16;
	private static final int ERRORCODE_BODY_MISSING_SIZE = 31 << 16;

	// ROリクエスト用パラメータ
	private String appId;	// appId
	private String signature;
	private String buildNum;
	private String productId;
	private String storeId;
	private String mode;

	// Body用パラメータ
	private URL bodyUrl;	// Bodyダウンロード用URL
	/**
	 * -1 until the RO reply supplies bodySize; getProgress reports 0 meanwhile.
	 */
	private int size;		// mRpkSize.
	/**
	 * Bytes already in the file; it is both the seek offset and the Range start, so a later run
	 * continues where this one stopped.
	 */
	private int downloaded;	// 既にダウンロードした容量
	private String fileName;	// DL時のファイル名

	/**
	 * Volatile so a status change made by another thread through pause or toggleStatus is seen by
	 * the running read loop.
	 */
	private volatile int status;
	/**
	 * Meaningful only once status is STATE_FAIL.
	 */
	private int errorCode;

	private URL roUrl;
	private String roBody;

	/**
	 * コンストラクタ
	 */
	public RoDownloader( Context context, URL url, String appId, String buildNum, String productId, String storeId, String signature, String mode ) {
		super();
		// Sets StateHolder's state, which is separate from the status field used by the download.
		setState(2);
		// 各パラメータをセット
		this.roUrl = url;
		this.appId = appId;
		this.productId = productId;
		this.storeId = storeId;
		this.mode = mode;
		this.buildNum = buildNum;
		this.signature = signature;

		// 他の項目を初期化
		this.size = -1;
		this.fileName = "";
		this.roBody = "";
		this.downloaded = 0;// 0をセット
		this.status = STATE_IDLE;
		this.context = context;
		roFetched = 0;
		this.roRetryCnt = ROFETCH_CNT;
		trial = false;
		// Trial mode is sent as an install request with an extra trial=1 parameter added in
		// fetchRo.
		if ( this.mode.equals("trial")) {
			trial = true;
			this.mode = "install";
		}
	}

	/**
	 * Returns a connection whose POST body has already been written, or null on any exception;
	 * reading the response is left to fetchRo.
	 */
	private HttpURLConnection openRoConnection(String query) {
		HttpURLConnection conn = null;
		try {
			try{
				// CookieSyncManager.getInstance throws until createInstance has been called, so
				// the catch creates it once.
				CookieSyncManager.getInstance();
			} catch ( Exception e ) {
				CookieSyncManager.createInstance(context);
			}
			CookieManager cookieManager = CookieManager.getInstance();

			//SSLに対応。プライマリホスト以外の場合は、Hostnameverifierを解除し、
			//証明書の検証をしないようにする。かならずOKとする
			conn = (HttpURLConnection)roUrl.openConnection();

			if( !RuntimeConstants.apiRoot.equals(RuntimeConstants.primaryHost) && conn instanceof HttpsURLConnection ){
				HttpsURLConnection httpsConneciton = (HttpsURLConnection)conn;
				TrustAllManager trustAllX509Manager = new TrustAllManager(this);
				try {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, new X509TrustManager[] { trustAllX509Manager }, null);
					httpsConneciton.setSSLSocketFactory( sslContext.getSocketFactory());
					httpsConneciton.setHostnameVerifier(new AcceptAllHostnameVerifier(this));
				} catch (Exception e) {
					// ignore
				}
			}
			conn.setRequestMethod("POST");
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(true);
			//cookieをセット
			if(cookieManager.getCookie(roUrl.toString()) != null) {
				cookieManager.setAcceptCookie(true);
				conn.setRequestProperty("Cookie", cookieManager.getCookie(roUrl.toString()));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// writeBytes keeps only the low byte of each char, so the query must be plain ASCII;
			// fetchRo URL-encodes the key for that.
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(query);
			wr.flush();
			wr.close();
		}
		catch (Exception e) {
			String dbgmsg = "getDownloadRoConnection error:" + e.toString();
			return null;
		}
		return conn;
	}

	private void failWithCode(int code) {
		status = STATE_FAIL;
		errorCode = code;
	}

	/**
	 * Returns 0 on success and fills bodyUrl, fileName, size and roBody as side effects; the local
	 * errorCode shadows the field and holds the header's code attribute.
	 */
	private int parseRoXml(String xml){
		XmlPullParser parser = Xml.newPullParser();
		boolean bParseBodyResult = false;	// <acDrmContents>を発見したか否か
		String errorCode = null;

		try {
			parser.setInput(new StringReader(xml));

			/*
			 * アイテムの現在のイベントタイプ/行を表す値を取得します
			 * (START_DOCUMENT、START_TAG、TEXT、END_TAG、END_DOCUMENT)
			 */
			int eventType = parser.getEventType();

			/*
			 * eventTypeが並んでくるので、whileで回します。
			 * TEXTが来ればData一つ分処理する状態
			 * 今までのように、if('タグ名' == イベント・タイプ'){} という処理を
			 * 行うのですが、あまり綺麗に見えないかもしれません。
			 */
			while(true){
				/*
				 * ここの、eventTypeを処理 ここでのeventTypeは、START_DOCUMENT
				 * END_DOCUMENT START_TAG END_TAG TEXT
				 */
				boolean bFinished = false;
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ( tagName.equals("acDrm")) {
						// The count must be exactly 1; a missing or non-numeric count throws and
						// ends in the catch below.
						int count = Integer.parseInt(parser.getAttributeValue(null, "count"));
						if ( count != 1 ) {
							return ERRORCODE_RO_MISSINGRESULT;
						}
					} else if ( tagName.equals("acDrmContents")) {
						final int length = parser.getAttributeCount();
						for ( int i = 0; i < length; i++ ) {
							String name = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							if ( name.equals("bodyUrl")) {
								bodyUrl = new URL(value);
							} else if ( name.equals("bodyName")) {
								// とりあえず、rpkとする。---> 暫定で、appIdがファイル名となる。
								fileName = value + appId + ".rpk";
							} else if ( name.equals("bodySize")) {
								size = Integer.parseInt(value);
							}
						}
						// Stays true only between the start and end of acDrmContents, so only text
						// inside it becomes roBody.
						bParseBodyResult = true;
					} else if ( tagName.equals("header")) {
						errorCode = parser.getAttributeValue(null, "code");
					}
					break;
				case XmlPullParser.END_TAG:
					String tagName2 = parser.getName();
					if ( tagName2.equals("acDrmContents")) {
						bParseBodyResult = false;
					}
					break;
				case XmlPullParser.TEXT:
					if ( bParseBodyResult ) {
						final Base64Decoder base64 = new Base64Decoder();
						// Each text event inside acDrmContents replaces roBody with its decoded
						// content.
						byte[] b = base64.decode(parser.getText());
						roBody = new String(b, "UTF-8");
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					bFinished = true;
					break;
				}
				if ( bFinished ) {
					break;
				}
				eventType = parser.next();
				// ここで、次のeventTypeを取得します
			}
		} catch (Exception e) {
			// The header code is only used when parsing throws; a document that parses fully
			// returns 0 whatever code the header carried.
			if ( errorCode != null ) {
				int ecode = 0;
				try {
					byte[] bs = errorCode.getBytes("UTF-8");
					if ( bs.length >= 2 && bs.length <= 3 ) {
						ecode = ecode + ( (int)bs[0] << 8 );
						// Example: code "E12" gives 69 << 8 = 17664, plus 12 = 17676, and adding
						// ERRORCODE_RO_SERVERERROR (1376256) returns 1393932; codes not 2 or 3
						// bytes long or with a non-numeric tail keep a detail of 0.
						ecode = ecode + Integer.parseInt(errorCode.substring(1));
					}
				} catch ( Exception ex ) {
					String dbgmsg = "parseROXm code error:" + ex.getMessage();
					ecode = 0;
				}
				String dbgmsg = "parseROXml code ecode:" + e.getMessage();
				ecode = ecode + ERRORCODE_RO_SERVERERROR;

				return ecode;
			}

			String dbgmsg = "parseROXml ecode:" + e.getMessage();
			// Without a header code, any parse failure is reported as ERRORCODE_RO_NONDRM.
			return ERRORCODE_RO_NONDRM;
		}
		return 0;
	}

	/*
	 * リクエストを利用可能にし、Ro Update URLを取得する。
	 */
	private int fetchRo() {
		// Returns 0 when the RO reply was fetched and parsed, otherwise an error code from
		// parseRoXml or one of the ERRORCODE_RO values.
		HttpURLConnection conn = null;
		try {
			String id = RuntimeUtils.getDeviceId(context);
			final Base64Encoder base64Encoder = new Base64Encoder();
			// The signature is Base64 encoded and then URL-encoded because Base64 output may
			// contain '+', '/' and '='.
			String enc = base64Encoder.encode(this.signature.getBytes());
			String encryptkey = URLEncoder.encode(enc, "UTF-8");
			String query = RuntimeUtils.getQuery() + "&serviceid=gamecenter" + "&imei=" + id + "&appid=" + appId + "&buildnum=" + buildNum + "&encryptkey=" + encryptkey;
			if (trial) {
				query += "&trial=1";
			}
			// Connectエラー時のリトライのための処理.最大5回。
			for(int i=5;i>0;i--) {
				// Up to five attempts: the previous connection is dropped, a new one is opened,
				// and any response code other than -1 ends the loop; a null connection throws here
				// and is caught, so the loop continues.
				try {
					if (conn != null) {
						conn.disconnect();
					}
					conn = openRoConnection(query);
					if( conn.getResponseCode() != -1 ) {
						break;
					}
				} catch (Exception e) {
					String dbgmsg = "***************** Connect exception**************** e:" + e;
				}
				String dbgmsg = "***************** Connect error**************** RetryCnt:" + i;
				// Waits 300 ms after each failed attempt.
				Thread.sleep(300);
			}

			// Any non-2xx status fails: 503 / 100 = 5, so this returns ERRORCODE_RO_NETWORK + 503.
			if(conn.getResponseCode()/100!=2) {
				String dbgmsg = "getResponseCode error:" + conn.getResponseCode();
				return ERRORCODE_RO_NETWORK + conn.getResponseCode();
			}
	
			// Content-Typeをチェックする
			final String strContentType = conn.getContentType();
			// The reply must be XML; a missing content type throws and ends with
			// ERRORCODE_RO_UNKNOWN.
			if ( !strContentType.startsWith( "text/xml" ) ) {
				String dbgmsg = "getContentType error:" + conn.getContentType();
				return ERRORCODE_RO_NONXML;
			}

			final byte[] bytContent = new byte[1024];
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final InputStream in = conn.getInputStream();
			int readBytes = 0;
			while ( ( readBytes = in.read( bytContent ) ) > 0 ) {
				out.write( bytContent, 0, readBytes );
			}
			// ByteArrayOutputStream.toString decodes with the platform default charset.
			String result = out.toString();
			in.close();
			out.close();

			int res = parseRoXml(result);
			if ( res != 0 ) {
				String dbgmsg = "parseROXml error:" + result;
				return res;
			}

			return 0;
		} catch (Exception e) {
			String dbgmsg = "ro error:" + e.toString();
		} finally {
			// The connection is released on every exit, including success, since the body has
			// already been copied out.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only when an exception escaped the steps above.
		return ERRORCODE_RO_UNKNOWN;
	}

	public final String getRoUrl() {
		return roUrl.toString();
	}

	public final void setSignature(String s) {
		this.signature = s;
	}

	/**
	 * ダウンロードファイルのサイズを返却.
	 * @return Body用ファイルサイズ
	 */
	public final int getSize() {
		return this.size;
	}

	/**
	 * ダウンロードの進捗率を返却.
	 * @return 進捗率(%)
	 */
	public final float getProgress() {
		// For example 250 of 1000 bytes gives 25.0; an unknown (-1) or zero size gives 0.
		if (size>0) {
			return ((float)downloaded)/((float)size)*100f;
		}
		return 0;
	}

	/**
	 * 現在まで正常にダウンロードされたか.
	 * @return ダウンロード成功カウント
	 */
	public final int getDownloaded() {
		return downloaded;
	}

	/**
	 * ステータスを返却.
	 * @return ステータス
	 */
	public final int getStatus() {
		return status;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	/**
	 * ダウンロードファイル名を返却.
	 * @return ダウンロードファイル名
	 */
	public final String getFileName() {
		return this.fileName;
	}

	/**
	 * アプリID取得.
	 * @return アプリID
	 */
    public final String getAppId() {
    	return appId;
    }

	/**
	 * アプリ取得.
	 * @return mProductId
	 */
	public final String getProductId() {
		return productId;
	}

	/**
	 * アプリ取得.
	 * @return storeId
	 */
	public final String getStoreId() {
		return storeId;
	}

	/**
	 * アプリ取得.
	 * @return buildNum
	 */
	public final String getBuildNum() {
		return buildNum;
	}

	/**
	 * アプリ取得.
	 * @return mode
	 */
	public final String getMode() {
		return mode;
	}

	public final String getUrlPath() {
		// Keeps everything through the last '/', so ".../dir/ro.xml" becomes ".../dir/".
		return roUrl.toString().substring( 0, roUrl.toString().lastIndexOf('/') + 1 );
	}

	public final String getRoBody() {
		return roBody;
	}

	public final void start() {
		// Set before the thread starts so run's status checks see an active download; each call
		// starts a new thread.
		status = STATE_CONNECTING;
		final Thread tr = new Thread(this);
		tr.start();
	}

	/**
	 * ダウンロードを停止.
	 */
	public final void pause() {
		// STATE_ABORT makes the read loop stop and keeps a later run from connecting.
		status = STATE_ABORT;
	}

	/**
	 * ダウンロードを一時停止状態にする。
	 */
	public final synchronized void toggleStatus() {
		// While connecting this only requests a stop; run turns STATE_STOPPING into STATE_STOPPED
		// at its end, under the same lock.
		if (status == STATE_CONNECTING) {
			status = STATE_STOPPING;
		} else {
			status = STATE_STOPPED;
		}
	}

	public final void markWaiting() {
		status = STATE_WAIT;
	}

	public final synchronized void cancelWaiting() {
		// Only a waiting download is cleared; any other status is left as is.
		if (status == STATE_WAIT) {
			status = STATE_NONE;
		}
	}

	public final boolean isNetworkAvailable() {
		return RuntimeUtils.isNetworkConnected((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * ダウンロード処理。
	 * Threadの生成/リトライに対応.
	 * ステータスを適宜更新しながら実行.
	 */
	@Override
	public void run() {
		// Each call does one step: an RO fetch, or one body connection and read; callers check
		// status afterwards.
		if (signature.equals(RODOWNLOAD_SIG_ERROR)) {
			failWithCode(ERRORCODE_BODY_SIGERROR);
			return;
		}
		if (roFetched == 0){ // ROを未取得の場合
			int ret = fetchRo();
			if (ret!=0) {
				// Each failed fetch uses one try: while tries remain, status becomes
				// STATE_DOWNLOADING and run returns; when none remain, the fetch's own code is
				// recorded.
				roRetryCnt--;
				String dbgmsg = "downloadRo error mRoRetryCnt:" + roRetryCnt;
				/*
				 * RO取得失敗の場合には、ここでリトライ処理を行う。
				 */
				if ( roRetryCnt > 0 ) {
					status = STATE_DOWNLOADING;
				} else {
					failWithCode(ret);
				}
				return;
			}
			// In roupdate mode only the RO is needed, so no body is downloaded.
			if (mode.equals("roupdate")) {
				status = STATE_RO_UPDATED;
				return;
			}
		}
		if (bodyUrl == null) {
			// bodyUrl stays null when the RO reply had no acDrmContents with a bodyUrl.
			failWithCode(ERRORCODE_RO_MISSINGRESULT);
			return;
		}
		roFetched = 1;	// ここに来ているということは、ROリクエストは成功しているのだから、ここで+1しておく。
		String dbgmsg;

		final String dbgUrl = "mUrl:" + roUrl.toString();
		final String dbgUrlBody = "mUrlBody:" + bodyUrl.toString();
		String dbgRpkSize = "mSize:" + size;
		String dbgRpkFile = "mFileName:" + fileName;
		String dbgUrlpath = "getUrlPath:" + getUrlPath();
		String dbgDownloaded = "mDownloaded:" + downloaded;
		RandomAccessFile stream = null;
		InputStream urlStream = null;
		HttpURLConnection body_conn = null;
		try	{
			try{
				CookieSyncManager.getInstance();
			} catch ( Exception e ) {
				CookieSyncManager.createInstance(context);
			}

			CookieManager cookieManager = CookieManager.getInstance();

			body_conn = (HttpURLConnection)bodyUrl.openConnection();
			body_conn.setInstanceFollowRedirects(true);
			body_conn.setReadTimeout(30 * 1000);
			//cookieをセット
			if(cookieManager.getCookie(bodyUrl.toString()) != null) {
				cookieManager.setAcceptCookie(true);
				body_conn.setRequestProperty("Cookie", cookieManager.getCookie(bodyUrl.toString()));
			}

			// Statuses 0 to 3 and STATE_NONE go on; fail, abort, idle, wait, stopping and
			// RO-updated return before connecting.
			if(status < STATE_FAIL){ // 中断でないか判定
				if (downloaded!=0) {
					// Range(Byte)指定
					body_conn.setRequestProperty("Range","bytes=" + downloaded + "-");
					String etag = body_conn.getRequestProperties().toString();
					dbgmsg = "connection:" + etag;
					body_conn.setRequestProperty("If-Range","portal-service");
				}
			} else {
				return;
			}

			try {
				body_conn.connect();	// HTTP接続を開始
				if( body_conn.getResponseCode()/100!=2) {
					dbgmsg = "getResponseCode error:" + body_conn.getResponseCode();
					// 416はPartial Content不可の判定なので、リトライさせるためにエラーとはしない。
					if (body_conn.getResponseCode()!=416) {
						failWithCode(ERRORCODE_BODY_NETWORK + body_conn.getResponseCode());
					}
				}
				// リジューム時に200/416/400が返った場合には、ROを取り直して再試行する。
				if ((roRetryCnt>0) && (downloaded!=0) && ((body_conn.getResponseCode()==200)||(body_conn.getResponseCode()==416)|| (body_conn.getResponseCode()==HttpURLConnection.HTTP_BAD_REQUEST))) {
					dbgmsg = "retry ro request mRoRetryCnt:" + roRetryCnt;
					body_conn.disconnect();
					roRetryCnt--;
					roFetched = 0;
					status = STATE_CONNECTING;
					run();	// 処理を再開する。
					return;
				}
				if (downloaded!=0) {
					// A full 200 reply to a resumed request with no tries left fails, since it
					// would be written at the resume offset.
					if (body_conn.getResponseCode()==200) {
						// レスポンスが200で、かつリジュームの場合にはエラーとする
						failWithCode(ERRORCODE_BODY_RETRY);	// リトライエラーとする
					}
				}

				int contentLength = body_conn.getContentLength();
				dbgmsg = "contentLength:" + contentLength;
				if (status == STATE_CONNECTING) {
					if (contentLength != -1) {
						// For example, size 1000 with 400 downloaded needs a content length of
						// 600; 700 fails, and an unknown length (-1) skips the check.
						if (size != downloaded + contentLength) {
							failWithCode(ERRORCODE_BODY_MISSING_SIZE);
						} else {
							size = downloaded + contentLength;
						}
					}

				}
				try {
					// ログ出力用に記載した。
					dbgmsg = "dl file:" + RuntimeConstants.downloadDir + fileName;

					dbgmsg = "Responsecode:" + body_conn.getResponseCode();
					dbgmsg = "header:" + body_conn.getHeaderFields();

					new File(RuntimeConstants.downloadDir).mkdirs();
					stream = new RandomAccessFile(RuntimeConstants.downloadDir + fileName,"rw");
					// Seeking to the saved byte count makes new data continue the file rather than
					// overwrite its start.
					stream.seek(downloaded);
				} catch (Exception e) {
					dbgmsg = "Download file access error:" + e.toString();
					// After this the stream is null, but the failed status keeps the read loop
					// below from running.
					failWithCode(ERRORCODE_BODY_FILEACCESS);	// アクセスエラーとする
				}

				urlStream = body_conn.getInputStream();
				final byte[] bytBuf = new byte[1024];
				int readRes = 0;
				// Stops when another thread changes status, when the expected size is reached, or
				// at end of stream; the size test runs before each read.
				while (status ==STATE_CONNECTING && size > downloaded && (readRes =urlStream.read(bytBuf)) != -1 ) {
					try {
						stream.write(bytBuf, 0, readRes);
					} catch (Exception e)	{
						failWithCode(ERRORCODE_BODY_FILEWRITE);	// ライトエラーとする
						break;
					}
					// キャンセル時には書き込みループを抜ける。
					downloaded += readRes;
				}
				dbgmsg = "mSize:" + size + " mDownloaded:" + downloaded;
				if (status == STATE_CONNECTING) {
					// Fewer bytes than expected with no stop request is reported as incomplete.
					if(size != downloaded) {
						failWithCode(ERRORCODE_BODY_INCOMPLETE);
					}
				}

				// Locked with toggleStatus so a stop request cannot slip between this check and
				// the final status.
				synchronized (this) {
					if(status==STATE_STOPPING) {
						status=STATE_STOPPED;
					}
					if (status==STATE_CONNECTING) {
						status=STATE_DOWNLOADED;
					}
				}
			} catch (SocketException e) {
				dbgmsg = "status:" + status + " mSize:" + size + " mDownloaded:" + downloaded;
				dbgmsg = "SocketException e:" + e.toString();
				if (status==STATE_CONNECTING) {
					// A socket drop keeps the bytes counted in downloaded, so the next run resumes
					// from there.
					status=STATE_DOWNLOADING;	// ダウンロード中だった場合には、再接続
				}
			} catch (Exception e) {
				dbgmsg = "status:" + status + " mSize:" + size + " mDownloaded:" + downloaded;
				dbgmsg = "Exception e:" + e.toString();
				if (status==STATE_CONNECTING) {
					if (size ==downloaded) {
						// All expected bytes arrived before the exception, so the download counts
						// as complete.
						status=STATE_DOWNLOADED;	// 失敗しても超えるけど、ダウンロードは完了しているとする。
					} else {
						status = STATE_DOWNLOADING;	// ダウンロード中だった場合には、再接続
					}
				}
			}
		} catch(Exception e) {
			// Catches failures before the inner try, such as opening the connection.
			failWithCode(ERRORCODE_BODY_UNKNOWN);
		} finally {
			// Runs on every exit, including the early return and after a recursive run, so the
			// file, stream and connection are released.
			if(null!=stream) {
				try {
					stream.close();
				} catch (Exception e)	{
				}
			}
			if(null!=urlStream) {
				try {
					urlStream.close();
				} catch (Exception e)	{
				}
			}
			if(null!=body_conn) {
				body_conn.disconnect();
			}
		}
	}
}
