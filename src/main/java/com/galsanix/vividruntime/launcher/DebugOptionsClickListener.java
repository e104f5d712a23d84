/*
 * Dialog confirm handler that copies three toggle states into the resource-check dialog, saves
 * each one as the string true or false through RuntimeUtils.saveSecurePref, and shows or hides the
 * matching view. The information toggle drives statusView and the CPU graph toggle drives
 * cpuContainer. The log-mode toggle is only stored in the field and saved; no view changes for it
 * here.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.utils.RuntimeUtils;

final class DebugOptionsClickListener implements DialogInterface.OnClickListener {
    private ResourceCheckView dialog;
    private ToggleButton infoToggle;
    private ToggleButton cpuGraphToggle;
    private ToggleButton logToggle;

    DebugOptionsClickListener(ResourceCheckView dialog, ToggleButton infoToggle, ToggleButton cpuGraphToggle, ToggleButton logToggle) {
        this.dialog = dialog;
        this.infoToggle = infoToggle;
        this.cpuGraphToggle = cpuGraphToggle;
        this.logToggle = logToggle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The field is set from the toggle before the branch reads it, so after a click the field,
        // the saved preference and the view's visibility always agree.
        dialog.showInfo = infoToggle.isChecked();
        if (dialog.showInfo) {
            // Code that reads these settings back must use the keys resource_check_information,
            // resource_check_cpu_graph and resource_check_log_mode and expect the strings true and
            // false.
            RuntimeUtils.saveSecurePref(dialog.getContext(), "resource_check_information", "true", "REPLACE_WITH_KEY");
            dialog.statusView.setVisibility(View.VISIBLE);
        } else {
            RuntimeUtils.saveSecurePref(dialog.getContext(), "resource_check_information", "false", "REPLACE_WITH_KEY");
            dialog.statusView.setVisibility(View.GONE);
        }
        dialog.showCpuGraph = cpuGraphToggle.isChecked();
        if (dialog.showCpuGraph) {
            RuntimeUtils.saveSecurePref(dialog.getContext(), "resource_check_cpu_graph", "true", "REPLACE_WITH_KEY");
            dialog.cpuContainer.setVisibility(View.VISIBLE);
        } else {
            RuntimeUtils.saveSecurePref(dialog.getContext(), "resource_check_cpu_graph", "false", "REPLACE_WITH_KEY");
            dialog.cpuContainer.setVisibility(View.GONE);
        }
        dialog.logMode = logToggle.isChecked();
        if (dialog.logMode) {
            RuntimeUtils.saveSecurePref(dialog.getContext(), "resource_check_log_mode", "true", "REPLACE_WITH_KEY");
        } else {
            RuntimeUtils.saveSecurePref(dialog.getContext(), "resource_check_log_mode", "false", "REPLACE_WITH_KEY");
        }
    }
}
