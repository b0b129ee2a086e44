/*
 * Runnable that calls manager.refresh, catching any Exception and printing its stack trace so the
 * failure does not escape run.
 */
package com.facebook.ads.manager;

class RefreshTask implements Runnable {

    final AdManager manager;

    RefreshTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.refresh();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
