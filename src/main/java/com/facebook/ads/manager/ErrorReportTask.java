/*
 * Runnable that reports an error to the manager's listener and, for some banner errors, schedules
 * a delayed reload.
 */
package com.facebook.ads.manager;

import com.facebook.ads.manager.common.AdErrorResult;

class ErrorReportTask implements Runnable {

    final AdManager         manager;
    final AdErrorResult error;

    ErrorReportTask(AdManager manager,
                             AdErrorResult errorResult) {
        this.manager = manager;
        this.error   = errorResult;
    }

    @Override
    public void run() {
        manager.listener.onAdError(error);

        // No retry is scheduled after destroy or while one is already pending. Setting
        // refreshScheduled below keeps retries from stacking.
        if (manager.destroyed || manager.refreshScheduled) {
            return;
        }

        // For these error codes a banner schedules another load after a delay
        switch (error.getError().getErrorCode()) {
            case 1000:
            case 1002: {
                switch (manager.getAdType()) {
                    case BANNER:
                        // Only banners retry: error code 1000 or 1002 posts refreshRunnable 30000
                        // ms later, which is 30 seconds.
                        manager.handler.postDelayed(manager.refreshRunnable, 30000);
                        manager.refreshScheduled = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
