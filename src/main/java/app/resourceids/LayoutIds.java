/*
 * Three consecutive int constants, 2131558405 to 2131558407, copied by javac into each class that
 * reads them.
 */
package app.resourceids;

public final class LayoutIds {
    
    public static final int hs__campaign_list_item_menu = 2131558405;
    
    public static final int hs__campaign_list_menu = 2131558406;
    
    public static final int hs__support_fragment = 2131558407;
}
