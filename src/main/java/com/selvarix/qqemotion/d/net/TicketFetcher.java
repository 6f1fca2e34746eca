/*
 * Background login that getTicket2 starts when no ticket is stored. The result of login is
 * discarded and exceptions are only printed. The caller learns of the new ticket only by reading
 * the preferences again on a later call.
 */
package com.selvarix.qqemotion.d.net;

import android.content.Context;

class TicketFetcher implements Runnable {
    final Context context;
    final AccountServiceImpl service;

    TicketFetcher(AccountServiceImpl service, Context context) {
        this.service = service;
        this.context = context;
    }
    @Override
    public void run() {
        try {
            service.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
