package unnamed;

import annotations.NeverNull;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

/**
 * Object configuration
 */
public class ObfuscationConfig {

    /**
     * Config target
     */
    private Event2 target;

    /**
     * App context
     */
    private final AppContext5 appContext;

    private double scale;

    /**
     * Clash mode
     */
    private ClashMode mode;

    private int depth;
    private boolean enabled;
    private Path outputPath;

    private static int globalLevel;

    private static final String label0, label2, label5, label9, label13, label14, label16, label17;

    private static final String[] optionNames;

    // Decodes the packed option names from two packed strings, chunk by chunk
    static {
        setGlobalLevel(78);
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int base = 55;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            base = 28;
        }
        optionNames = decoded;
        label9 = optionNames[9];
        label16 = optionNames[16];
        label2 = optionNames[2];
        label13 = optionNames[13];
        label14 = optionNames[14];
        label17 = optionNames[17];
        label5 = optionNames[5];
        label0 = optionNames[0];
    }

    public ObfuscationConfig(@NeverNull Event2 target) {
        depth = target.getDepth();
        enabled = target instanceof Item3;
        outputPath = null;
        this.target = target;
        this.appContext = target.getAppContext();
        mode = ClashMode.CLASH;
        scale = Registry2.getInstance().getDefaultScale();
    }

    public ObfuscationConfig(Map<String, Object> targetOptions, @NeverNull AppContext5 appContext) {
        this.appContext = appContext;
        applyOptions(targetOptions);
    }

    /**
     * Apply options
     * @param targetOptions target options
     */
    protected void applyOptions(Map<String, Object> targetOptions) {
        int level = getGlobalLevel();
        Iterator<Map.Entry<String, Object>> iterator = targetOptions.entrySet().iterator();
        // at level 0 the first entry is taken unchecked and each option falls through to the following setters
        boolean skipCheck = level == 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            int firstStep;
            if (key.equals(optionNames[15]))
                firstStep = 0;
            else if (key.equals(optionNames[1]))
                firstStep = 1;
            else if (key.equals(optionNames[12]))
                firstStep = 2;
            else if (key.equals(optionNames[7]))
                firstStep = 3;
            else if (key.equals(optionNames[6]))
                firstStep = 4;
            else
                continue;
            switch (firstStep) {
                case 0:
                    setEnabled(value != null);
                    if (level != 0)
                        break;
                case 1:
                    setDepth(((Integer) value).intValue());
                    if (level != 0)
                        break;
                case 2:
                    setMode(((Boolean) value).booleanValue() ? ClashMode.CLASH : ClashMode.NONE);
                    if (level != 0)
                        break;
                case 3:
                    setScale(((Double) value).doubleValue());
                    if (level != 0)
                        break;
                default:
                    setOutputPath(value);
                    break;
            }
        }
        applyFinalSettings();
    }

    public Event2 getTarget() {
        return target;
    }

    private void setTarget(Event2 target) {
        this.target = target;
    }

    public double getScale() {
        return scale;
    }

    private void setScale(double v) {
        scale = v;
    }

    public boolean isClashing() {
        return mode == ClashMode.CLASH;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int getDepth() {
        return depth;
    }

    private void setDepth(int depth) {
        this.depth = depth;
    }

    private Path getOutputPath() {
        return outputPath;
    }

    private void setOutputPath(Object v) {
        outputPath = NumericCheck.toPath(v);
    }

    public ClashMode getMode() {
        return mode;
    }

    private void setMode(ClashMode mode) {
        this.mode = mode;
    }

    /**
     * Find name of the target
     * @return target's name
     */
    public String getTargetName() {
        return target != null ? target.getName() : "";
    }

    /**
     * Look up a config option, falling back to the target
     * @param name option name
     * @param args optional args
     * @return option value
     */
    public Object getOption(String name, String... args) {
        if (name.equals(optionNames[4]))
            return getMode() == ClashMode.CLASH ? Boolean.TRUE : Boolean.FALSE;
        if (name.equals(optionNames[11]))
            return getTargetName();
        if (name.equals(optionNames[10]))
            return target != null ? target.getCategory() : null;
        if (name.equals(optionNames[8]))
            return getTargetDescription();
        if (name.equals(optionNames[3]))
            return getModeName();
        return target != null ? target.getOption(name, args) : null;
    }

    private Object getModeName() {
        return getMode() != null ? getMode().toString() : "";
    }

    private String getTargetDescription() {
        if (target == null)
            return null;
        if (target instanceof Archive)
            ((Archive)target).getDescription();
        return target.getDescription();
    }

    /**
     * Toggle the clash mode and notify the registry
     */
    public void toggleMode() {
        int bias = computeBias();
        if (getMode() == ClashMode.CLASH) {
            setMode(ClashMode.NONE);
            if (bias != 0)
                setMode(ClashMode.CLASH);
        } else {
            setMode(ClashMode.CLASH);
        }
        Registry2.getInstance().refresh();
        Registry2.getInstance().onConfigChanged(this);
    }

    /**
     * Resolve the output path from the owner info
     */
    private void applyFinalSettings() {
        int bias = computeBias();
        OwnerInfo arch = appContext.getOwners().getOwnerInfo();
        if (isEnabled()) {
            setOutputPath(arch.getByIndex(getDepth()));
            if (bias == 0)
                return;
        }
        setOutputPath(arch.getById((long) getDepth()));
    }

    public static void setGlobalLevel(int v) {
        globalLevel = v;
    }

    public static int getGlobalLevel() {
        return globalLevel;
    }

    public static int computeBias() {
        return getGlobalLevel() == 0 ? 6 : 0;
    }
}
