/*
 * Layout that stacks a main view, two web pages and a centred progress spinner, with the pages
 * addressed by index 0 or 1. The handler, context, page holders, progress bar and back flag are
 * static, so every instance shares them, and the last one constructed overwrites them. A page
 * counts as opened once openPage sets its JacketWebState loaded, and several calls refuse to act
 * on an unopened page. Indexes outside 0..1 give -1, false or no action. Instance calls that
 * change a page post tasks to the UI handler instead of touching the WebView directly.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 *The type Multi web view binder
 */
public final class MultiWebView extends RelativeLayout {

		// --------------------------------------------------------------------------------
		//  Static Fields
		// --------------------------------------------------------------------------------

		/**
		 *  UI handler
		 */
		private static Handler handler = null;
		/**
		 * Context
		 */
		static Context context;

		/**
		 *  Blank
		 */
		static final String[] blankPages = new String[]{
			"file:///android_asset/blank_0.html",
			"file:///android_asset/blank_1.html",
			};
		/**
		 *  Error
		 */
		private static final String[] errorPages = new String[]{
			"file:///android_asset/error_0.html",
			"file:///android_asset/error_1.html",
		};

		/**
		 *  Page Viewing
		 */
		private static View pageView = null;
		/**
		 *  Page Holders
		 */
        static JacketWebState[] pageHolders = new JacketWebState[2];
		/**
		 *  Progress
		 */
		static ProgressBar progressBar = null;

		// --------------------------------------------------------------------------------
		//  Public Static Methods
		// --------------------------------------------------------------------------------

