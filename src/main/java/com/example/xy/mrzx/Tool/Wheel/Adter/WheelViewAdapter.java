package com.example.xy.mrzx.Tool.Wheel.Adter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * @param index Position of the item whose data we want within the adapter's data set.
     * @param convertView The old View to reuse, if possible. Note: You should check that this View
     * is non-null and of an appropriate type before using. If it is not possible to convert this
     * View to display the correct data, this method can create a new View.
     * @param parent The parent that this View will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel item placed before the first or after the last wheel
     * item.
     * @return A View object used as an empty item.
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
