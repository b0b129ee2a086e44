/*
 * Task that, when run, enables the connection the controller gets from its factory.
 */
package app.resourceids;

import app.resourceids.common.runtime.Task;

class EnableTask extends Task {
   final AppController controller;

   EnableTask(AppController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.getConnection().enable();
   }
}
