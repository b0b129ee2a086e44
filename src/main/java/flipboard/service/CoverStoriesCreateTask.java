package flipboard.service;

/** Puts a newly made cover stories section at the top of the user's list and stores it. */
class CoverStoriesCreateTask implements Runnable {
    final UserSession owner;

    CoverStoriesCreateTask(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Section coverStories = owner.coverStories;
        if (coverStories == null) {
            return;
        }
        if (!owner.sections.contains(coverStories)) {
            owner.sections.add(0, coverStories);
        }
        FlipboardManager.getInstance().runTask("sections", true, new SectionSubscribeInsertTask(owner, coverStories, false, null, null));
    }
}
