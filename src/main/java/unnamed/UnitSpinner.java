package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/** The spinner of a form field: the magnitude of a quantity in its unit. */
public class UnitSpinner extends JSpinner {

    private static final long serialVersionUID = 1L;

    public UnitSpinner(SpinnerModel model) {
        super(model);
    }
}
