/*
 * On any broadcast it receives, kills each process id listed in the app's runtime/gdbpid file,
 * deletes that file, then ends its own process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 受信時にpidファイルに記録されたプロセスと自プロセスを終了する。
 */
public class LaunchFinish extends BroadcastReceiver {

    /**
     * Reads one decimal id per line and skips zeros; a non-numeric line ends the loop, yet the
     * file is still deleted. Example: lines "1234", "0", "x", "5678" kill only 1234.
     */
    private static void killProcessesFromFile(String pidFileName) {
        FileReader reader = null;
        try {
            reader = new FileReader(pidFileName);
            BufferedReader br = new BufferedReader( reader );
            String line;

            while( (line = br.readLine()) != null ){
                int n = Integer.parseInt(line);
                if (n != 0) {
                    String msg = "killProcess:" + n;
                    android.os.Process.killProcess(n);
                }
            }
        } catch (Exception e) {
            String msg = "e:" + e.toString();
        } finally {
            try {
                reader.close() ;
                new File(pidFileName).delete() ;
            } catch (Exception e) {
            }
            // Runs on its own because the first block stops early when the file never opened and
            // reader is null.
            try {
                String msg = "delete file:" + pidFileName;
                new File(pidFileName).delete() ;
            } catch (Exception exc) {
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = "onReceive:" + intent.toString();
        killProcessesFromFile("/data/data/"+context.getPackageName()+ "/runtime/gdbpid");

        // Comes last so the listed processes are handled before this one ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
