/*
 * Shows a JacketMenu full-screen. onCreate reads the app id, cookie URL, extra post data and title
 * from the launching intent, builds the menu on the jacket layout and hides its header and
 * buttons. The key and options callbacks hand back-key and menu events to that menu. Two finish
 * helpers return an app id to the caller as an activity result.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.IdResources;
import com.galsanix.vividruntime.launcher.LayoutResources;

public class JacketActivity extends Activity
{
	JacketMenu menu = null;
	String appId = "";
	private String title = "";


	/**
	 * Finishes with result code 131075 and an ACTION_MAIN intent that carries appid only when one
	 * is given.
	 */
	private void finishWithAppId(String launchAppId)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);

			if (launchAppId != null)
			{
				intent.putExtra("appid", launchAppId);
			}

			setResult(131075, intent);
			finish();
		}
		catch (Exception ex) {}

		return;
	}


	private void finishWithDirectPlay(String launchAppId)
	{
		try
		{
			// Same app and nothing to pass on: just close
			if (appId.equals(launchAppId) && (menu == null || menu.getArguments() == null))
			{
				finish();
				return;
			}
		}
		catch (Exception ex) {}

		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);

			if (launchAppId != null)
			{
				intent.putExtra("appid", launchAppId);
			}

			intent.putExtra("playtype", "direct");

			// Arguments are cleared once copied, so they are handed over at most once.
			if (menu != null && menu.getArguments() != null)
			{
				intent.putExtra("arguments", menu.getArguments());
				menu.clearArguments();
			}

			setResult(131078, intent);
			finish();
		}
		catch (Exception ex) {}

		return;
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	String message;

        super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; calling it after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		appId = intent.getStringExtra("appid");
		String cookieURL = intent.getStringExtra("cookie_url");
		String postData = intent.getStringExtra("jacket_add_post");
		title = intent.getStringExtra("title");

		setContentView(LayoutResources.jacket);
		menu = new JacketMenu(this);

		JacketMenu jm = menu;

		try
		{
			ProgressBar pb = (ProgressBar) findViewById(IdResources.progress_bar);
			// Any failure while wiring the menu is caught, and the activity stays with whatever
			// state was set before the exception.
			jm.initialize(this, jm.layout.webView, cookieURL, pb, jm.layout.titleView);

			jm.layout.findViewById(IdResources.header_bar).setVisibility(View.GONE);
			jm.layout.findViewById(IdResources.back_button).setVisibility(View.GONE);
			jm.layout.findViewById(IdResources.game_button).setVisibility(View.GONE);
			jm.layout.findViewById(IdResources.close_button).setVisibility(View.GONE);
			jm.addPostData(postData);
		}
		catch (Exception ex)
		{
			message = "JacketMenu init error e:" + ex;
		}

		return;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	JacketMenu.createOptionsMenu(menu, false, true);
    	return true;
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		String message;
		message = "onKeyDown:" + keyCode + " " + event;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// The menu sees the down event, and the default handling still runs afterwards.
				menu.onBackKeyDown(event);
				break;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean keyDownOk = true;

		String message = "onKeyUp:" + keyCode + " " + event;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (menu != null)
				{
					// The menu takes back key-up and true is returned, so the Activity's default
					// back handling is not reached.
					menu.onBackKeyUp(event);
				}
				else
				{
					keyDownOk = super.onKeyUp(keyCode, event);
				}
				break;

			default:
				keyDownOk = super.onKeyUp(keyCode, event);
				break;
		}

		return keyDownOk;
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		menu.onOptionsItemSelected(this, item, title);
        return false;
    }
}
