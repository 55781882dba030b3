/*
 * Groups a list of Options, with duplicates dropped, under one id and CampaignType and exposes
 * them as a read-only tree node. Constructors fill the list through addCampaign. createTree then
 * walks the list and lets Dataset attach children according to the type, and getProperty and
 * readProperty answer lookups from the id, type and list. The list is the only state that changes,
 * and within this class it changes only in addCampaign: every flag, selection and write method is
 * a fixed stub. Type names, property keys and log text come from a string table built once in a
 * static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

public class CampaignTree extends Config3 implements ConfigNode, CampaignContext {

   /**
    * Kept in insertion order and free of duplicates by equals, because addCampaign checks contains
    * before adding; subclasses may also append to it directly.
    */
   protected final List<Options> campaigns;
   protected final String campaignId;
   protected final CampaignType type;

   public CampaignTree(String campaignId, CampaignType type) {
      this.campaignId = campaignId;
      this.campaigns = new ArrayList<>();
      this.type = type;
   }

   public CampaignTree(String campaignId, CampaignType type, List<Options> campaigns) {
      this(campaignId, type);
      // Campaigns go through addCampaign one by one, so repeats in the argument are dropped; for
      // example, [A, B, A] is stored as [A, B].
      if (!CollectionUtil.isEmpty(campaigns)) {
         for (Options campaign : campaigns) {
            addCampaign(campaign);
         }
      }

   }

   public CampaignTree(CampaignType type, List<Options> campaigns) {
      // The type's name also serves as the id.
      this(CampaignType.nameOf(type), type, campaigns);
   }

   public void addCampaign(@NonNull Options campaign) {
      // contains is a linear scan, so each add costs O(n), and building from n campaigns costs
      // O(n^2).
      if (!this.campaigns.contains(campaign)) {
         this.campaigns.add(campaign);
      }
   }

   @Override
   public TreeNode3 createTree(boolean forDataTree) {
      TreeNode3 wrapperNode = new TreeNode3();
      wrapperNode.setItem(new NodeTransferable(this));

      for (Options campaign : this.campaigns) {
         // Only POINT_CLOUD and AUTOLOAD attach children here; for LEVEL or any other type the
         // wrapper comes back without children from this loop. A null type throws
         // NullPointerException once the list is non-empty.
         switch (this.type) {
            case POINT_CLOUD:
               Dataset.addPointCloudNode(wrapperNode, campaign);
               break;
            case AUTOLOAD:
               Dataset.addAutoloadNode(wrapperNode, campaign);
         }
      }

      // Node counting runs only for the data-tree variant.
      if (forDataTree) {
         wrapperNode.countNodes();
      }

      return wrapperNode;
   }

   @Override
   public String getTypeName() {
      // The null check is needed because switching on a null enum throws NullPointerException.
      if (this.type == null) {
         return "";
      } else {
         switch (this.type) {
            case POINT_CLOUD:
               return lookupStrings[10];
            case LEVEL:
               return lookupStrings[11];
            case AUTOLOAD:
               return lookupStrings[2];
            default:
               return "";
         }
      }
   }

   @Override
   public Object getProperty(String propertyKey, String... keys) {
      String key = propertyKey;
      // Switches on the key's hash first and then confirms with equals, since different strings
      // can share a hash. A key that matches no case falls through to the empty string.
      // propertyKey must not be null, because hashCode is called on it.
      switch (propertyKey.hashCode()) {
         case -1480039529:
            if (key.equals(lookupStrings[4])) {
               return "";
            }
            break;
         case -1299867273:
            if (key.equals(lookupStrings[6])) {
               return CampaignType.nameOf(this.type);
            }
            break;
         case -266666762:
            if (key.equals(lookupStrings[9])) {
               return this.getId();
            }
            break;
         case -75308287:
            if (key.equals(lookupStrings[5])) {
               return this.getId();
            }
            break;
         case 3373707:
            if (key.equals(lookupStrings[3])) {
               return this.getId();
            }
            break;
         case 3480550:
            if (key.equals(lookupStrings[12])) {
               return "";
            }
            break;
         case 3575610:
            if (key.equals(lookupStrings[8])) {
               return this.getTypeName();
            }
            break;
         case 224519530:
            if (key.equals(lookupStrings[7])) {
               return this.getSummary();
            }
      }

      return "";
   }

   /**
    * Flag, enable, visibility, expiry and selection state is fixed. Each query here and below
    * returns false and each matching setter is empty, so this node stays disabled, hidden and
    * unselectable.
    */
   @Override
   protected boolean hasFlag(String scope, boolean useOr) {
      return false;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   protected boolean isExpired(Date now, boolean ignoreFrameSync) {
      return false;
   }

   @Override
   protected ColorValue getIcon() {
      return null;
   }

   @Override
   public boolean isSelectable(boolean ignoreExpired, boolean ignoreActive) {
      return false;
   }

   @Override
   public void setSelectable(boolean selectable, boolean propagate) {
   }

   @Override
   public void setValue(String property, Object value, boolean refresh) {
   }

   @Override
   public String getTypeLabel() {
      return CampaignType.nameOf(this.type);
   }

   @Override
   protected PropertyStore getExtra() {
      return null;
   }

   @Override
   public void setEnabledFlag(String scope, boolean enabled) {
   }

   @Override
   public String getId() {
      return this.campaignId;
   }

   @Override
   public long getDuration() {
      return 0L;
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   public String getHelpText() {
      return null;
   }

   @Override
   public Collection<ListItem> getChildren(MouseContext context) {
      List<ListItem> sorted = new ArrayList<>();
      String id = this.getId();
      // The context is ignored; the result is always one child wrapping a DefaultTotal built from
      // this tree's id.
      sorted.add(new ChildWrapper(new DefaultTotal(id)));
      return sorted;
   }

   @Override
   public boolean setFlag(String flag, boolean value) {
      return false;
   }

   private static final String[] lookupStrings;

   // decodes the length-prefixed, XOR-encoded string table
   static {
      String[] strings = new String[13];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // segmentLength holds the first segment's length. After each segment, the char at position
      // gives the next length, and the ++ at the loop top steps past that length char.
      char segmentLength = '\n';
      int key = 59;
      int position = -1;

      while (true) {
         if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
         ++position;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();

         for (int index = 0; index < chars.length; ++index) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 81;
                  break;
               case 1:
                  mask = 51;
                  break;
               case 2:
                  mask = 17;
                  break;
               case 3:
                  mask = 50;
                  break;
               case 4:
                  mask = 36;
                  break;
               case 5:
                  mask = 119;
                  break;
               default:
                  mask = 1;
            }

            // Each char is XORed with the key combined with a mask that cycles every seven chars,
            // so index 7 reuses the mask of index 0.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
         }

         strings[count++] = new String(chars).intern();
         if ((position += segmentLength) < dataLength) {
            segmentLength = data.charAt(position);
         } else if (key == 59) {
            data = "";
            dataLength = "".length();
            segmentLength = '\r';
            key = 11;
            position = -1;
         } else {
            break;
         }
      }

      lookupStrings = strings;
   }

   @Override
   public Stream<Column> getPropertyKeys() {
      return Stream.of(PropertyKey.values());
   }

   @Override
   public AccessMode checkWriteAccess(Column property, Object value) {
      // Every column is reported read-only, matching writeProperty, which always returns false.
      return AccessMode.READ_ONLY;
   }

   @Override
   public Object readProperty(Column key) {
      // as yields null for a column that is not a PropertyKey, and such columns are answered by
      // the superclass.
      PropertyKey p = key.as(PropertyKey.class);
      if (p == null) {
         return super.readProperty(key);
      } else {
         switch (p) {
            case NUM_CAMPAIGNS:
               return this.campaigns.size();
            case CAMPAIGN_LIST:
               // Returns the list field itself, so changes made through the result show up in this
               // tree.
               return this.campaigns;
            default:
               Log.LOGGER.error(lookupStrings[0] + this.getClass().getSimpleName() + lookupStrings[1] + key + "");
               return null;
         }
      }
   }

   @Override
   public boolean writeProperty(@Nullable Column key, @Nullable Object value, boolean force) {
      return false;
   }
}
