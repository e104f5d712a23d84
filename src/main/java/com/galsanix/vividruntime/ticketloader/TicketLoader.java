/*
 * Entry activity that first decides whether this launch should run at all. It then prepares
 * storage and cookies, and either shows a web view with a timeout page, a given URL, the login
 * page or the game menu, or starts a data download. onCreate builds the GameDataRPK data source
 * and a TicketLoaderController callback before prepareRuntime and the web view. The controller
 * later fills gameMenu, which switches the options menu and the back key over to the game menu.
 * Pause, resume and destroy are forwarded to the data source, and a failure in onCreate relaunches
 * the intent and kills the process.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.LicenseDialog;
import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.adwall.SponsorPayAdSource;
import com.norratro.ticket.MenuCallback;
import com.norratro.ticket.RpkDataInterface;
import com.norratro.ticket.TicketGameMenu;
import com.norratro.ticket.TicketLoaderWebView;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.ticket.rpkdata.GameDataRPK;
import com.norratro.ticket.settings.TicketManager;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;

public class TicketLoader extends Activity
{
    /**
     * Read once, when the class loads, from the TicketManager singleton. cookieUrl is the public
     * alias used for login checks and cookie copies.
     */
    private static final String defaultCookieUrl = TicketManager.getInstance().getServerAddress();
    public static final String cookieUrl = TicketLoader.defaultCookieUrl;
    /**
     * Set by onPause and cleared by onResume; read through isPaused.
     */
    private boolean paused = false;
    private TicketLoaderWebView webView = null;
    /**
     * Compared with the AppId string resource in prepareRuntime, so a build whose resource differs
     * never gets past preparation.
     */
    String appId = "1249";

    Context context = null;
    RpkDataInterface ticketManager = null;
    MenuCallback callback = null;
    /**
     * Null until TicketLoaderController.showMenu creates it. While it is null, the options menu
     * holds only the licenses item and the back key gets default handling.
     */
    TicketGameMenu gameMenu = null;

    /**
     * 起動前のチェックとデータディレクトリの準備を行う
     */
    private boolean prepareRuntime()
    {
        // Each false return makes onCreate stop before any layout is set.
        if (TicketDialogs.checkSdCardMounted(this, this) == false)
        {
            return false;
        }
        if (appId.equals(getString(R.string.AppId)) == false)
        {
            return false;
        }
        RuntimeUtils.clearWebCacheIfUpdated(this, "nvme0oda4tyu3gjs");
        // A null list skips the copy; otherwise each older URL is paired with the current
        // cookieUrl in CookieUtils.copyKey.
        if (TicketManager.getInstance().getOldCookieUrls() != null)
        {
            String[] urls = TicketManager.getInstance().getOldCookieUrls();
            for (String url : urls)
            {
                CookieUtils.copyKey(cookieUrl, url);
            }
        }

        // データディレクトリを作成しておく。
        String dataDirName = TicketDialogs.getRuntimeAppsDir() + "/" + "data";
        // The directory, with any missing parents, is created only when it is not already there.
        if (new File(dataDirName).isDirectory() == false)
        {
            new File(dataDirName).mkdirs();
        }

        // .nomediaの作成
        File file = new File(TicketDialogs.getRuntimeAppsDir() + "/.nomedia");
        // An empty .nomedia file tells Android media scanners to skip this directory; any error
        // while creating it is ignored.
        if (file.isFile() == false)
        {
            try
            {
                file.createNewFile();
            } catch (Exception e)
            {
            }
        }

        // ログインしていない状態で起動
        if (TicketDialogs.isLoggedIn(context, cookieUrl) == false)
        {
            try
            {
                // An empty cleanapps value marks the first logged-out start. Storing true right
                // away makes the data clear run only once.
                if (RuntimeUtils.loadSecurePref(getApplicationContext(), "cleanapps", "uowi3ujlsadf43fj").length() == 0)
                {
                    RuntimeUtils.saveSecurePref(getApplicationContext(), "cleanapps", "true", "uowi3ujlsadf43fj");
                    // アプリのデータをクリアする。バックグランドで行う。
                    Thread clearThread = new Thread(new BackgroundInitTask(this));
                    // The thread is started and not joined, so prepareRuntime returns true while
                    // the clear may still be running.
                    clearThread.start();
                }
            } catch (Exception e)
            {
            }
        }
        return true;
    }

    public final boolean isPaused()
    {
        return paused;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.debug("onCreate");
        context = this;
        try
        {
            boolean isStart = true;

            // 2重起動禁止処理
            if (getIntent().hasExtra("timeout") || isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0)
            {
            }
            else
            {
                // Reached only for a launch that is not the task root, has FLAG_ACTIVITY_NEW_TASK
                // set and has no timeout extra.
                DebugLog.debug("intent finish");
                isStart = false;
                finish();
            }

            // アプリ内ブラウザから起動する場合は、runtimeを重複して立ち上げない
            if (isTaskRoot() || getIntent().getFlags() != 0 || !"android.intent.action.VIEW".equals(getIntent().getAction()))
            {
            }
            else
            {
                // Reached for a VIEW intent with no flags that is not the task root. The intent is
                // restarted with new-task and reorder-to-front flags, and this instance finishes.
                DebugLog.debug("get back from browser");
                isStart = false;
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                RuntimeUtils.saveSecurePref(context, "first_dl", "", "uowi3ujlsadf43fj");
                startActivity(intent);
                finish();
            }
            // finish does not leave onCreate, so this flag is what stops the rest of startup after
            // either check above.
            if (isStart)
            {
                CookieUtils.initCookieSync(this);
                RuntimeUtils.initQueryParams(this);

                // When startup is skipped, ticketManager stays null, and the lifecycle methods
                // below depend on their catch blocks.
                ticketManager = new GameDataRPK(this, appId);
                callback = new TicketLoaderController(this);

                EventLogger.startTracking(this, appId);

                // preload広告の読み込み
                SponsorPayAdSource.preload2(this);

                // ランタイム準備開始

                // 内部ストレージ関係等のチェックを行う
                if (prepareRuntime() == false)
                {
                    return;
                }

                // The layout is set only after prepareRuntime succeeds, so the views found below
                // exist only on that path.
                setContentView(R.layout.ticket);
                webView = (TicketLoaderWebView) findViewById(R.id.ticket_webview);
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);

                webView.init(getIntent(), appId, progressBar, ticketManager, callback);

                // Exactly one action is chosen, in this order: timeout extra, openurl extra, not
                // logged in, data installed, otherwise download. For example, a logged-in user
                // without installed data gets downloadRpk instead of a page.
                if (getIntent().hasExtra("timeout"))
                {
                    webView.loadTimeover();
                }
                else if (getIntent().hasExtra("openurl"))
                {
                    webView.loadUrl(getIntent().getStringExtra("openurl"));
                }
                else if (TicketDialogs.isLoggedIn(context, cookieUrl) == false)
                {
                    EventLogger.trackPage("gamemenu_nologin");
                    webView.loadLogin();
                }
                else if (ticketManager.isInstalled())
                {
                    EventLogger.trackPage("gamemenu_login");
                    webView.loadMenu();
                }
                else
                {
                    // チケットが残っていない
                    ticketManager.downloadRpk();
                }
            }
        } catch (Exception e)
        {
            DebugLog.error((new StringBuilder()).append("onCreate error e:").append(e.toString()).toString());
            DebugLog.error((new StringBuilder()).append("********************* setView error:").append(e.toString()).toString());
            try
            {
                // もう一度やる
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } catch (Exception ee)
            {
            }
            // The process is killed whether or not the relaunch threw.
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (gameMenu != null)
        {
            TicketGameMenu.addMenuItems(menu, true, false);
        }
        else
        {
            // Without a game menu, only item 5 exists, and onOptionsItemSelected maps it to the
            // licenses dialog.
            menu.add(0, 5, 0, R.string.Main_about_licenses).setIcon(R.drawable.menu_info_details);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            DebugLog.debug("onDestroy");
            ticketManager.onDestroy();
            EventLogger.stopTracking();
        } catch (Exception e)
        {

        }
    }

    @Override
    public boolean onKeyDown(int in_keyCode, KeyEvent in_keyEvent)
    {
        DebugLog.debug("onKeyDown:" + in_keyCode + " " + in_keyEvent);
        // キーごとの個別処理
        switch (in_keyCode) {
        default:
            break;
        case KeyEvent.KEYCODE_BACK:
            // Back is passed to the game menu's web view first, and then still reaches the default
            // handler below.
            if (gameMenu != null)
            {
                gameMenu.sendKeyToWebView(in_keyEvent);
            }
            break;
        }
        return super.onKeyDown(in_keyCode, in_keyEvent);
    }

     @Override
     public boolean onKeyUp(int in_keyCode, KeyEvent in_keyEvent) {
         DebugLog.debug("onKeyUp:" + in_keyCode + " " + in_keyEvent);
         boolean ret = false;
         switch (in_keyCode) {
         // A back release always returns true. With a menu it goes to sendKeyToWebViewAlt;
         // otherwise the default handler runs and its result is dropped.
         case KeyEvent.KEYCODE_BACK:
             if (gameMenu != null)
             {
                 gameMenu.sendKeyToWebViewAlt(in_keyEvent);
                 ret = true;
             }
             else
             {
                 super.onKeyUp(in_keyCode, in_keyEvent);
                 ret = true;
             }
             break;
         default:
             ret = super.onKeyUp(in_keyCode, in_keyEvent);
             break;
         }
         return ret;
     }

    @Override
    protected void onNewIntent(Intent intent)
    {
        DebugLog.debug((new StringBuilder()).append("onNewIntent : ").append(intent.toString()).toString());
        DebugLog.debug((new StringBuilder()).append("action:").append(intent.getAction()).toString());

        // A VIEW intent, or one with openurl, reaching the running activity makes it finish, start
        // that intent again and kill the process. Other new intents are ignored.
        if ("android.intent.action.VIEW".equals(intent.getAction()) || intent.hasExtra("openurl"))
        {
            finish();
            try
            {
                startActivity(intent);
            } catch (Exception e)
            {
            }
            Process.killProcess(Process.myPid());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (gameMenu != null)
        {
            gameMenu.onMenuItemSelected(context, item, getString(R.string.application_game_name));
        }
        else if (item.getItemId() == 5)
        {
            new LicenseDialog(this).show();
        }
        // Returning false even after handling the item lets normal menu processing continue.
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The flag is set before forwarding, so isPaused reports true even if the forwarded call
        // throws.
        paused = true;
        try
        {
            ticketManager.onPause();
        } catch (Exception e)
        {
        }
        DebugLog.debug("onPause");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        try
        {
            ticketManager.onResume();
        } catch (Exception e)
        {
        }

        DebugLog.debug("Resume");
    }
}
