/*
 * Lists the registered apps and returns the chosen one as an install-shortcut intent to whatever
 * started this screen. The list is rebuilt and sorted on every resume. When no app is registered
 * it shows one item with an empty id and an error label, and tapping that item cancels.
 */
package com.galsanix.vividruntime.launcher;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ホームにショートカットをセットするためのActivity。
 * 登録されたアプリの一覧を表示し、選択されたアプリのショートカットを結果として返す。
 */
public class LauncherShortcut extends ListActivity {

    private ShortcutAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ShortcutItem item = (ShortcutItem) l.getItemAtPosition(position);

        if (item.id.length() != 0) {
            Intent shortCutIntent = RuntimeUtils.createInstallShortcutIntent(
                    item.owner.getApplicationContext(),
                    item.id,
                    item.label,
                    item.icon
            );

            setResult(RESULT_OK, shortCutIntent);
        } else {
            // アプリIDが空の項目はキャンセル扱い
            setResult(RESULT_CANCELED, null);
        }
        // Every tap ends the screen, whether it produced a shortcut or a cancel.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt here rather than in onCreate, so apps registered while the screen was paused
        // appear; null entries are skipped, so the list can be shorter than appCount.
        ArrayList<ShortcutItem> items = new ArrayList<ShortcutItem>();
        int appCount = AppRegistry.getAppCount(getApplicationContext());
        if (appCount == 0) {
            items.add(new ShortcutItem(this,
                    "", getString(R.string.shortcut_set_error), ""));
        }
        for (int i = 0; i < appCount; ++i) {
            AppInfo app = AppRegistry.getAppInfoAt(getApplicationContext(), i);
            if (app != null) {
                items.add(new ShortcutItem(
                        this, app.id, app.title, app.icon));
            }
        }
        // Sorting relies on ShortcutItem's own compareTo.
        Collections.sort(items);

        adapter = new ShortcutAdapter(this, this, items);
        setListAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
