package com.galsanix.vividruntime.launcher.extension;

import android.os.Message;

import com.norratro.vividruntime.gg_1249.R;

/**
 * Runnable to add download task
 *
 */
final class AddDownloadTask implements Runnable {
	
	/** util to download */
	private MyDeviceUtil util = null;
	
	/** download url */
	private String urlWithoutProtocol = null;
	
	/** item id value */
	private String id = null;
	
	/** buildnumber */
	private String buildNumber = null;
	
	/** title */
	private String title = null;
	
	/** developer */
	private String developer = null;
	
	/** size of file */
	private String size = null;
	
	AddDownloadTask(MyDeviceUtil util, String urlWithoutProtocol, String id, String buildNumber, String title, String developer, String size){
		this.util = util;
		this.urlWithoutProtocol = urlWithoutProtocol;
		this.id = id;
		this.buildNumber = buildNumber;
		this.title = title;
		this.developer = developer;
		this.size = size;
	}

	/**
	 * Waits for the service interface to drop, asks for a reconnect,
	 * waits for it to come back and then queues the download.
	 */
	@Override
	public final void run() {
		for(int i = 0; i < 10; i++){
			util.threadWait(100);
			if(util.mDSInterface == null){
				break;
			}
		}
		final Message m = util.mThreadHandler.obtainMessage(4099, null);
		util.mThreadHandler.sendMessage(m);

		for(int i = 0; i < 10; i++){
			util.threadWait(100);
			if(util.mDSInterface != null){
				break;
			}
		}
		try {
			util.mDSInterface.addFileDownload(
				this.urlWithoutProtocol,
				this.id,
				this.buildNumber,
				this.title,
				this.developer,
				this.size
			);
		} catch (Exception e) {
			final StringBuilder sb = new StringBuilder();
			sb.append("addFileDownloadlist error:");
			sb.append(e.toString());
			util.showToast(util.getContext().getString(R.string.download_error));
		}
	}

}
