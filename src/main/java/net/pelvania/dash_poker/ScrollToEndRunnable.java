/*
 * Scrolls the table log to its end while its scrollingDown flag is set.
 */
package net.pelvania.dash_poker;

class ScrollToEndRunnable
implements Runnable {

	final TableActivity activity;

	ScrollToEndRunnable(TableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean autoScroll = activity.logView.scrollingDown;
		try {
			if (autoScroll) {
				// Content height minus view height: 800 − 300 gives 500. When the content fits,
				// the result is 0 or less and the view scrolls to the top.
				final int scrollToY = activity.logView.getLayout().getLineTop(
					activity.logView.getLineCount()) - activity.logView.getHeight();
				if (scrollToY > 0) {
					activity.logView.scrollTo(0, scrollToY);
					activity.logView.scrollingDown = true;
				} else {
					activity.logView.scrollTo(0, 0);
					activity.logView.scrollingDown = true;
				}
			}
		}
		catch (final Exception ignore) {
		}
	}

}
