/*
 * Base adapter that creates a row or drop-down view only when none is recycled, then always binds
 * the item at that position into it. Subclasses supply getItem, the two create methods and
 * bindView; drop-down binding falls back to bindView unless bindDropDownView is overridden. A
 * create method returning null raises IllegalStateException, so each must return a view.
 */
package flipboard.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class InflatingAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;

    public abstract void bindView(T t, int i, View view);

    public abstract View createDropDownView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup);

    public abstract View createView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup);

    public InflatingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void bindDropDownView(T item, int position, View view) {
        bindView(item, position, view);
    }

    @Override // android.widget.SpinnerAdapter
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Recycled views skip creation, so binding must reset every part of the view it touches.
        View view = convertView == null ? createDropDownView(this.inflater, position, parent) : convertView;
        if (view == null) {
            throw new IllegalStateException("newDropDownView result must not be null.");
        }
        bindDropDownView(getItem(position), position, view);
        return view;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? createView(this.inflater, position, parent) : convertView;
        if (view == null) {
            throw new IllegalStateException("newView result must not be null.");
        }
        bindView(getItem(position), position, view);
        return view;
    }

    @Override // android.widget.Adapter
    public abstract T getItem(int position);
}
