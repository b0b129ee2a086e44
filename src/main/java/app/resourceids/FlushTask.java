/*
 * Task that, when run, flushes the cache layer by reading the controller's package-private field.
 */
package app.resourceids;

import app.resourceids.common.runtime.Task;

class FlushTask extends Task {
   final AppController controller;

   FlushTask(AppController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.cacheLayer.flush();
   }
}
