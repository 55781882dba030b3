/*
 * Holds a static counter and a label decoded at class load. The static block sets the counter
 * before any caller can read it. getCheckCode reports from the counter, so callers get 0 until
 * setCounter(0) is called.
 */
package unnamed;

public class ConfigHolder {

        private static final String label;

        static final String placeholder;

        /**
         * Holds the default 0 until the static block runs.
         */
        private static int counter;

        // Initialises the counter and decodes the packed label.
        static {
                // The counter is still 0 during class initialisation, so once the class has loaded
                // it is 40 until setCounter changes it.
                if (getCounter() == 0) {
                        setCounter(40);
                }
                char[] chars = "".toCharArray();
                int length = chars.length;
                int index = 0;
                do {
                        if (index >= length) break;
                        int mask;
                        switch (index % 7) {
                                case 0:
                                        mask = 117;
                                        break;

                                case 1:
                                        mask = 86;
                                        break;

                                case 2:
                                        mask = 27;
                                        break;

                                case 3:
                                        mask = 13;
                                        break;

                                case 4:
                                        mask = 118;
                                        break;

                                case 5:
                                        mask = 19;
                                        break;

                                default:
                                        mask = 117;
                                        break;
                        }
                        // The key is 53 ^ mask, with the mask picked by index mod 7: index 2 uses
                        // mask 27, so 53 ^ 27 = 46.
                        chars[index] = (char) (chars[index] ^ (53 ^ mask));
                        index++;
                } while (index < length);
                label = ((new String(chars)).intern());
                placeholder = null;
        }

        private ConfigHolder() {}

        public static void setCounter(int counter) {
                ConfigHolder.counter = counter;
        }

        public static int getCounter() {
                return counter;
        }

        /**
         * Returns 102 only when the counter is 0, which after loading happens only through
         * setCounter(0). A counter of 40, or any other value, gives 0.
         */
        public static int getCheckCode() {
                return getCounter() == 0 ? 102 : 0;
        }
}
