/*
 * Declares a final class with no fields, constructors or methods.
 */
package flipboard.gui.comments;

public final class CommentaryItemTypeMap {
}
