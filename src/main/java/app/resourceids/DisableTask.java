/*
 * Task that, when run, disables the connection the controller gets from its factory.
 */
package app.resourceids;

import app.resourceids.common.runtime.Task;

class DisableTask extends Task {
   final AppController controller;

   DisableTask(AppController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.getConnection().disable();
   }
}
