/*
 * Group-type valid item holding child items plus a title, description, style, numbering flag and
 * optional section link.
 */
package flipboard.model

open class FranchiseItem<ItemType>(
        core: ItemCore<ItemType>,
        val title: String?,
        val items: List<ValidItem<ItemType>>,
        val sectionLink: ValidSectionLink?,
        val numbered: Boolean,
        val description: String?,
        val style: String?) : ValidItem<ItemType>("group", core)
