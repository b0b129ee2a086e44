/*
 * On a successful user-info fetch, looks up the account for serviceName, creates a section from
 * its user service, marks it for update and moves it into "sstream_default". A null account or a
 * failure adds nothing.
 */
package flipboard.sstream;

import flipboard.service.Account;
import flipboard.service.FlapClient;
import flipboard.service.Section;
import flipboard.service.UserSession;

class AccountSectionCallback implements FlapClient.ResultCallback<Object> {
    final SstreamBroadcastReceiver receiver;
    final UserSession session;
    final String serviceName;

    AccountSectionCallback(SstreamBroadcastReceiver receiver, UserSession session, String serviceName) {
        this.receiver = receiver;
        this.session = session;
        this.serviceName = serviceName;
    }

    @Override // flipboard.service.FlapClient.ResultCallback
    public void onSuccess(Object result) {
        Account account = session.getAccount(serviceName);
        if (account != null) {
            Section section = new Section(account.getUserService());
            section.setNeedsUpdate(true);
            session.moveSection(section, "sstream_default");
        }
    }

    @Override // flipboard.service.FlapClient.ResultCallback
    public void onFailure(String errorMessage) {
    }
}
