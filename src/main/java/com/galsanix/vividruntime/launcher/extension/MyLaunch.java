/*
 * Opens a URI passed in by native code and chooses how by its prefix. sms URIs with one body
 * parameter become a view intent carrying an sms_body extra. store and app URIs go to
 * Runtime.launchMarket and Runtime.launchRuntime. YouTube links try the YouTube player activity
 * first, and anything else uses a plain ACTION_VIEW. A "GameCenter:" prefix is stripped and makes
 * the result -1 instead of 0. Runtime.launchFinish runs after the launch only when the result is 0
 * and launchBehavior is 0.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.Runtime;

/**
 * URIをLaunchします。
 */
public class MyLaunch extends AbstractMyExtension {

	// ///////////////////////////////////////////////////////////////
	// constructor
	// ///////////////////////////////////////////////////////////////
	/**
	 * contstructor
	 *
	 * @param man manager
	 */
	public MyLaunch(ExtensionManager man) {
		super(man);
	}

	// ///////////////////////////////////////////////////////////////
	// member
	// ///////////////////////////////////////////////////////////////
	/**
	 * initializer
	 */
	private final Handler	handler				= new Handler();

	/**
	 * LaunchBehavior (0: 起動後に終了する)
	 */
	private int				launchBehavior		= 0;

	// ///////////////////////////////////////////////////////////////
	// impl AbstractExtension
	// ///////////////////////////////////////////////////////////////
	/**
	 * 停止処理はありません。
	 */
	@Override
	public void stop() {
	}



	// ///////////////////////////////////////////////////////////////
	// Native Methods
	// ///////////////////////////////////////////////////////////////
	/**
	 * launch<br/>
	 * "GameCenter:"で始まるURIは先頭を除いて起動し、-1を返す。
	 *
	 * @return errno
	 */
	public  int launch(String launchUri) {
		String logStr = "launch:" + launchUri;   // url

		try {
			String uri;
			int ret;
			// Case-insensitive test. "GameCenter:example" gives uri "example" and ret -1, which
			// also keeps launchFinish from running.
			if (launchUri.length() >= 11 && launchUri.substring(0, 11).equalsIgnoreCase("GameCenter:")) {
				uri = launchUri.substring("GameCenter:".length(), launchUri.length());
				ret = -1;
			}
			else {
				uri = launchUri;
				ret = 0;
			}

			boolean isLaunched = false;
			// Needs exactly one "?" and one "=". "sms:123?body=hi" opens "sms:123" with body "hi".
			// "sms:123" or "sms:1?body=a=b" falls through to the plain view intent.
			if (uri.length() >= 3 && uri.substring(0, 3).equalsIgnoreCase("sms")) {

				/* sms系URIは、xxxx?body=yyyyだけに対応する。 */
				final String[] uriPart = uri.split("\\?");

				if (uriPart.length == 2) {
					final String[] bodyPart = uriPart[1].split("=");
					if (bodyPart.length == 2 && bodyPart[0].equalsIgnoreCase("body")) {

						final Intent msgIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPart[0]));
						msgIntent.putExtra("sms_body", bodyPart[1]);
						getContext().startActivity(msgIntent);

						isLaunched = true;
					}
				}
			}
			else if (uri.length() >= 5 && uri.substring(0, 5).equalsIgnoreCase("store")) {
				// "store:id" passes id and a bare "store" passes an empty string; with more colons
				// nothing is launched. In every case the method returns 0 at once, which skips the
				// fallback view, skips launchFinish and drops a GameCenter -1.
				final String[] str = uri.split(":");
				if (str.length == 2) {
					Runtime.launchMarket(str[1]);
				}
				else if (str.length == 1) {
					Runtime.launchMarket("");
				}
				// ストア起動時は終了処理を行わずに返す
				return 0;
			}
			else if (uri.length() >= 5 && uri.substring(0, 3).equalsIgnoreCase("app")) {
				// Takes any uri of five or more characters that starts with "app". isLaunched is
				// set whatever the split gives, so no fallback view follows.
				final String[] str = uri.split(":");
				if (str.length == 2) {
					Runtime.launchRuntime(str[1]);
				}
				else if (str.length == 1) {
					Runtime.launchRuntime("");
				}
				isLaunched = true;
			}
			else if (uri.length() >= 15 && uri.indexOf("www.youtube.com") != -1) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Names the YouTube player activity directly. If starting it throws,
					// isLaunched stays false and the generic view intent below opens the link.
					intent.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
					getContext().startActivity(intent);
					isLaunched = true;
				}
				catch (Exception e) {
					// 起動できない場合は通常のVIEWで開く
				}
			}

			if (isLaunched == false) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}

			// Only a plain launch (no GameCenter prefix) with behavior 0 ends the game.
			if (ret == 0 && launchBehavior == 0) {
				// launch finish
				Runtime.launchFinish();
			}

			return ret;
		}
		catch (Exception e) {
			logStr = "launch error : " + e.toString();
			// Any failure, such as a null launchUri or no activity able to handle the intent,
			// gives -17.
			return -17; // エラー
		}
	}

	/**
	 * setLaunchBehavior<br/>
	 *
	 * @return errno
	 */
	public int setLaunchBehavior(int behavior) {
		String logStr = "setLaunchBehavior:" + behavior; // behavior
		// Any nonzero value keeps the game running after a launch.
		launchBehavior = behavior;
		return 0;
	}
}
