/*
 * Timer task that runs the service's timeout handler, then clears the service's timeoutTask field
 * while holding the service's lock.
 */
package flipboard.service;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final ConfigSettingHolder service;

    TimeoutTask(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onTimeout();
        synchronized (service) {
            service.timeoutTask = null;
        }
    }
}
