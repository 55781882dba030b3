package unnamed;

import javax.swing.SpinnerNumberModel;

/** The seconds spinner of a TimePickerDialog: whole seconds from 0 to 59. */
public class SecondSpinnerModel extends SpinnerNumberModel {

    public SecondSpinnerModel(TimePickerDialog dialog, int value) {
        super(value, 0, 59, 1);
    }
}
