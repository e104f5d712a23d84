/*
 * Gives MyDeviceUtil a context, a root directory and a cookie URL. Construction starts and binds
 * DownloadService with the same two values as extras, then makes sure the download directory
 * exists.
 */
package com.norratro.ticket.rpkdata;

import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;

import java.io.File;

public final class RpkDownloader extends MyDeviceUtil {

	private Context context;
	private String rootDir;
	private String cookieUrl;

	/**
	 * The fields are set before the try because the startup code reads them through getContext.
	 * Any startup failure is rethrown as IllegalStateException, so construction fails instead of
	 * returning an object whose service start threw.
	 */
	public RpkDownloader(Context context, String rootDir, String cookieUrl) {
		this.context = context;
		this.rootDir = rootDir;
		this.cookieUrl = cookieUrl;

		/* Downloader */
		try
		{
			Intent service = new Intent(getContext(), DownloadService.class);
			service.putExtra("rootdirectory", rootDir);
			service.putExtra("cookie_url", cookieUrl);
			getContext().startService(service);
			getContext().bindService(service, getConnection(),
					Context.BIND_AUTO_CREATE);
			setServiceIt(service);

			File file = new File(RuntimeConstants.downloadDir);
			file.mkdirs();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Unable to start download service", e);
		}
	}

	@Override
	protected final Context getContext() {
		return this.context;
	}

	@Override
	protected final String getCookieURL() {
		return this.cookieUrl;
	}

	@Override
	protected final String getRootDir() {
		return this.rootDir;
	}

}
