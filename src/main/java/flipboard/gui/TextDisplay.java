/*
 * Common text-view operations that callers can use without knowing the concrete view class.
 */
package flipboard.gui;

public interface TextDisplay {
    void setBounds(int unit, int size);
    float getTextSize();
    void setText(CharSequence s);
    void setTextColor(int color);
    void setVisibility(int visibility);
}
