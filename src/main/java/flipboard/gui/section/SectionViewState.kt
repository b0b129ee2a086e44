package flipboard.gui.section

import android.os.Bundle

/**
 * The saved state of a section's flip view (pages and current page, see [SectionViewPresenter.saveState]),
 * kept while the section is off screen.
 */
class SectionViewState(val savedState: Bundle?)
