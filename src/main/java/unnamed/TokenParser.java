package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

import org.apache.logging.log4j.Logger;

public class TokenParser extends BaseParser {
    public TokenParser(@Nullable MessageSink sink) {
        super(sink);
    }

    @Override
    public int parseLine(StreamTokenizer kit, URL inc) throws IOException {
        if (kit.lineno() % 1000000 == 0) Log.logger.debug(messages[10] + (kit.lineno() / 1000000));
        if (messages[14].equals(kit.sval)) {
            String rest = readRemainder(kit, " ");
            return rest.length();
        }
        if (!started && kit.sval.startsWith("$")) {
            String rest = readRemainder(kit, " ");
            return rest.length();
        }
        parseEntry(root, kit);
        return kit.lineno() * 5;
    }

    @Override
    protected int parseEntry(TypedNode node, StreamTokenizer kit) throws IOException {
        String flag = Environment2.current();
        // The end-of-stream check is skipped on the first pass when the flag is set
        boolean checkEnd = flag == null;
        while (true) {
            if (checkEnd && kit.ttype == StreamTokenizer.TT_EOF) {
                return 5;
            }
            String name = kit.sval;
            NodeType nodeType = parseNodeType(name);
            switch (nodeTypeOrdinalMap()[nodeType.ordinal()]) {
            case 2:
                parseDirective(node, kit);
                return 5;
            case 3:
                parseNamedValue(node, kit);
                if (flag == null) {
                    break;
                }
                // fall through
            case 4:
                finishNode((Node2) node, kit);
                return 5;
            case 5: {
                String rest = readRemainder(kit, " ");
                return rest.length();
            }
            case 10:
                applyPosition(node, readRemainder(kit, " "));
                if (flag == null) {
                    break;
                }
                // fall through
            case 11:
                applyOrientation(node, readRemainder(kit, " "));
                if (flag == null) {
                    break;
                }
                // fall through
            default: {
                String ns = readRemainder(kit, " ");
                if (verbosity > 0) {
                    boolean logType = kit.sval != null;
                    if (!logType) {
                        Logger logger = Log.logger;
                        int line = kit.lineno();
                        logger.info(ns + messages[11] + line);
                        logType = flag != null;
                    }
                    if (logType) {
                        Logger logger = Log.logger;
                        logger.info(messages[6] + ((nodeType == NodeType.NULL) ? name : nodeType) + messages[1] + ns + messages[17] + kit.lineno());
                    }
                }
                if (node == null) {
                    Log.logger.warn(messages[7] + kit.sval);
                    if (flag == null) {
                        break;
                    }
                }
                if (ns != null) {
                    node.setAttribute(name, ns);
                }
                break;
            }
            }
            advance(kit);
            checkEnd = true;
        }
    }

    @Override
    protected boolean parseNamedValue(TypedNode node, StreamTokenizer kit) throws IOException {
        kit.nextToken();
        ComponentType componentType = parseComponentType(kit.sval);

        String flag = Environment2.current();
        switch (componentTypeOrdinalMap()[componentType.ordinal()]) {
        default:
            Log.logger.info(messages[16] + kit.sval);
            if (flag == null) {
                break;
            }
            // fall through
        case 1: {
            Logger logger = Log.logger;
            String msg = messages[13] + kit.sval + messages[4] + kit.lineno();
            logger.error(msg);
        }
        }
        String typeName = kit.sval;
        kit.nextToken();
        String name = kit.ttype == StreamTokenizer.TT_WORD ? kit.sval : typeName;
        TypedNode child = addChild(node, name);
        Logger logger = Log.logger;
        String enumName = componentType + " " + name;
        logger.info(messages[9] + enumName);
        String key = messages[8];
        String value = componentType == ComponentType.NULL ? typeName : componentType.name();

        child.setAttribute(key, value);
        if (kit.ttype == StreamTokenizer.TT_WORD) readRemainder(kit, " ");
        advance(kit);
        parseEntry(child, kit);
        return false;
    }

