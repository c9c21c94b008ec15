/*
 * Helpers for Spinners backed by an ArrayAdapter of Strings: they read the item list, fetch an
 * item by position, select an entry by value and replace the items only when they differ. Each
 * adapter cast is unchecked, and any other adapter type makes it throw ClassCastException.
 * setItems compares against getItems before swapping in a new adapter, so repeated calls with the
 * same list leave the spinner untouched.
 */
package app.tunnel2;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

public class SpinnerUtils {

    public static String[] getItems(Spinner spinner) {
        ArrayAdapter<String> spinnerAdapter =
                (ArrayAdapter<String>) spinner.getAdapter();

        if (spinnerAdapter == null) {
            // A spinner with no adapter yields null rather than an empty array.
            return null;
        }

        int itemCount = spinnerAdapter.getCount();
        String[] items = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            items[i] = spinnerAdapter.getItem(i);
        }

        return items;
    }

    public static String getItemAt(Spinner spinner, int pos) {
        ArrayAdapter<String> spinnerAdapter =
                (ArrayAdapter<String>) spinner.getAdapter();

        if (spinnerAdapter == null) {
            return null;
        }
        return spinnerAdapter.getItem(pos);
    }

    public static String getSelectedValue(Spinner spinner) {
        return (String) spinner.getSelectedItem();
    }

    public static void setSelectedValue(Spinner spinner, String value) {
        if(value == null) {
            return;
        }
        String currentValue = SpinnerUtils.getSelectedValue(spinner);

        // Returns early when the value is already selected, so setSelection is not called again.
        if(currentValue != null && value.equals(currentValue)) {
            return;
        }
        // Unlike getItems, this does not check for a null adapter, so the spinner must already
        // have one.
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        int count = adapter.getCount();

        // The loop does not stop at the first match, so if several items equal the value, the last
        // one ends up selected.
        for (int i = 0; i < count; ++i) {
            if (value.equals(adapter.getItem(i))) {
                spinner.setSelection(i);
            }
        }
    }

    public static void setItems(Context ctx, Spinner spinner, String[] newItems) {
        if (newItems == null) return;
        String[] oldItems = SpinnerUtils.getItems(spinner);

        // Arrays.equals compares element by element, so an identical list keeps the current
        // adapter and its selection.
        if (oldItems != null && Arrays.equals(newItems, oldItems)) {
            return;
        }

        // A replacement adapter uses the platform's simple spinner item and dropdown layouts.
        ArrayAdapter<String> newAdapter = new ArrayAdapter<String>(
                ctx, android.R.layout.simple_spinner_item, newItems);
        newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(newAdapter);
    }
}
