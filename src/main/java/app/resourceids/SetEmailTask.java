/*
 * Task that always saves the email to the user store, even when it is not valid, but notifies the
 * session model only when StringUtils.isValid accepts it.
 */
package app.resourceids;

import app.resourceids.common.StringUtils;
import app.resourceids.common.runtime.Task;

class SetEmailTask extends Task {
   final AppController controller;
   final String email;

   SetEmailTask(AppController controller, String email) {
      this.controller = controller;
      this.email = email;
   }

   @Override
   public void run() {
      this.controller.getCachedStore().getUserStore().setEmail(this.email);
      if(StringUtils.isValid(this.email)) {
         this.controller.getSessionModel().onEmailChanged(this.email);
      }

   }
}
