package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link FLChameleonImageView} that automatically handles clicks, turning the button on and off.
 * 
 */
public class FLChameleonToggleButton extends FLChameleonImageView {

	public FLChameleonToggleButton(Context context) {
		super(context);
		setupClickListener();
	}

	public FLChameleonToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FLChameleonToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupClickListener();
	}

	private void setupClickListener() {
		setOnClickListener(new ToggleClickListener(this));
	}

}
