package unnamed;

import javax.swing.SpinnerNumberModel;

/** The hours spinner of a TimePickerDialog: whole hours from 0 to 23. */
public class HourSpinnerModel extends SpinnerNumberModel {

    public HourSpinnerModel(TimePickerDialog dialog, int value) {
        super(value, 0, 23, 1);
    }
}
