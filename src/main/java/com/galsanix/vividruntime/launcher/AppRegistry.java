/*
 * Keeps a registry of installed runtime apps and failed downloads in the SQLite database
 * vividruntime.db, using the apps, jacket and dl_failed tables. Every method opens its own
 * connection through AppDatabaseHelper with the name from getDatabaseName, runs one query or
 * transaction and closes it again, so nothing is shared or cached between calls. insertApp fills
 * an apps row from the app's config.xml and adds a jacket row for the same id, and removeApp
 * deletes both. Most read methods swallow exceptions and return false, 0, null or an empty string
 * instead.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * データベース
 *
 */
public final class AppRegistry {

	/**
	 * Ensures /data/data/<package>/runtime/com.galsanix.gamecenter/res/ exists, creating missing
	 * parents with mkdirs, then returns the fixed name vividruntime.db, which does not include
	 * that directory; since every database method calls this first, each access repeats the
	 * directory check.
	 */
	public static String getDatabaseName(Context con) {
		String path = "/data/data/" + con.getPackageName()
				+ "/runtime/com.galsanix.gamecenter/res/";
		if (!new File(path).isDirectory()) {
			new File(path).mkdirs();
		}
		return "vividruntime.db";
	}

	/**
	 * True only when at least one apps row has this id; any failure while opening or querying
	 * leaves the result false.
	 */
	public static boolean isAppRegistered(final Context con, final String aId) {
		boolean result = false;
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db.rawQuery(
						"select * from apps WHERE id=?", new String[] {
							aId
						});
				if (cur.getCount() != 0) {
					result = true;
				}
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static int getAppCount(final Context con) {
		int result = 0;
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db.rawQuery(
						"select * from apps", null);
				result = cur.getCount();
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns null when no row has this id or when opening or querying fails; with duplicate ids
	 * only the first row is read. The id comes from the argument, and a failing column lookup is
	 * swallowed after result was created, so the returned object may have only some fields set.
	 */
	public static AppInfo getAppInfo(final Context con, final String aId) {
		AppInfo result = null;
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db.rawQuery(
						"select * from apps WHERE id=?", new String[] {
							aId
						});
				if (cur.getCount() != 0) {
					result = new AppInfo();
					cur.moveToFirst();
					result.id = aId;
					result.title = cur.getString(cur
							.getColumnIndexOrThrow("title"));
					result.developer = cur.getString(cur
							.getColumnIndexOrThrow("developer"));
					result.versionCode = cur.getString(cur
							.getColumnIndexOrThrow("versionCode"));
					result.versionName = cur.getString(cur
							.getColumnIndexOrThrow("versionName"));
					result.icon = cur.getString(cur.getColumnIndexOrThrow("icon"));
					result.playtime = cur.getInt(cur.getColumnIndexOrThrow("playtime"));
					result.appexe = cur.getString(cur
							.getColumnIndexOrThrow("appexe"));
					result.orientation = cur.getString(cur
							.getColumnIndexOrThrow("orientation"));
					result.fixedsize = cur.getString(cur
							.getColumnIndexOrThrow("fixedsize"));
					result.aspect = cur.getString(cur
							.getColumnIndexOrThrow("aspect"));
				}
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Reads the row at zero-based position idx of an unordered select, so idx only lines up with a
	 * getAppCount taken on the same table contents; with 3 rows, idx 0 to 2 are valid. An
	 * out-of-range idx makes the first getString throw, which is swallowed, so a non-empty table
	 * then yields an AppInfo with no fields read from a row, and an empty table yields null.
	 */
	public static AppInfo getAppInfoAt(final Context con, final int idx) {
		AppInfo result = null;
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db
						.rawQuery("select * from apps", null);
				if (cur.getCount() != 0) {
					result = new AppInfo();
					cur.moveToPosition(idx);
					result.id = cur.getString(cur.getColumnIndexOrThrow("id"));
					result.title = cur.getString(cur
							.getColumnIndexOrThrow("title"));
					result.developer = cur.getString(cur
							.getColumnIndexOrThrow("developer"));
					result.versionCode = cur.getString(cur
							.getColumnIndexOrThrow("versionCode"));
					result.versionName = cur.getString(cur
							.getColumnIndexOrThrow("versionName"));
					result.icon = cur.getString(cur.getColumnIndexOrThrow("icon"));
					result.playtime = cur.getInt(cur.getColumnIndexOrThrow("playtime"));
					result.appexe = cur.getString(cur
							.getColumnIndexOrThrow("appexe"));
					result.orientation = cur.getString(cur
							.getColumnIndexOrThrow("orientation"));
					result.fixedsize = cur.getString(cur
							.getColumnIndexOrThrow("fixedsize"));
					result.aspect = cur.getString(cur
							.getColumnIndexOrThrow("aspect"));
				}
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 指定したIDがappexeファイルが存在するか
	 * 
	 * @param con
	 *            コンテキスト
	 * @param aId
	 *            アプリケーションID
	 * @param parent
	 *            アプリの親ディレクトリ
	 * @return 存在しない場合はfalse、存在する場合はtrue
	 */
	public static boolean hasExecutable(final Context con, final String aId,
			final String parent) {
		boolean result = false;
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db.rawQuery(
						"select * from apps WHERE id=?", new String[] {
							aId
						});
				if (cur.getCount() != 0) {
					cur.moveToFirst();
					String s = cur.getString(cur.getColumnIndexOrThrow("appexe"));
					// The file checked is parent/aId/appexe, e.g. parent /sdcard/RuntimeApps, id
					// app1 and appexe main.exe give /sdcard/RuntimeApps/app1/main.exe; no row, a
					// null appexe or any failure leaves the result false.
					if (s != null) {
						File f = new File(parent + "/" + aId + "/" + s);
						result = f.exists();
					}
				}
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Both deletes share one transaction, so they are committed together or, if one throws,
	 * neither is; an unknown id deletes nothing.
	 */
	public static void removeApp(final Context con, final String aId) {
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("apps", "id=?", new String[] {
					aId
				});
				db.delete("jacket", "id=?", new String[] {
					aId
				});
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Values missing from config.xml stay empty strings, a parse error keeps whatever was read
	 * before it, and the jacket row is written in a second, separate transaction.
	 */
	public static void insertApp(final Context con, final String aParent, final String aId,
			final String aTitle, final String aDeveloper, final String buildNo) {
		String versionCode = "";
		String versionName = "";
		String icon = "";
		String orientation = "";
		String fixedsize = "";
		String aspect = "";
		String appexe = "";
		FileInputStream inputStream = null;
		try {
			final XmlPullParser parser = Xml.newPullParser();
			inputStream = new FileInputStream(aParent + "/" + aId + "/config.xml");
			parser.setInput(inputStream, "UTF-8");
			// nextText consumes a tag's text, so only start tags are examined here, and a repeated
			// tag overwrites the earlier value.
			while (true) {
				if (parser.next() == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("application".equals(parser.getName())) {
						versionCode = parser.getAttributeValue(null, "build");
						versionName = parser.getAttributeValue(null, "version");
						// bindString rejects null, so a missing version attribute is stored as an
						// empty string.
						if (versionName == null) {
							versionName = "";
						}
					} else if ("icon".equals(parser.getName())) {
						// Only the icon whose width attribute is exactly "90" is kept, as a path
						// under /res/<id>/; text icon90.png for id app1 gives
						// /res/app1/icon90.png.
						if ("90".equals(parser.getAttributeValue(null, "width"))) {
							icon = "/res/" + aId + "/" + parser.nextText();
						}
					} else if ("executable".equals(parser.getName())) {
						appexe = parser.nextText();
					} else if ("orientation".equals(parser.getName())) {
						orientation = parser.nextText();
					} else if ("fixedsize".equals(parser.getName())) {
						fixedsize = parser.nextText();
					} else if ("aspect".equals(parser.getName())) {
						aspect = parser.nextText();
					}
				}
			}

		} catch (Exception e) {
			// ignore
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		// A non-empty buildNo overrides the build attribute; buildNo must not be null because
		// length() is called on it.
		if (buildNo.length() != 0) {
			versionCode = buildNo;
		}

		SQLiteDatabase db = new AppDatabaseHelper(con, getDatabaseName(con))
				.getReadableDatabase();
		db.beginTransaction();
		try {
			// Values are bound by position, so the twelve placeholders must follow the apps
			// table's column order; positions 7 and 12 both get the current time in whole seconds,
			// e.g. 12345678 ms becomes 12345.
			SQLiteStatement stmt = db
					.compileStatement("insert into apps values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
			stmt.bindString(1, aId);
			stmt.bindString(2, aTitle);
			stmt.bindString(3, aDeveloper);
			stmt.bindString(4, versionCode);
			stmt.bindString(5, versionName);
			stmt.bindString(6, icon);
			Date dat = new Date();
			stmt.bindLong(7, (dat.getTime() / 1000));
			stmt.bindString(8, appexe);
			stmt.bindString(9, orientation);
			stmt.bindString(10, fixedsize);
			stmt.bindString(11, aspect);
			stmt.bindLong(12, (dat.getTime() / 1000));
			stmt.executeInsert();
			// Reached only if every bind and the insert succeed; otherwise the swallowed exception
			// leaves the transaction unmarked and endTransaction rolls it back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}

		// Runs in its own transaction, so the jacket row (id, 1, empty string) is added even when
		// the apps insert was rolled back.
		db = new AppDatabaseHelper(con, getDatabaseName(con))
				.getReadableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db
					.compileStatement("insert into jacket values (?, ?, ?);");
			stmt.bindString(1, aId);
			stmt.bindLong(2, 1);
			stmt.bindString(3, "");
			stmt.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Only opens and closes the database through the helper; the empty transaction commits nothing
	 * and any failure is ignored.
	 */
	public static void initDatabase(final Context con) {
		final AppDatabaseHelper helper = new AppDatabaseHelper(con,
				getDatabaseName(con));
		try {
			final SQLiteDatabase db = helper.getReadableDatabase();
			db.beginTransaction();
			db.endTransaction();
			db.close();
		} catch (Exception e) {
		}
	}

	// 失敗リスト
	public static void insertFailedDownload(final Context con, final String aId,
			final String aTitle, final String aDeveloper, final String aBuildno,
			final int aSize, final String aArg1) {
		// Unlike the read methods, a failure to open the database here reaches the caller, while
		// bind or insert failures are swallowed and rolled back.
		final SQLiteDatabase db = new AppDatabaseHelper(con,
				getDatabaseName(con)).getReadableDatabase();
		db.beginTransaction();
		try {
			final SQLiteStatement stmt = db
					.compileStatement("insert into dl_failed values (?, ?, ?, ?, ?, ?);");
			stmt.bindString(1, aId);
			stmt.bindString(2, aTitle);
			stmt.bindString(3, aDeveloper);
			stmt.bindString(4, aBuildno);
			stmt.bindLong(5, aSize);
			stmt.bindString(6, aArg1);
			stmt.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public static int getFailedCount(final Context con) {
		int result = 0;
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db.rawQuery(
						"select * from dl_failed", null);
				result = cur.getCount();
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void removeFailedDownload(final Context con, final String aId) {
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("dl_failed", "id=?", new String[] {
					aId
				});
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the id of whichever row the unordered select yields first, or an empty string when
	 * the table is empty or the query fails.
	 */
	public static String getFirstFailedId(final Context con) {
		String result = "";
		try {
			final SQLiteDatabase db = new AppDatabaseHelper(con,
					getDatabaseName(con)).getWritableDatabase();
			try {
				final SQLiteCursor cur = (SQLiteCursor) db.rawQuery(
						"select * from dl_failed", null);
				if (cur.getCount() != 0) {
					cur.moveToPosition(0);
					result = cur.getString(cur.getColumnIndexOrThrow("id"));
				}
				if (cur != null) {
					cur.close();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
		}
		return result;
	}
}
