package unnamed;

import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class representing issue in the number of arguments provided and their type. Store all arguments in string array.
 */
public class ArgumentsIssue implements Issue
{
    /**
     * Type of the issue, always FILECHECK_HEADER.
     */
    private IssueType type = IssueType.FILECHECK_HEADER;

    /**
     * Functional name of the issue.
     */
    private String name;

    /**
     * Line of the issue.
     */
    private int line;

    /**
     * All arguments.
     */
    private String[] arguments = null;

    /**
     * Creates new argument issue.
     *
     * @param name name identifier associated with this issue
     * @param line line error happened at
     * @param arguments arguments to be checked
     */
    public ArgumentsIssue(String name, int line, String[] arguments)
    {
        this.name = name;
        this.line = line;
        this.arguments = arguments;
    }

    @Override
    public IssueType getType()
    {
        return type;
    }

    @Override
    public boolean isValid()
    {
        if (!checkArguments()) {
            Log.logger.error(strings[2]);
            return false;
        }

        for (int i = 0; i < arguments.length; i++) {
            ParamType2 paramType = null;
            try {
                paramType = ParamType2.valueOf(arguments[i]);
                if (paramType == null) return false;

                if (paramType.ordinal() != i && paramType.isRequired()) return false;
            }
            catch (Exception e) {
                Log.logger.error(strings[3], arguments[i]);
                return false;
            }
        }

        return true;
    }

    /**
     * Checks that arguments are given, not more than the parameter types, and contain every required parameter type.
     *
     * @return true if all necessary arguments are present, false otherwise.
     */
    private boolean checkArguments()
    {
        ParamType2[] required = ParamType2.values();
        if (CollectionUtil.isEmpty(arguments) || arguments.length > required.length)
        {
            Log.logger.error(strings[0]);
            return false;
        }

        Set<String> requiredSet = new HashSet<String>();
        for (ParamType2 paramType : required)
        {
            if (paramType.isRequired())
            {
                requiredSet.add(paramType.name());
            }
        }

        if (arguments.length < requiredSet.size())
        {
            Log.logger.error(strings[1], arguments.length, requiredSet.size());
            return false;
        }

        Set<String> argsSet = new HashSet<String>(Arrays.asList(arguments));
        return argsSet.containsAll(requiredSet);
    }

    @Override
    public Map<String, EventListener> getProperties()
    {
        return new HashMap<String, EventListener>();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public int getLine()
    {
        return line;
    }

    private static final String[] strings;

    // Decodes the string table: two packed blocks of length-prefixed segments, each character XOR-masked
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 58;
        int offset = -1;
        int key = 29;
        boolean secondBlock = false;

        while (true)
        {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0: mask = 16; break;
                    case 1: mask = 1; break;
                    case 2: mask = 4; break;
                    case 3: mask = 13; break;
                    case 4: mask = 73; break;
                    case 5: mask = 95; break;
                    default: mask = 97; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            offset += segmentLength;
            if (offset < packedLength)
            {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock)
            {
                break;
            }

            packed = "";
            packedLength = packed.length();
            segmentLength = 54;
            offset = -1;
            key = 74;
            secondBlock = true;
        }

        strings = decoded;
    }
}
