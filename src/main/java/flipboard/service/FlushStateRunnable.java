/*
 * RxJava Action that makes the FlipboardManager singleton send its quit broadcast.
 */
package flipboard.service;

import io.reactivex.functions.Action;

final class FlushStateRunnable implements Action {
	@Override
	public void run() {
		FlipboardManager.getInstance().sendQuitBroadcast();
	}
}
