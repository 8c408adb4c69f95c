/*
 * Passes the picked hour and minute unchanged to SleepTimerFragment.setSleepTime; the picker view
 * itself is not used.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.normerio.radio.canada.player.fragment.SleepTimerFragment;

/**
 * The time picked in the sleep timer's dialog becomes the timer.
 */
public final class SleepTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final SleepTimerFragment fragment;

    public SleepTimeSetListener(SleepTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // TimePickerDialog reports hourOfDay on the 24-hour clock, 0 to 23.
        fragment.setSleepTime(hourOfDay, minute);
    }
}
