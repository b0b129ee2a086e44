/*
 * Reads every magazine row stored for the session's uid and adds each to the caller's contributor
 * list or other list, appending to what they already hold. A missing magazines table is logged and
 * leaves both lists unchanged.
 */
package flipboard.service;

import flipboard.model.Magazine;
import flipboard.model.utils.ConversionHelper;

import java.util.List;

class MagazineLoader extends DatabaseHandler {
    final UserSession session;

    final List contributorMagazines;

    final List otherMagazines;

    MagazineLoader(UserSession session, List contributorMagazines, List otherMagazines) {
        this.session = session;
        this.contributorMagazines = contributorMagazines;
        this.otherMagazines = otherMagazines;
    }

    @Override
    public void execute() {
        if (tableExists("magazines")) {
            // Sorting by contributor ascending puts non-contributor rows first, each group in row
            // id order.
            runQuery("SELECT * FROM MAGAZINES WHERE uid = ? ORDER BY contributor ASC, id ASC", new String[]{session.uid});
            while (cursor.moveToNext()) {
                Magazine magazine = ConversionHelper.databaseHandlerToMagazine(this);
                if (getBoolean("contributor")) {
                    contributorMagazines.add(magazine);
                } else {
                    otherMagazines.add(magazine);
                }
            }
        } else {
            UserSession.log.error("Unable to load magazines because table doesn't exist");
        }
    }

}
