package flipboard.gui.section

import kotlin.jvm.internal.Ref

internal class SectionOverflowCheck(val context: Paginator, val threshold: Int, val groupsRef: Ref.ObjectRef<List<Group>>) : () -> Boolean {

    override fun invoke(): Boolean {
        val shouldOverflow = //Have no more items
                Paginator.getUngroupedItemsFiltered(context).isEmpty()
                        //Fewer than threshold ungrouped items, or not entered
                        || (context.getSection().isLoaded() && context.hasRegularPage()
                        && (Paginator.getUngroupedItemsOf(context).size < threshold || !context.getEntered()))
                        //More than three groups past the current index
                        || (context.getSection().isLoaded() && groupsRef.element.size - Paginator.getCurrentIndex(context) > 3)

        return shouldOverflow
    }
}
