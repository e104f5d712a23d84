package com.norratro.ticket.c2dm;

import android.widget.Toast;

import com.norratro.vividruntime.gg_1249.R;

/** Tells the user, on the main thread, that a push notification arrived. */
final class ToastRunnable implements Runnable {
    private final TicketC2DMReceiverService service;

    ToastRunnable(TicketC2DMReceiverService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Toast.makeText(service, service.getText(R.string.ggee_service_name), Toast.LENGTH_LONG).show();
    }
}
