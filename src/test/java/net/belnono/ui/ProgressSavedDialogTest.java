/*
 * Checks the text of ProgressSavedDialog: before any progress is set the percent reads 0%, and
 * after setProgress it shows the position over the maximum and a truncated whole-number percent.
 */
package net.belnono.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import net.belnono.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download dialog's count and percent. */
@RunWith(RobolectricTestRunner.class)
public class ProgressSavedDialogTest {

    @Test
    public void percentIsTruncatedAndZeroWithoutMax() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressSavedDialog dialog = new ProgressSavedDialog(activity);
        TextView percent = (TextView) dialog.findViewById(R.id.tvNowPercent);
        // A new dialog has no maximum yet, and its percent still reads 0% rather than failing on a
        // zero divisor.
        assertEquals("0%", percent.getText().toString());
        ProgressSavedDialog.ProgressData data = new ProgressSavedDialog.ProgressData("news");
        data.pos = 2;
        data.max = 3;
        dialog.setProgress(data);
        // Two of three is 66.67 percent, shown as 66 because the fraction is truncated, not
        // rounded.
        assertEquals("66%", percent.getText().toString());
        assertEquals("2/3", ((TextView) dialog.findViewById(R.id.tvNowCount)).getText().toString());
    }
}
