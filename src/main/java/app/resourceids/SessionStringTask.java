/*
 * Task that writes one string into the controller's cached store, which is created on first access
 * if needed.
 */
package app.resourceids;

import app.resourceids.common.runtime.Task;

class SessionStringTask extends Task {
   final AppController controller;
   final String value;

   SessionStringTask(AppController controller, String value) {
      this.controller = controller;
      this.value = value;
   }

   @Override
   public void run() {
      this.controller.getCachedStore().updateValue(this.value);
   }
}
