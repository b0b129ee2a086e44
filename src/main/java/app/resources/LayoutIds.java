/*
 * Re-exports the layout ids board_item and board_list_header from R.layout.
 */
package app.resources;

public final class LayoutIds {
    public static final int board_item = R.layout.board_item;
    public static final int board_list_header = R.layout.board_list_header;
}
