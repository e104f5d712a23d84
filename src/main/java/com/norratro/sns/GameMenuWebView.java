/*
 * A JacketView for the game menu that installs GameMenuWebViewClient, can post a localized error
 * page and records when the local menu opens. Unless key pass-through is enabled, a back press
 * with no history opens an exit confirmation dialog instead of closing the activity.
 */
package com.norratro.sns;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.StringResources;
import com.norratro.utils.common.DialogStyler;
import com.norratro.utils.common.Logger;
import com.norratro.utils.system.SystemUtils;

public class GameMenuWebView extends JacketView
{
	Handler handler3;
	private String title;
	private boolean keyPassThrough = false;
	boolean errorShown = false;
	boolean reloadRequested = false;


	public GameMenuWebView(Context context)
	{
		super(context);
		return;
	}


	public final void enableKeyPassThrough()
	{
		keyPassThrough = true;
		return;
	}


	public final void initialize(
			Handler handler,
			String appId,
			String orientation,
			String cacheNane,
			ProgressBar pb,
			String title
			)
	{
		// The base initialize builds the post body and handler used later; the client set next
		// replaces the one JacketView's constructor installed.
		super.initialize(handler, appId, orientation, cacheNane, pb);
		this.handler3 = handler;
		this.title = title;
		setWebViewClient(new GameMenuWebViewClient(this, getContext()));
		return;
	}


	public final void showErrorPage()
	{
		// The asset path carries a %locale% placeholder handed to SystemUtils.localizePath, and
		// postPage then sends the same form body as for any other page.
		String url = SystemUtils.localizePath(
				getContext(),
				"file:///android_asset/ggee/jacket/%locale%/view/error_social.html"
				);

		postPage(url);
		return;
	}


	@Override
	protected final void onLocalMenuOpen()
	{
		errorShown = true;
		return;
	}


	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean dispatchOk = true;

		if (keyPassThrough == false)
		{
			Logger.debug("GameMenuWebView dispatchKeyEvent:"
					+ event.getKeyCode()
					+ " "
					+ event
					);

			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_BACK:
					// A press counts only if its ACTION_DOWN was the first, non-repeated event, so
					// a held key or an up with no matching down does nothing.
					if (
							event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0
							)
					{
						backKeyPressed = true;
					}

					if (event.getAction() == KeyEvent.ACTION_UP
							&& backKeyPressed)
					{
						backKeyPressed = false;

						// With history left and back navigation allowed the page goes back.
						// Otherwise a non-cancelable dialog asks to exit, and its positive button
						// is wired to ExitConfirmListener.
						if (canGoBack() && !backNavigationDisabled)
						{
							goBack();
						}
						else
						{
							try
							{
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										getContext()
										);
								DialogStyler.apply(alertDialog);

								String yes = getContext().getString(
										StringResources.dialog_yes
										);

								String no = getContext().getString(
										StringResources.dialog_no
										);

								ExitConfirmListener confirmListener = new ExitConfirmListener(
										this
										);

								alertDialog.setCancelable(false);
								alertDialog.setTitle(title);
								alertDialog.setMessage(
										getContext().getString(
												StringResources.exit_confirm
												)
										);
								alertDialog.setPositiveButton(yes, confirmListener);
								alertDialog.setNegativeButton(no, null);
								alertDialog.show();
							}
							catch (Exception ex ) {}
						}
					}
					// Back events return true whatever happened, so they never reach the WebView's
					// own handling.
					break;

				default:
					dispatchOk = super.dispatchKeyEvent(event);
					break;
			}
		}
		else
		{
			// With pass-through on, every key goes to JacketView.dispatchKeyEvent, whose back
			// handling finishes the activity without asking.
			dispatchOk = super.dispatchKeyEvent(event);
		}

		return dispatchOk;
	}


	public boolean onTouchEvent(MotionEvent event)
	{
		String message;

		try
		{
			boolean hasFocus = isFocused();

			// Taking focus on the first touch lets later key events be dispatched to this view.
			if (
					(event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
					&& hasFocus == false
					)
			{
				requestFocus();
			}
		}
		catch (Exception ex)
		{
			message = "onTouchEvent e:" + ex.toString();
		}

		return super.onTouchEvent(event);
	}
}
