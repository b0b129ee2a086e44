/*
 * Re-exports the action bar height dimension resource id as a constant.
 */
package core.res;

import app.resources.R;

public final class Dimens {
    public static final int action_bar_height = R.dimen.action_bar_height;
}
