/*
 * Converts colours between java.awt.Color and the cadex appearance and colour types. toAppearance
 * and colorToAppearance pass a Color to toModelColor, which reads the ModelDataConverters state to
 * decide whether to log errorMessage. toAwtColor goes the other way.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

public class AppearanceConverter {

    private static final String errorMessage;

    /**
     * Only an Archive carries a colour here; any other shape, including null, gets a default
     * appearance.
     */
    public static ModelData_Appearance toAppearance(Event2 shape) {
        if (shape instanceof Archive) {
            return colorToAppearance(((Archive)shape).getColor());
        }
        return new ModelData_Appearance();
    }


    public static ModelData_Appearance colorToAppearance(Color colour) {
        ModelData_Appearance result = new ModelData_Appearance();
        // A null colour leaves the appearance unset instead of failing.
        if (null != colour) {
            result.Set(AppearanceConverter.toModelColor(colour));
        }
        return result;
    }

    public static ModelData_Color toModelColor(Color colour) {
        final var values = ModelDataConverters.getState();
        ModelData_Color result = new ModelData_Color();
        if (null != colour) {
            result.Set(colour.getRed(), colour.getGreen(), colour.getBlue(), colour.getAlpha());
            // Returns without logging only for a non-null colour while the ModelDataConverters
            // state is null. A null colour or a non-null state logs errorMessage and still returns
            // the colour as set so far.
            if (values == null) {
                return result;
            }
        }
        Log.LOGGER.error(errorMessage);
        return result;
    }

    public static Color toAwtColor(ModelData_Appearance appearance) {
        Color result = null;
        if (appearance != null) {
            ModelData_Color color = new ModelData_Color();
            appearance.ToColor(color);
            if (null != color) result = new java.awt.Color(color.R(), color.G(), color.B(), color.A());
        }
        return result;
    }

    // Decodes the packed error message.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            if (index >= length) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;

                case 1:
                    mask = 78;
                    break;

                case 2:
                    mask = 82;
                    break;

                case 3:
                    mask = 22;
                    break;

                case 4:
                    mask = 78;
                    break;

                case 5:
                    mask = 71;
                    break;

                default:
                    mask = 68;
                    break;
            }
            // Each char is XORed with 6 ^ mask, and the mask repeats every seven positions: at
            // index 8, 8 % 7 = 1 picks mask 78, giving key 6 ^ 78 = 72.
            chars[index] = (char) (chars[index] ^ (6 ^ mask));
            index++;
        } while (index < length);
        errorMessage = ((new String(chars)).intern());
    }
}
