/*
 * Database task whose execute passes deleteRows2 the clause id = ? bound to the section's id.
 */
package flipboard.service;

class DeleteSectionTask extends DatabaseHandler{

    final UserSession manager;
    final Section section;

    DeleteSectionTask(UserSession manager, Section section) {
        this.manager = manager;
        this.section = section;
    }

    @Override
    public void execute() {
        deleteRows2("id = ?", new String[]{String.valueOf(section.getId())});
    }

}
