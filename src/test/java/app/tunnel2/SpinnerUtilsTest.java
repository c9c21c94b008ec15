/*
 * Tests SpinnerUtils on a real Spinner, from an empty one to set items and selection, and
 * AppInfo's version label.
 */
package app.tunnel2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpinnerUtilsTest {

    @Test
    public void itemsAndSelection() {
        Context context = RuntimeEnvironment.getApplication();
        Spinner spinner = new Spinner(context);
        // A spinner with no adapter yields null rather than an empty array or an exception.
        assertNull(SpinnerUtils.getItems(spinner));
        assertNull(SpinnerUtils.getItemAt(spinner, 0));

        String[] ports = {"443", "80", "8080"};
        SpinnerUtils.setItems(context, spinner, ports);
        assertArrayEquals(ports, SpinnerUtils.getItems(spinner));
        SpinnerAdapter adapter = spinner.getAdapter();
        SpinnerUtils.setItems(context, spinner, ports.clone());
        // Setting equal items again keeps the existing adapter instead of building a new one.
        assertSame(adapter, spinner.getAdapter());

        SpinnerUtils.setSelectedValue(spinner, "8080");
        assertEquals("8080", SpinnerUtils.getSelectedValue(spinner));
        // A null value leaves the previous selection in place.
        SpinnerUtils.setSelectedValue(spinner, null);
        assertEquals("8080", SpinnerUtils.getItemAt(spinner, spinner.getSelectedItemPosition()));
    }

    @Test
    public void appVersionReadsTheManifest() {
        // Version name and code from the test manifest, joined by " Build ".
        assertEquals("1.0 Build 1", AppInfo.getAppVersion());
    }
}
