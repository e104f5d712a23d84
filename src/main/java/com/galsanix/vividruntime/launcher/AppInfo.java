package com.galsanix.vividruntime.launcher;

/** One row of the installed-app registry (AppRegistry, table apps). */
public final class AppInfo {
	public String id;
	public String title;
	public String developer;
	/** Build number. */
	public String versionCode;
	/** Version shown to the user. */
	public String versionName;
	/** Icon path, "/res/<id>/<file>". */
	public String icon;
	public int playtime;
	public String appexe;
	public String orientation;
	public String fixedsize;
	public String aspect;
}
