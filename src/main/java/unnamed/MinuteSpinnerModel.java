package unnamed;

import javax.swing.SpinnerNumberModel;

/** The minutes spinner of a TimePickerDialog: whole minutes from 0 to 59. */
public class MinuteSpinnerModel extends SpinnerNumberModel {

    public MinuteSpinnerModel(TimePickerDialog dialog, int value) {
        super(value, 0, 59, 1);
    }
}
