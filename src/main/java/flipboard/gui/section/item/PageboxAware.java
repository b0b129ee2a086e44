/*
 * A section item that can be given a pagebox SidebarGroup.
 */
package flipboard.gui.section.item;

import flipboard.model.SidebarGroup;

public interface PageboxAware extends SectionItem {
   void setPagebox(SidebarGroup pagebox);
}
