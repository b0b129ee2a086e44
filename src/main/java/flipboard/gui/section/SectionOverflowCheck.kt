package flipboard.gui.section

import kotlin.jvm.internal.Ref

internal class SectionOverflowCheck(val context: Paginator, val threshold: Int, val groupsRef: Ref.ObjectRef<List<Group>>) : () -> Boolean {

    override fun invoke(): Boolean {
        val shouldOverflow = //Have no more items
                context.ungroupedItemsNotInGroups().isEmpty()
                        //Fewer than threshold ungrouped items, or not entered
                        || (context.section.isLoaded() && context.hasRegularPage
                        && (context.ungroupedItems.size < threshold || !context.entered))
                        //More than three groups past the current index
                        || (context.section.isLoaded() && groupsRef.element.size - context.currentIndex > 3)

        return shouldOverflow
    }
}
