/*
 * Wraps one ConfigNode so it can travel through AWT data transfer under a single custom flavor.
 * Asking for that flavor hands back the wrapper itself, so the receiver reads the node, its owner
 * and its values directly. Values come from the node itself when it is an ActionSource, and from
 * AttributeLookup otherwise.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class NodeTransferable implements Transferable
  {
    public ConfigNode getNode() { return node; }

    public BackgroundTask getOwner() { return this.owner; }
    public void setOwner(final BackgroundTask owner) { this.owner = owner; }

    private BackgroundTask owner;
    private final ConfigNode node;
    public NodeTransferable(ConfigNode node) { this.node = node; }
    /**
     * A missing node counts as having no content instead of failing.
     */
    public boolean hasContent() { return node != null ? node.hasContent() : false; }
    public Object getValue(String item) throws Exception
      {
        if (node == null) return null;
        // ActionSource nodes answer for themselves; other nodes go through AttributeLookup, and a
        // null node yields null before either is tried.
        if (node instanceof ActionSource) return ((ActionSource) node).getValue(item);
        return AttributeLookup.lookup(item, node);
      }
    @Override
    public DataFlavor[] getTransferDataFlavors() { return FLAVORS; }
    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) { return flavor.equals(FLAVOR); }

    @Override
    public Object getTransferData(final DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
      {
        // The transfer returns this same object, not a copy, so the receiver sees the same node
        // and owner.
        if (flavor.equals(FLAVOR)) return this;
        throw new UnsupportedFlavorException(flavor);
      }
    @Override
    public NodeTransferable clone()
      {
        // The copy shares the same node reference but not the owner, which stays null on the copy
        // until setOwner is called.
        final NodeTransferable clone = new NodeTransferable(node);
        return clone;
      }
    public static final DataFlavor FLAVOR;
    public static DataFlavor[] FLAVORS;

    static
      {
        // the flavor name is stored XOR-encoded
        char[] chars = "".toCharArray();
        int pos = 0;
        do
          {
            if (pos >= chars.length) break;
            int mask;
            switch (pos % 7)
              {
                case 0: mask = 73; break;
                case 1: mask = 36; break;
                case 2: mask = 55; break;
                case 3: mask = 123; break;
                case 4: mask = 3; break;
                case 5: mask = 72; break;
                default: mask = 7; break;
              }
            chars[pos] = (char) (chars[pos] ^ (78 ^ mask));
            pos++;
          }
        while (pos < chars.length);
        FLAVOR = new DataFlavor(NodeTransferable.class, new String(chars).intern());
        FLAVORS = new DataFlavor[]
          {
            NodeTransferable.FLAVOR
          };
      }

    public boolean matches(final NodeFilter filter)
      {
        // A null filter accepts everything; otherwise the filter judges the wrapped node, which
        // may itself be null.
        if (filter == null) return true;

        return filter.accept(this.node);
      }
  }
