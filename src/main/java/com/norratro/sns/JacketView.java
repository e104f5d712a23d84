/*
 * A WebView that loads jacket pages by POSTing a fixed set of app and device parameters. It
 * exposes JI to page JavaScript as vividruntime, so scripts can pass app ids, launch parameters
 * and menu requests to a Handler from the host. The constructor sets up settings and clients, then
 * initialize must set the handler, user agent and post body before postPage sends pages with that
 * body. The back key navigates history or finishes the hosting activity.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norratro.config.ClientInfo;
import com.norratro.config.ServerConfig;
import com.norratro.utils.common.Logger;
import com.norratro.utils.noProguardInterface;
import com.norratro.utils.system.CacheUtils;
import com.norratro.utils.system.PhoneInfo;
import com.norratro.utils.system.SystemUtils;

import org.apache.http.util.EncodingUtils;

public class JacketView extends WebView
{
	private String postData;
	Handler handler;
	private String extraParams = "";
	private String applicationId;
	private String cachePath;
	private String orientation;
	private String userAgent;
	ProgressBar progressBar = null;
	private Animation showAnimation = null;
	protected boolean backKeyPressed = false;
	protected boolean backNavigationDisabled = false;

	
	public JacketView(Context context)
	{
		super(context);

		backNavigationDisabled = false;
		setWebViewClient(new JacketWebViewClient(this, getContext()));
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);

		// Most JI methods post to handler, so they rely on initialize having supplied it.
		addJavascriptInterface(new JI(this), "vividruntime");
		setWebChromeClient(new JacketChromeClient(this));

		requestFocus();

		// Scales from zero to full size on both axes around the top-left corner over 300 ms; show
		// replays it each time.
		showAnimation = new ScaleAnimation(
				0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f
				);

		showAnimation.setDuration(300);
		return;
	}


	public final void initialize(
			Handler handler,
			String appId,
			String orientation,
			String cacheName,
			ProgressBar pb
			)
	{
		this.handler = handler;
		this.applicationId = appId;
		this.orientation = orientation;
		this.cachePath = cacheName;
		progressBar = pb;

		TelephonyManager tm = (TelephonyManager)getContext().getSystemService(
				Context.TELEPHONY_SERVICE
				);

		userAgent = ClientInfo.userAgent;

		// Every %HASH_IMEI% and %HASH_IMSI% placeholder in the client user agent template is
		// replaced with the matching hashed identifier.
		userAgent = userAgent.replaceAll(
				"%HASH_IMEI%",
				SystemUtils.getHashedImei()
				);

		userAgent = userAgent.replaceAll(
				"%HASH_IMSI%",
				SystemUtils.getHashedImsi()
				);

		String message = "userAgent :" + userAgent;

		getSettings().setUserAgentString(userAgent);

		try
		{
			// Cache preparation failures are printed and otherwise ignored, so initialisation
			// continues.
			CacheUtils.prepare(
					ServerConfig.getInstance().getBaseUrl(2) + "jacket/1.0.0/view/",
					this.cachePath
					);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		String optVh = "";

		// Only the exact string portrait gives vh=1; any other value, such as landscape, gives
		// vh=2.
		if (this.orientation.equals("portrait"))
		{
			optVh = "1";
		}
		else
		{
			optVh = "2";
		}

		// The body is built once here; for app id 7 in portrait it begins
		// applicationId=7&vh=1&packageName=, followed by the package name, device parameters, imsi
		// and imei.
		postData =
			"applicationId="
			+ this.applicationId
			+ "&vh="
			+ optVh
			+ "&packageName="
			+ getContext().getPackageName()
			+ "&"
			+ SystemUtils.getDeviceParams()
			+ "&imsi="
			+ PhoneInfo.getImsi(tm)
			+ "&imei="
			+ PhoneInfo.getImei(getContext());

		return;
	}


	public final void setExtraParams(String extra)
	{
		extraParams = extra;
		return;
	}


	public final void postPage(String url)
	{
		String message;
		message = "loadUrl url:" + url;

		try
		{
			String postDataEx = postData;

			// Extras are appended per call and never stored into postData, so setExtraParams
			// affects only later posts; extras a=1 yield postData followed by &a=1.
			if (extraParams.length() > 0)
			{
				postDataEx += "&" + extraParams;
			}

			message = "post data:" + postDataEx;

			super.postUrl(url, EncodingUtils.getBytes(postDataEx, "BASE64"));
		}
		catch (Exception ex)
		{
			message = "wrong url: " + ex.getMessage();
		}

		return;
	}


	/**
	 * Hook run by JI.ticket_openLocalMenu before it notifies the handler; subclasses override it.
	 */
	protected void onLocalMenuOpen() {}


	public final void show()
	{
		setVisibility(View.VISIBLE);

		try
		{
			startAnimation(showAnimation);
		}
		catch (Exception ex) {}

		return;
	}


	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean dispatchOk = true;

		String message = "JacketWebView dispatchKeyEvent:"
			+ event.getKeyCode()
			+ " "
			+ event;

		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_BACK:
				// A press counts only if its down was the first, non-repeated event, so holding
				// the key does not fire it twice.
				if (
						event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0
						)
				{
					backKeyPressed = true;
				}

				if (
						event.getAction() == KeyEvent.ACTION_UP
						&& backKeyPressed
						)
				{
					backKeyPressed = false;

					// Without history, or with back navigation disabled, the hosting activity is
					// finished; a context that is not an Activity fails the cast and nothing
					// happens.
					if (canGoBack() && !backNavigationDisabled)
					{
						goBack();
					}
					else
					{
						try
						{
							((Activity)getContext()).finish();
						}
						catch (Exception ex) {}
					}
				}

				// Every back event is reported as consumed, so the WebView's default back handling
				// never runs.
				dispatchOk = true;
				break;

			default:
				dispatchOk = super.dispatchKeyEvent(event);
				break;
		}

		return dispatchOk;
	}


	public final void disableBackNavigation()
	{
		// This class never clears the flag, so from here on back always finishes the activity.
		backNavigationDisabled = true;
		return;
	}


	/**
	 * This class defines JavaScript API for the jacket.
	 */
	public static class JI implements noProguardInterface
	{
		final JacketView jacketView;


		public JI(JacketView webView)
		{
			this.jacketView = webView;
			return;
		}


		/**
		 * This method launches default browser with a specified URL
		 * @param url URL to be launched
		 */
		public void jacket_browserLaunch(String url)
		{
			String message = "jacket_browserLaunch uri_name:" + url;

			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(url)
					);

			try
			{
				// Starting the VIEW intent throws when no activity handles the URL; the exception
				// is caught and nothing opens.
				jacketView.getContext().startActivity(intent);
			}
			catch (Exception ex)
			{
				message = "jacket_browserLaunch url:" + url;
			}

			return;
		}


		/**
		 * This method returns height of this Webview
		 */
		public int jacket_displayHeight()
		{
			return jacketView.getHeight();
		}


		/**
		 * This method returns width of this Webview
		 */
		public int jacket_displayWidth()
		{
			return jacketView.getWidth();
		}


		public int jacket_getRuntimeVersion()
		{
			int myValCode;

			try
			{
				myValCode = SystemUtils.getRuntimeVersion();
			}
			catch (Exception ex)
			{
				Logger.error("jacket_getRuntimeVersion error:" + ex.toString());
				// 0 is returned when the runtime version cannot be read.
				myValCode = 0;
			}

			return myValCode;
		}


		/**
		 * This method is called from the jacket page and notifies the handler.
		 */
		public void jacket_initializeApp()
		{
			try
			{
				// JavaScript interface calls arrive off the UI thread, so each request is handed
				// to handler and processed on its looper.
				jacketView.handler.sendMessage(
						jacketView.handler.obtainMessage(
								327686, null
								)
						);
			}
			catch (Exception ex) {}

			return;
		}


		/**
		 * This method requests the launch of the application specified in the arguments.
		 * @param name Application name
		 * @param url Application URL
		 */
		public void jacket_launchApp(String name, String url)
		{
			String message = "jacket_launchApp name:"
				+ name
				+ " url:"
				+ url;

			String[] args = new String[]{name, url};

			// The name and URL travel together as a two-element array in obj, name first.
			Message msg = jacketView.handler.obtainMessage(
					327685, args
					);

			jacketView.handler.sendMessage(msg);
			return;
		}


		/**
		 * This method requests the launch of a game specified in arguments.
		 * @param appId Application ID
		 */
		public void jacket_launchGameByID(String appId)
		{
			String message = "jacket_launchGameByID appid:" + appId;

			Message msg = jacketView.handler.obtainMessage(2, appId);
			jacketView.handler.sendMessage(msg);
			return;
		}


		public void jacket_screenshotTake()
		{
			return;
		}


		public void jacket_screenshotUpload()
		{
			return;
		}


		/**
		 * This method passes launch parameters to the handler.
		 *
		 * @param jsonStr
		 */
		public void jacket_setLaunchParameter(String jsonStr)
		{
			try
			{
				jacketView.handler.sendMessage(
						jacketView.handler.obtainMessage(
								327684,
								jsonStr
								)
						);
			}
			catch (Exception ex) {}

			return;
		}


		public void jacket_storeLaunch(String appId)
		{
			String message = "jacket_storeLaunch appid:" + appId;

			Message msg = jacketView.handler.obtainMessage(
					3, appId
					);

			jacketView.handler.sendMessage(msg);
			return;
		}


		/**
		 * Cookie を同期します
		 */
		public void jacket_syncCookie()
		{
			CookieSyncManager cookieSyncManager;

			try
			{
				// getInstance throws IllegalStateException until createInstance has run once, so
				// the first call creates the manager instead.
				cookieSyncManager = CookieSyncManager.getInstance();
			}
			catch (IllegalStateException ex)
			{
				cookieSyncManager = CookieSyncManager.createInstance(
						jacketView.getContext()
						);
			}

			cookieSyncManager.sync();
			return;
		} 


		public void jacket_viewAdd(
				String uid,
				int left,
				int top,
				int width,
				int height,
				boolean visible
				)
		{
			return;
		}


		public void jacket_viewLoadUrl(String uid, String url)
		{
			return;
		}


		/**
		 * This method requests removal of the child view.
		 * 
		 * @param uid UID of view
		 */
		public void jacket_viewRemove(String uid)
		{
			// Only the message code is sent, with a null obj.
			Message msg = jacketView.handler.obtainMessage(
					6, null
					);

			jacketView.handler.sendMessage(msg);
			return;
		}


		public void jacket_viewSetLayout(
				String uid, int left, int top, int width, int height
				)
		{
			return;
		}


		public void jacket_viewSetVisibility(String uid, boolean visible)
		{
			return;
		}


		/**
		 * This method opens the local menu of Jacket.
		 * 
		 * @param onOff true to open the menu
		 */
		public void ticket_openLocalMenu(boolean onOff)
		{
			String message = "ticket_openLocalMenu:" + onOff;

			// Only true acts: the subclass hook runs first, then the handler is notified; false is
			// ignored.
			if (onOff == true)
			{
				jacketView.onLocalMenuOpen();

				Message msg = jacketView.handler.obtainMessage(
						327682, null
						);

				jacketView.handler.sendMessage(msg);
			}

			return;
		}
	}
}
