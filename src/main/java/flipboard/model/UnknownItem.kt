/*
 * Clickable item carrying only core data and a source url, with no further fields.
 */
package flipboard.model

class UnknownItem<out IdentityType>(core: ItemCore<IdentityType>,
                                    sourceUrl: String) : ValidClickableItem<IdentityType>("synthetic-client-unknown-item-type", core, sourceUrl, null)
