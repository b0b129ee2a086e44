package flipboard.app.flip;

import android.view.View;

/**
 * A detail page made of one plain view.
 */
public class SimpleDetailView extends DetailView {
    private final View view;

    public SimpleDetailView(View view) {
        super(view.getContext());
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }
}
