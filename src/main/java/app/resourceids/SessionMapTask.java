/*
 * Task that hands its raw map to the controller's cache layer update when run, keeping the map by
 * reference rather than copying it.
 */
package app.resourceids;

import app.resourceids.common.runtime.Task;

import java.util.Map;

class SessionMapTask extends Task {
   final AppController controller;
   final Map values;

   SessionMapTask(AppController controller, Map values) {
      this.controller = controller;
      this.values = values;
   }

   @Override
   public void run() {
      this.controller.cacheLayer.update(this.values);
   }
}