			/**
			 * Creates new instance of Multi-Web-Binder
			 * @param context
			 * @param view
			 * @param uiHandler
			 */
			public MultiWebView(final Context context, final View view, final Handler uiHandler) {
				super(context);

				// Overwriting these statics points every static call, and every page's progress
				// updates, at the newest instance.
				MultiWebView.handler = uiHandler;
				MultiWebView.context = context;
				MultiWebView.pageView = view;
				this.setVisibility(View.VISIBLE);
				//  MAIN
				this.addView(view,
						new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

				//  Progress
				MultiWebView.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
				final RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				progressLayout.addRule(CENTER_HORIZONTAL);
				progressLayout.addRule(CENTER_VERTICAL);
				MultiWebView.progressBar.setLayoutParams(progressLayout);
				MultiWebView.progressBar.setMax(100);
				MultiWebView.progressBar.setVisibility(View.GONE);

				//  Pages
				String toastMessage = "";
				// Builds the two page slots. Each WebView starts GONE and gets chrome and page
				// clients built with its index, which is how progress is traced back to its
				// holder.
				for (int i = 0; i < 2; i++) {
  				    toastMessage = "Init WebView:" + i;

					//  Webview
					final RelativeLayout.LayoutParams pagesLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					// This replaces any earlier holder in the shared slot, so state from a
					// previous instance is lost.
					MultiWebView.pageHolders[i] = new JacketWebState(this, context);
					final WebView web = MultiWebView.pageHolders[i].getWebView();
					this.addView(web, pagesLayout);
					web.setVisibility(View.GONE);
					//  Chrome client
					web.setWebChromeClient(new ProgressChromeClient(this, i));
					//  Web client
					web.setWebViewClient(new PageWebViewClient(this, i));
					//  Option
					web.getSettings().setJavaScriptEnabled(true);
					web.getSettings().setAppCacheEnabled(true);
					web.getSettings().setLoadsImagesAutomatically(true);
					web.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
					web.getSettings().setSupportZoom(false);
					web.getSettings().setPluginsEnabled(true);
					web.getSettings().setDatabaseEnabled(true);
					web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		  		    toastMessage = "Init WebView:" + i + "  end";

				}

				// Added after both pages so it is drawn above them.
				this.addView(MultiWebView.progressBar);
			}

			/**
			 * Sets Page Data
			 * @param type the type
			 * @param message the message
			 * @param title the title
			 * @return status code
			 */
			public static int setPageData(final int type, final String message, final String title) {
		    	// Returns -1 for a bad index, -2 for an unopened page, else stores message as the
		    	// page's url with its title and returns 0; nothing is loaded here.
		    	if (2 > type && type >= 0) {
			    	if (MultiWebView.pageHolders[type].loaded == false) {
			    		return -2;
			    	}
			    	MultiWebView.pageHolders[type].url = message;
			    	MultiWebView.pageHolders[type].title = title;
			    	return 0;
		    	} else {
		    		return -1;
		    	}
			}


			/**
			 * Open page
			 * @param progress the progress
			 * @param opened the opened
			 * @param closed the closed
			 * @param pending the pending
			 * @param current the current
			 */
			public static void openPage(final int progress, final int opened, final int closed, final int pending, final int current) {
				// The first argument is the page index; the rest become geometry, e.g. openPage(1,
				// 10, 20, 300, 400) gives page 1 posX 10, posY 20, width 300, height 400.
				if (2 <= progress || progress < 0) {
					return;
				}

				// A page opened once keeps its first geometry; later openPage calls for it end
				// here until releasePage clears loaded.
				if (MultiWebView.pageHolders[progress] != null && MultiWebView.pageHolders[progress].loaded) {
					return;
				}
				MultiWebView.pageHolders[progress].loaded = true;
				// Opening clears loading, so isPageReady reports false until markPageReady is
				// called.
				MultiWebView.pageHolders[progress].loading = false;

				MultiWebView.pageHolders[progress].posX = opened;
				MultiWebView.pageHolders[progress].posY = closed;
				MultiWebView.pageHolders[progress].width = pending;
				MultiWebView.pageHolders[progress].height = current;
			}
			/**
			 * Add interface
			 * @param type the type
			 * @param interfaceString the interface string
			 * @param classObj the class obj
			 */
			public static void addInterface(final int type, final String interfaceString, final Object classObj) {
				// The index is tested before pageHolders is indexed, so the short-circuit order
				// prevents an out-of-range access.
				if (2 <= type || type < 0 || MultiWebView.pageHolders[type].loaded == false) {
					return;
				}
				String toastMessage = "addJavascriptInterface type:" + type + " If:" + interfaceString;
				// Registered on the WebView straight away from the caller's thread, not posted to
				// the handler.
				MultiWebView.pageHolders[type].getWebView().addJavascriptInterface(classObj, interfaceString);
			}
			/**
			 * Takes error code
			 * @param pageIndex the page index
			 * @return status code
			 */
			public static int takeErrorCode(final int pageIndex) {
				if (2 <= pageIndex || pageIndex < 0) {
					  return -1;
				}

				if (MultiWebView.pageHolders[pageIndex].loaded == false) {
					return -2;
				}

				// The stored progress is offset by 2 and then reset, so each value is read once;
				// e.g. progress 5 returns 3, then a second call returns 0 - 2 = -2, the same value
				// as the unopened case.
				final int error = MultiWebView.pageHolders[pageIndex].progress - 2;
				MultiWebView.pageHolders[pageIndex].progress = 0;
				return error;
			}
			/**
			 * Reloads page
			 * @param pageIndex the page index
			 */
			public static void reloadPage(final int pageIndex) {
		    	if (2 > pageIndex && pageIndex >= 0) {
					// Reloads the URL last given to loadUrl2 (kept in name). It skips the loaded
					// check and calls loadUrl directly rather than posting it.
					MultiWebView.pageHolders[pageIndex].getWebView().loadUrl(MultiWebView.pageHolders[pageIndex].name);
				}
			}
			/**
			 * Is page visible boolean
			 * @param pageIndex the page index
			 * @return the boolean
			 */
			public static boolean isPageVisible(final int pageIndex) {
		    	if (2 <= pageIndex || pageIndex < 0) {
		    		return false;
		    	}
		    	// Reads the holder's visible flag without checking that the page is opened.
		    	return MultiWebView.pageHolders[pageIndex].visible;
			}
			/**
			 * Is page ready boolean
			 * @param pageIndex the page index
			 * @return the boolean
			 */
			public static boolean isPageReady(final int pageIndex) {
		    	if (2 <= pageIndex || pageIndex < 0) {
		    		return false;
		    	}
				// Ready means the loading flag: markPageReady sets it, while openPage, loadUrl2
				// and a back navigation clear it.
				return MultiWebView.pageHolders[pageIndex].loading;
			}
			/**
			 * Mark page ready
			 * @param pageIndex the page index
			 */
			public static void markPageReady(final int pageIndex) {
				if (2 <= pageIndex || pageIndex < 0) {
					return;
				}
				MultiWebView.pageHolders[pageIndex].loading = true;
			}

		// --------------------------------------------------------------------------------
		//  Public Methods
		// --------------------------------------------------------------------------------

			/**
			 * Sets page visibility
			 * @param pageIndex the page index
			 * @param showPage the show page
			 * @return status code
			 */
			public final int setPageVisibility(final int pageIndex, final int showPage) {
		    	String toastMessage = "SetVisibility:" + showPage;

		    	if (2 <= pageIndex || pageIndex < 0) {
		    		  return -1;
		    	}

		    	if (MultiWebView.pageHolders[pageIndex].loaded == false) {
		    		return -2;
		    	}

		    	// A real change in visibility cancels a back press that has gone down but not up,
		    	// so its release cannot navigate the page just shown or hidden.
		    	if (MultiWebView.pageHolders[pageIndex].visible != (showPage == 1 ? true : false)) {
		    		backPending = false;
		    	}
				// Any value other than 0 shows the page. The work runs later on the UI handler, so
				// 0 is returned before visibility has changed.
				if (showPage == 0) {
					MultiWebView.handler.post(new HidePageTask(this, pageIndex));
				} else {
					MultiWebView.handler.post(new ShowPageTask(this, pageIndex));
				}
        		return 0;
			}


			/**
			 * Load url 2
			 * @param type the type
			 * @param url2 the url 2
			 * @return the int
			 */
			public final int loadUrl2(final int type, final String url2) {


			  String toastMessage = "loadUrl:" + url2;


				if (2 <= type || type < 0) {
					  return -1;
				}

				if (MultiWebView.pageHolders[type].loaded == false) {
					return -2;
				}

				// Clears progress and readiness and remembers the URL for reloadPage before the
				// real load is posted.
				MultiWebView.pageHolders[type].progress = 0;
				MultiWebView.pageHolders[type].name = url2;
				MultiWebView.pageHolders[type].loading = false;
				MultiWebView.handler.post(new LoadUrlTask(this, url2, type));
				return 0;
			}
			/**
			 * Release page
			 * @param pageIndex the page index
			 */
			public final void releasePage(final int pageIndex) {
			  if (2 <= pageIndex || pageIndex < 0) {
				  return;
			  }

			  final JacketWebState page = MultiWebView.pageHolders[pageIndex];
			  if (page == null) {
				  return;
			  }

			  // This must come before loaded is cleared, because setPageVisibility returns -2 for
			  // an unopened page and would not post the hide.
			  this.setPageVisibility(pageIndex, 0);

			  // With loaded cleared, a later openPage can set this page up again with new
			  // geometry.
			  page.loaded = false;
			}
			/**
			 * Dispatch key event
			 * @param ev the ev
			 * @return the boolean
			 */
			public final boolean dispatchKeyEvent(final KeyEvent ev) {
				boolean consumed = true;
				boolean required = false;

		    	String toastMessage = "dispatchKeyEvent" + ev.getAction();

				// Only BACK is intercepted, and only while at least one opened page is visible;
				// every other case goes to normal dispatch.
				switch(ev.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					required = false;
			    	for (int i = 0; i < 2; i++) {
			    		if (MultiWebView.pageHolders[i] != null) {
			    			if (MultiWebView.pageHolders[i].loaded == true) {
			    				if (MultiWebView.pageHolders[i].visible == true) {
			    					required = true;
			    				}
			    			}
			    		}
			    	}

			    	if (required == false) {
			    		consumed = super.dispatchKeyEvent(ev);
			    	} else {
				    	// Going back needs a full press: a first DOWN (repeat 0) arms backPending
				    	// and the next UP (action 1) acts. A lone UP or a repeated DOWN is
				    	// consumed with no effect.
				    	if (ev.getAction() != 1 || MultiWebView.backPending == false) {
				    		if (ev.getAction() == KeyEvent.ACTION_DOWN && ev.getRepeatCount() == 0) {
				    			MultiWebView.backPending = true;
				    		}
				    	} else {
					    	// Each visible opened page that has history steps back once and is
					    	// marked not ready, so one press can move both pages.
					    	for (int i = 0; i < 2; i++) {
					    		if (MultiWebView.pageHolders[i] != null) {
					    			if (MultiWebView.pageHolders[i].loaded == true) {
					    				if (MultiWebView.pageHolders[i].visible == true && MultiWebView.pageHolders[i].getWebView().canGoBack()) {
						    				toastMessage = "goBack:" + i + " " + MultiWebView.pageHolders[i].loaded + " " + MultiWebView.pageHolders[i].visible;
					    					MultiWebView.pageHolders[i].getWebView().goBack();
					    					MultiWebView.pageHolders[i].loading = false;
					    				}
					    			}
					    		}
					    	}
					    	MultiWebView.backPending = false;
				    	}
			    	}
					break;
				default:
					consumed = super.dispatchKeyEvent(ev);
				}

				return consumed;
			}

            @Override
			public final void finalize() {
			}

			// --------------------------------------------------------------------------------
			//  Private Field
			// --------------------------------------------------------------------------------

				/**
				 * back pending
				 */
				private static boolean backPending = false;
}