    @Override
    protected void parseDirective(TypedNode node, StreamTokenizer kit) throws IOException {
        String flag = Environment2.current();
        kit.nextToken();
        if (kit.ttype != StreamTokenizer.TT_WORD) {
            return;
        }
        ComponentType componentType = parseComponentType(kit.sval);

        switch (componentTypeOrdinalMap()[componentType.ordinal()]) {
        case 1:
            Log.logger.error(messages[18] + kit.sval);
            if (flag == null) {
                return;
            }
            // fall through
        case 2: {
            started = true;
            TypedNode child = addChild(node, componentType.toString());
            advance(kit);
            parseEntry(child, kit);
            if (flag == null) {
                return;
            }
        }
            // fall through
        case 4: {
            kit.nextToken();
            String tag = kit.sval;
            kit.nextToken();
            String tagValue = kit.sval;
            Node2 targetNode = node.findChild(tagValue, true);
            if (targetNode == null) {
                Logger logger = Log.logger;
                String nodeInfo = "" + node;
                logger.error(messages[12] + nodeInfo + messages[15] + tagValue);
                if (flag == null) {
                    return;
                }
            }
            String attribute = targetNode.getAttribute(messages[2]);
            if (!CollectionUtil.areEqual((Object) attribute, (Object) tag)) {
                Log.logger.error(messages[5] + attribute + " " + tag);
            }
            return;
        }
        case 3:
            finishNode((Node2) node, kit);
            return;
        default: {
            Logger logger = Log.logger;
            String msg = messages[0] + kit.sval;
            logger.error(msg);
            return;
        }
        }
    }

    private static volatile int[] nodeTypeOrdinals;

    // Maps NodeType ordinals to the case numbers used in parseEntry
    static int[] nodeTypeOrdinalMap() {
        int[] m = nodeTypeOrdinals;
        if (m != null)
            return m;
        m = new int[NodeType.values().length];
        try {
            m[NodeType.BUIL.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.CCEN.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.CCLA.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.DELDSG.ordinal()] = 36 ;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.DSCO.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.DUTY.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.END.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.FALS.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.HBOR.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.HCON.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.HDIR.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.HPOS.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.HSTU.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.INPUT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.INSC.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.LABEL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.LHEA.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.LNTP.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.LSTU.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.LTAI.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.NEW.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.NULL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.ONERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.ORI.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.ORIF.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.PLANU.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.POS.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.POSF.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.PRES.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.PSPE.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.PTSP.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.RETURN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.SHOP.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.SPKBRK.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.SPRE.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TBOR.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TCON.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TDIR.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TEMP.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TPOS.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TPRESS.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.TRUE.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.endhandle.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[NodeType.handle.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        nodeTypeOrdinals = m;
        return m;
    }

    private static volatile int[] componentTypeOrdinals;

    // Maps ComponentType ordinals to the case numbers used in parseNamedValue and parseDirective
    static int[] componentTypeOrdinalMap() {
        int[] m = componentTypeOrdinals;
        if (m != null)
            return m;
        m = new int[ComponentType.values().length];
        try {
            m[ComponentType.ARCHIV.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.ATTACHMENT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.BEGIN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.BEND.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.BOX.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.BRANCH.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.CAP.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.CBOX.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.CTOR.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.CYLINDER.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.DAMPER.ordinal()] = 43 ;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.ELBOW.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.END.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.EQUIPMENT.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.FBLI.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.FILTER.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.FINISH.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.FLANGE.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.FRMWORK.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.FTUBE.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.GASKET.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.GENPRI.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.GENSEC.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.HACC.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.HVAC.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.INSTRUMENT.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.NBOX.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.NCYLINDER.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.NOZZLE.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.NULL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.OLET.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.PCOMPONENT.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.PIPE.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.POINSP.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.REDUCER.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.SILENCER.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.SITE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.SPINE.ordinal()] = 41 ;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.STRUCTURE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.SUBEQUIPMENT.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.TEE.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.TUBING.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.VALVE.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.WELD.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            m[ComponentType.ZONE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        componentTypeOrdinals = m;
        return m;

    }

    private static final String[] messages;

    static {
        String[] strings = new String[19];
        int count = 0;
        String pv = "";
        int pvLength = pv.length();
        char stride = '\u0013';
        int i = -1;

        STRIP: while (true) {
            if (pv.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); messages = strings; break; }
            int key = 69;
            i++;
            String chunk = pv.substring(i, i + stride);
            int idx = -1;
            while (true) {
                char[] word = chunk.toCharArray();
                int pos = 0;
                // Each character is XORed with the key and a mask cycling over seven values
                do {
                    int mask;
                    switch (pos % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 112;
                        break;
                    }
                    word[pos] = (char) (word[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < word.length);
                String text = new String(word).intern();
                switch (idx) {
                case 0:
                    strings[count++] = text;
                    if ((i += stride) < pvLength) {
                        stride = pv.charAt(i);
                        break;
                    }
                    messages = strings;
                    break STRIP;
                default:
                    strings[count++] = text;
                    if ((i += stride) < pvLength) {
                        stride = pv.charAt(i);
                        continue STRIP;
                    }
                    pv = "";
                    pvLength = pv.length();
                    stride = '\u0006';
                    i = -1;
                    break;
                }
                key = 52;
                i++;
                chunk = pv.substring(i, i + stride);
                idx = 0;
            }
        }
    }
}
