/*
 * Contract for screens that report their view type and take an exit path.
 */
package flipboard.util;

public interface MeteringExitTarget {
    MeteringHelper.ViewType getViewType();

    void setExitPath(MeteringHelper.ExitPath path);
}
