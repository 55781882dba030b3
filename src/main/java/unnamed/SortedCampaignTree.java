/*
 * Builds a LEVEL tree for one id. For each campaign it keeps the dataset whose id equals that id,
 * ordered by the campaign's position in the inherited list. The constructor first lets the
 * superclass store the campaigns with duplicates dropped, then scans each campaign's format-table
 * datasets and records matches through addEntry. createTree, readProperty, hasMatchingEntry and
 * getFirstEntry read this map rather than the list, so campaigns without a matching dataset are
 * left out of the tree and the counts.
 */
package unnamed;

import annotations.NonNull;

import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public class SortedCampaignTree extends CampaignTree {

   /**
    * Keys are ranked by their indexOf in campaigns, so a key must be in that list before it is
    * stored. Otherwise indexOf gives -1, and all such keys would compare equal and overwrite one
    * another.
    */
   private final SortedMap<Options, Dataset> entriesByCampaign;

   public SortedCampaignTree(String campaignId, List<Options> campaigns) {
      super(campaignId, CampaignType.LEVEL, campaigns);
      // Created after super returns. The comparator reads the live list, so ranks follow later
      // appends.
      Comparator<Options> comparator = Comparator.comparingInt(this.campaigns::indexOf);
      this.entriesByCampaign = new TreeMap<>(comparator);
      if (!CollectionUtil.isEmpty(this.campaigns)) {
         for (Options campaign : this.campaigns) {
            Formats formats = campaign.getFormatTable();
            if (formats != null && formats.getDatasets() != null) {
               formats.getDatasets().visit(dataset -> {
                  // Only datasets whose id equals this tree's id are recorded; the callback
                  // returns false for those and true for all others.
                  if (campaignId.equals(dataset.getId())) {
                     addEntry(dataset);
                     return false;
                  } else {
                     return true;
                  }
               });
            }
         }
      }

   }

   private void addEntry(@NonNull Dataset entry) {
      Options campaign = entry.getCampaign();
      // Appending first gives the campaign a real rank. With list [A, B], an entry for C appends C
      // at index 2, and C's entry is stored after B's.
      if (!this.campaigns.contains(campaign)) {
         this.campaigns.add(campaign);
      }

      // A second dataset for the same campaign replaces the first.
      this.entriesByCampaign.put(campaign, entry);
   }

   @Override
   public TreeNode3 createTree(boolean forDataTree) {
      TreeNode3 wrapperNode = new TreeNode3();
      wrapperNode.setItem(new NodeTransferable(this));

      for (Options campaign : this.campaigns) {
         Dataset campaignEntry = this.entriesByCampaign.get(campaign);
         // Campaigns with no recorded dataset get no child node.
         if (campaignEntry != null) {
            TreeNode3 campaignNode = new Output(campaign.getName(),
                campaignEntry).createTree(false);
            wrapperNode.addChild(campaignNode);
         }
      }

      if (forDataTree) {
         wrapperNode.countNodes();
      }

      return wrapperNode;
   }

   @Override
   public Object readProperty(Column column) {
      PropertyKey p = column.as(PropertyKey.class);
      if (p == null) {
         return super.readProperty(column);
      } else {
         switch (p) {
            case NUM_CAMPAIGNS:
               // Counts only campaigns that have a dataset, which can be fewer than the list size
               // the superclass reports.
               return this.entriesByCampaign.size();
            case CAMPAIGN_LIST:
               // Returns null rather than an empty list when nothing matched; otherwise returns an
               // unmodifiable list in map order.
               return this.entriesByCampaign.size() > 0 ? this.entriesByCampaign.keySet().stream().toList() : null;
            default:
               Log.LOGGER.error(lookupStrings2[0], this.getClass().getSimpleName(), column);
               return null;
         }
      }
   }

   public boolean hasMatchingEntry(CacheDirectory spatialData) {
      boolean value = false;
      // A null argument or an empty map yields false without scanning.
      if (spatialData != null && !this.entriesByCampaign.isEmpty()) {
         value = this.entriesByCampaign.values().stream().anyMatch(ds -> ds.matches(spatialData));
      }

      return value;
   }

   public Dataset getFirstEntry() {
      // The first value in map order belongs to the campaign listed earliest; an empty map throws
      // NoSuchElementException.
      return this.entriesByCampaign.values().stream().findFirst().orElseThrow(() -> {
         return new NoSuchElementException(lookupStrings2[1] + this.entriesByCampaign.values());
      });
   }

   private static final String[] lookupStrings2;

   // decodes the length-prefixed, XOR-encoded string table
   static {
      String[] strings = new String[2];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char segmentLength = '\u0019';
      int position = -1;

      while (true) {
         if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
         ++position;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();

         for (int index = 0; index < chars.length; ++index) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 69;
                  break;
               case 1:
                  mask = 16;
                  break;
               case 2:
                  mask = 67;
                  break;
               case 3:
                  mask = 51;
                  break;
               case 4:
                  mask = 20;
                  break;
               case 5:
                  mask = 92;
                  break;
               default:
                  mask = 66;
            }

            chars[index] = (char) (chars[index] ^ (106 ^ mask));
         }

         strings[count++] = new String(chars).intern();
         if ((position += segmentLength) < dataLength) {
            segmentLength = data.charAt(position);
         } else {
            break;
         }
      }

      lookupStrings2 = strings;
   }

}
