package flipboard.gui;

import flipboard.service.FlipboardManager;

/** Whether the flip pagers offer pull (flip back past the first page) to refresh. */
public final class PullRefreshConfigProvider {
    public static final PullRefreshConfigProvider instance = new PullRefreshConfigProvider();

    private PullRefreshConfigProvider() {
    }

    public boolean getPullRefreshConfig() {
        return FlipboardManager.getInstance().isPullToRefreshEnabled();
    }
}
