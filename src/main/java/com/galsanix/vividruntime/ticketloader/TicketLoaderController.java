/*
 * Carries out the actions that TicketLoader's web view and game menu request. It builds the game
 * menu, opens store pages, and starts either the game launcher activity or another app's
 * TicketLoader. Before launching the game, it compares the platform version required by the app's
 * config.xml with this APK's version name. When the APK is older, it shows a dialog whose button
 * leads to the store page through VersionUpClickListener.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.launcher.TicketLoaderConfig;
import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.MenuCallback;
import com.norratro.ticket.TicketGameMenu;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.ticket.settings.TicketManager;
import com.norratro.vividruntime.gg_1249.R;

final class TicketLoaderController implements MenuCallback
{
    /**
     * Package-visible, so VersionUpClickListener can read appId through it.
     */
    final TicketLoader activity;

    TicketLoaderController(TicketLoader activity)
    {
        this.activity = activity;
    }

    private boolean checkPlatformVersion()
    {
        try
        {
            DebugLog.debug("checkRequirementVersion start");
            // プラットフォームファイル読み込み
            String platformVersion = RuntimeUtils.readXmlAttribute(TicketDialogs.getRuntimeAppsDir() + "/" + activity.appId + "/config.xml", "application", "platformversion");

            // アプリのバージョン取得
            String apkVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
            // Dots and a " trunk" or "_trunk" suffix are removed so the version name parses as an
            // integer. For example, 1.2.3_trunk becomes 123.
            apkVersion = apkVersion.replace(".", "");
            apkVersion = apkVersion.replaceAll("[ _]trunk", "");

            DebugLog.debug((new StringBuilder()).append("apkversion:").append(apkVersion).toString());

            try
            {
                // A missing or non-numeric value on either side lands in the inner catch and lets
                // the launch go ahead.
                int pv = Integer.parseInt(platformVersion);
                int av = Integer.parseInt(apkVersion);
                DebugLog.debug("platform version : " + pv);
                DebugLog.debug("apk      version : " + av);

                // Example: platformversion 124 against APK 123 blocks the launch, while an equal
                // or lower platform version passes.
                if (pv > av)
                {
                    VersionUpClickListener listener = new VersionUpClickListener(this);
                    DebugLog.debug("APK Version UP");
                    // The dialog is built on the UI thread, and the false return makes launchGame
                    // stop without starting the game.
                    activity.runOnUiThread(() -> new AlertDialog.Builder(activity.context).setMessage(R.string.Main_versionup_mandatory_msg).setPositiveButton("OK", listener).show());
                    return false;
                }
            } catch (Exception e)
            {
                DebugLog.debug("not use platformversion");
            }
        } catch (Exception e)
        {
            DebugLog.error((new StringBuilder()).append("checkRequirementVersion error:").append(e.toString()).toString());
        }
        // Errors outside the number parsing, such as missing package info, also let the launch
        // proceed.
        return true;
    }

    @Override
    public void showMenu()
    {
        try
        {
            // An existing menu is only refreshed; the layout and the menu are built on the first
            // call alone.
            if (activity.gameMenu != null)
            {
                activity.gameMenu.refreshVersionInfo(activity);
                return;
            }
            else
            {
                int layout = R.layout.layout_game_menu;
                DebugLog.debug("R.layout.layout_game_menu");
                activity.setContentView(layout);
            }
        } catch (Exception e)
        {
            // When setting the layout fails, the activity is relaunched with its own intent and
            // the process is killed, as in TicketLoader.onCreate.
            DebugLog.error((new StringBuilder()).append("********************* setView error:").append(e.toString()).toString());
            try
            {
                // もう一度やる
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
            } catch (Exception ee)
            {
            }
            Process.killProcess(Process.myPid());
            return;
        }

        try
        {
            // メニュー関係の作成
            activity.gameMenu = new TicketGameMenu();
            activity.gameMenu.init(activity, activity.appId, TicketLoader.cookieUrl, activity.ticketManager, activity.callback);

        } catch (Exception e)
        {
            activity.gameMenu = null;
        }
    }

    @Override
    public void loadUrl(String url)
    {
        try
        {
            DebugLog.debug("launchDirectMarket:" + url);
            String packageBase = TicketLoaderConfig.getTicketLoaderPackageBase(activity.getApplicationContext());
            // The store URL joins the marketPrefix constant, the package base and the given
            // suffix. If no activity can open it, the exception is swallowed.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(RuntimeConstants.marketPrefix + packageBase + url));
            activity.startActivity(intent);
        } catch (Exception e2)
        {
        }
    }

    @Override
    public void launchGame()
    {
        try
        {
            // A blocked version check returns before any tracking or launch.
            if (checkPlatformVersion() == false)
            {
                return;
            }

        } catch (Exception e)
        {
            DebugLog.error("playGame error");
        }

        // ゲームプレイのログイベントを呼ぶ
        EventLogger.trackPage("playgame");

        TicketManager mg = TicketManager.getInstance();
        activity.getApplicationContext().getPackageName();
        String ggMyproSearchURL = mg.getFindMoreGameUrl();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName(activity.getPackageName(), Launcher.class.getName()));

        intent.putExtra("appid", activity.appId);
        intent.putExtra("url_ggee", ggMyproSearchURL);
        intent.putExtra("package_ggee", TicketManager.getInstance().getFindMoreGamePackage());
        intent.putExtra("rootdirectory", TicketDialogs.getRuntimeAppsDir());
        intent.putExtra("cookie_url", TicketLoader.cookieUrl);

        // Launch arguments come from the incoming intent first, then from the game menu, whose
        // parameters are cleared after one use, and otherwise from an empty array.
        if (activity.getIntent().hasExtra("arguments"))
        {
            try
            {
                intent.putExtra("arguments", activity.getIntent().getStringArrayExtra("arguments"));
            } catch (Exception e)
            {
            }
        }
        else
        {
            try
            {
                if (activity.gameMenu != null && activity.gameMenu.getParameters() != null)
                {
                    intent.putExtra("arguments", activity.gameMenu.getParameters());
                    activity.gameMenu.clearParameters();
                }
                else
                {
                    String[] gameArg = new String[0];
                    intent.putExtra("arguments", gameArg);
                }
            } catch (Exception e)
            {
                String[] gameArg = new String[0];
                intent.putExtra("arguments", gameArg);
            }
        }

        intent.putExtra("playtype", "ticketloader");
        // This activity finishes before the launcher starts; if startActivity throws, the failure
        // is swallowed.
        activity.finish();
        try
        {
            activity.startActivity(intent);
        } catch (Exception e)
        {
        }
    }

    @Override
    public void launchMenuItem(String id)
    {
        // 引数で渡された値に応じて直接ターゲット
        try
        {
            DebugLog.debug("launchDirectRuntime:" + id);
            String packageBase = TicketLoaderConfig.getTicketLoaderPackageBase(activity.getApplicationContext());
            Intent intent = new Intent("android.intent.action.MAIN");
            // Targets the TicketLoader class inside the package formed by appending id to the
            // package base.
            intent.setComponent(new ComponentName(packageBase + id, TicketLoader.class.getName()));
            // setFlags replaces any existing flags before RESET_TASK_IF_NEEDED is added.
            intent.setFlags(0x10000000);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("playtype", "direct");
            if (activity.gameMenu != null && activity.gameMenu.getParameters() != null)
            {
                intent.putExtra("arguments", activity.gameMenu.getParameters());
                activity.gameMenu.clearParameters();
            }
            activity.startActivity(intent);
        } catch (Exception e)
        {
            // If the target cannot be started, the same id is opened as a store page through
            // loadUrl instead.
            loadUrl(id);
        }
    }
}
