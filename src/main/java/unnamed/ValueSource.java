package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** A unit whose quantities the settings and reports format. */
public interface ValueSource extends Conversion.Unit {

    /** The number with at least minDecimals and at most maxDecimals decimals, in the locale's notation, ungrouped. */
    static String format(Number value, int maxDecimals, int minDecimals, Locale locale) {
        NumberFormat f = NumberFormat.getNumberInstance(locale);
        f.setMaximumFractionDigits(maxDecimals);
        f.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
        f.setGroupingUsed(false);
        return f.format(value);
    }

    /** The symbol shown after values in this unit; none by default. */
    default String getSymbol() {
        return "";
    }

    /** The {@link UnitGroup} holding this unit. */
    default UnitGroup getGroup() {
        for (UnitGroup g : UnitGroup.values()) {
            if (java.util.Arrays.asList(g.getUnits()).contains(this)) {
                return g;
            }
        }
        return UnitGroup.NONE;
    }

    /** The unit of the same group that values are kept and converted in (scale 1). */
    default ValueSource getPivot() {
        for (ValueSource u : getGroup().getUnits()) {
            if (u.getScale() == 1.0) {
                return u;
            }
        }
        return this;
    }

    /** The format that shows values of this unit's group. */
    default UnitFormat getFormat() {
        return getGroup().getDefaultFormat();
    }
}
