/*
 * Shows the constants of an enum class in a spinner, one row each in declaration order, with an
 * optional leading row whose item is null to mean no choice.
 */
package flipboard.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EnumSpinnerAdapter<T extends Enum<T>> extends InflatingAdapter<T> {
    private final T[] constants;
    /**
     * 1 when the none row exists, which shifts every constant down one position; 0 otherwise.
     */
    private final int offset;
    private final boolean hasNoneOption;

    public EnumSpinnerAdapter(Context c, Class<T> enumClass) {
        this(c, enumClass, false);
    }

    public EnumSpinnerAdapter(Context c, Class<T> enumClass, boolean hasNoneOption) {
        super(c);
        this.constants = enumClass.getEnumConstants();
        this.hasNoneOption = hasNoneOption;
        this.offset = hasNoneOption ? 1 : 0;
    }

    @Override
    public View createView(LayoutInflater inflater, int i, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
    }

    @Override
    public final void bindView(T item, int i, View view) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(toLabel(item));
    }

    private String toLabel(T item) {
        // String.valueOf turns the none row's null item into the text null.
        return String.valueOf(item);
    }

    @Override
    public final View createDropDownView(LayoutInflater inflater, int i, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    @Override
    public final T getItem(int i) {
        if (hasNoneOption && i == 0) {
            return null;
        } else {
            // With three constants and the none option, position 1 gives constants[0] and position
            // 3 gives constants[2].
            return this.constants[i - this.offset];
        }
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getCount() {
        // Includes the none row, so the three-constant example gives 4; the item id is simply the
        // position.
        return constants.length + offset;
    }
}
