package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

@Exposed
public class ContextMenuProvider implements MenuSource, ItemLists, ActionSource, NodeEventSource, ConfigNode {
   private static final String EMPTY = "";
   private ShapeView owner;
   private unnamed.BaseShape node;
   private static final String[] STRINGS;

   public ShapeView getOwner() {
      return this.owner;
   }

   public unnamed.BaseShape getNode() {
      return this.node;
   }

   public boolean isEnabled() {
      return true;
   }

   @Exposed
   public Object getAttribute(String name) {
      return this.node == null ? null : AttributeLookup.getValue(name, this.node);
   }

   public Object getAttributeText(String name) {
      Object value = this.getAttribute(name);
      return (Object)(value == null ? new String("") : value.toString());
   }

   public Object getNodeAttribute(String name) {
      return this.node == null ? null : (this.node.getConfig() == null ? null : this.node.getConfig().getValueObject(name));
   }

   public String getNodeAttributeText(String name) {
      return this.node == null ? "" : (this.node.getConfig() == null ? "" : this.node.getConfig().getValueString(name));
   }

   public ContextMenuProvider(ShapeView owner, unnamed.BaseShape node) {
      this.owner = owner;
      this.node = node;
   }

   @Override
   public List<ListItem> createMenuItems(MouseContext context) {
      String secretValue = ToolBarController.getSecretValue();
      String[] strings = STRINGS;
      AttributeLookup lookup = new AttributeLookup(strings[0], this.owner.getController());
      if (lookup.findGetter(this.owner.getController()) != null) {
         Object target = lookup.invoke();
         if (target != null) {
            AttributeLookup customLookup = new AttributeLookup(strings[16], target);
            if (customLookup.findMethod(target, context) != null) {
               List customItems = (List)customLookup.invokeWith(context.withProvider(this));
               return customItems;
            }
         }
      }

      List items = new ArrayList();
      if (this.node == null) {
         return items;
      } else {
         unnamed.BaseShape paired = Settings4.findPairedElement(this.node);
         Workspace workspace = this.node.getWorkspace();
         Selection selection = workspace.getSelection();
         strings = STRINGS;
         String openLabel = strings[14];
         String openIcon = strings[4];
         new Config().set(strings[28], this.node);
         Runnable openAction = () -> workspace.open(this.node, null, false, OpenMode.VIEW);
         Messages title = new Messages(openLabel);
         items.add(new ActionItem(title, openIcon, openAction));
         MenuBuilder3.populate(this.node, false, items);
         String label;
         String icon;
         Runnable action;
         if (workspace.isEditable() && selection != null) {
            label = strings[27];
            icon = strings[5];
            action = () -> workspace.openWith(this.node, selection, null);
            title = new Messages(label);
            items.add(new ActionItem(title, icon, action));
            items.add(new Separator());
         }

         if (paired != null) {
            strings = STRINGS;
            label = strings[18];
            icon = "";
            action = () -> Navigator.getInstance().navigateTo(paired);
            title = new Messages(label, paired.getDisplayName());
            items.add(new ActionItem(title, icon, action));
            label = strings[3];
            icon = strings[31];
            new Config().set(strings[24], paired);
            action = () -> workspace.open(paired, null, false, OpenMode.VIEW);
            title = new Messages(label, paired.getDisplayName());
            items.add(new ActionItem(title, icon, action));
            MenuBuilder3.populate(paired, false, items);
            if (workspace.isEditable() && selection != null) {
               label = strings[10];
               icon = strings[9];
               action = () -> workspace.openWith(paired, selection, null);
               title = new Messages(label, paired.getDisplayName());
               items.add(new ActionItem(title, icon, action));
            }

            items.add(new Separator());
         }

         if (this.node.isGroup()) {
            strings = STRINGS;
            items.add(new ActionItem(new Messages(strings[12]), strings[20], () -> this.node.ungroup()));
            items.add(new Separator());
         }

         if (Feature.PLATINE_DETECTION.isEnabled()) {
            strings = STRINGS;
            Messages inspectTitle = new Messages(strings[19]);
            items.add(new ActionItem(inspectTitle, (String)null, () -> {
               ShapeInspector inspector = new ShapeInspector(this.node);
               inspector.prepare();
               Navigator.getInstance().show(inspector, null);
            }));
            List shapes = new ArrayList();
            shapes.add(this.node);
            ActionItem detectItem = new ActionItem(new Messages(strings[1]), strings[26], () -> this.owner.getDetector().detect(shapes));
            detectItem.setEnabled(this.node.hasFlag((byte)2));
            items.add(detectItem);
            if (this.node.isGroup()) {
               detectItem = new ActionItem(new Messages(strings[21]), strings[13], () -> this.owner.getDetector().detectChildren(this.node));
               detectItem.setEnabled(this.node.hasFlag((byte)2));
               items.add(detectItem);
            }

            items.add(new Separator());
            this.addTagItems(items);
            items.add(new Separator());
            boolean hidden = this.node.isHidden();
            title = hidden && secretValue == null ? new Messages(strings[22]) : new Messages(strings[7]);
            Runnable toggleAction = () -> this.node.setHidden(!hidden, true);
            items.add(new ActionItem(title, (String)null, toggleAction));
         } else {
            this.addLabelItem(items);
         }

         return items;
      }
   }

   private void addLabelItem(List<ListItem> items) {
      if (this.node != null && !CollectionUtil.isEmpty(this.node.getTag())) {
         String tag = this.node.getTag().trim();
         String[] strings = STRINGS;
         ActionItem item = new ActionItem(new Messages(strings[6] + tag), true, strings[2], (Runnable)null);
         items.add(item);
      }
   }

   private void addTagItems(List<ListItem> items) {
      String secretValue = ToolBarController.getSecretValue();
      String[] tags = unnamed.BaseShape.TAGS;
      if (tags != null) {
         int length = tags.length;

         // with a secret value set, the first entry is read without a bounds check
         for(int i = 0; i < length || (i == 0 && secretValue != null); ++i) {
            String tag = tags[i];
            if (!tag.equals("") || secretValue != null) {
               tag = tag.trim();
               String[] strings = STRINGS;
               String label = strings[29] + tag;
               Messages title = new Messages(label);
               String icon = strings[17];
               boolean selected = false;
               if (title.toString().equals(this.node.getTag())) {
                  Log.logger.debug(strings[23], this.node.getTag());
                  if (!tag.equals("")) {
                     selected = true;
                     icon = strings[11];
                  }
               }

               ActionItem item = new ActionItem(title, selected, icon, () -> this.node.setTag(title.toString()));
               item.setEnabled(this.node.hasFlag((byte)2));
               items.add(item);
            }
         }
      }

   }

   @Override
   public void onNodeRemoved(NodeEvent event) {
      BackgroundTask task = (BackgroundTask)event.getContext().get(STRINGS[25]);
      if (task != null) {
         Config config = task.getConfig();
         if (config != null) {
            unnamed.BaseShape shape = (unnamed.BaseShape)config.get(STRINGS[30]);
            if (shape == this.node) {
               this.owner.refresh(this.node);
            }
         }
      }
   }

   @Override
   public void onNodeAdded(NodeEvent event) {
      BackgroundTask task = (BackgroundTask)event.getContext().get(STRINGS[25]);
      if (task != null) {
         Config config = task.getConfig();
         if (config != null) {
            unnamed.BaseShape shape = (unnamed.BaseShape)config.get(STRINGS[30]);
            if (shape == this.node) {
               this.owner.refresh(this.node);
            }
         }
      }
   }

   @Override
   public void onNodeDeleted(NodeEvent event) {
      BackgroundTask task = (BackgroundTask)event.getContext().get(STRINGS[8]);
      if (task != null) {
         Config config = task.getConfig();
         if (config != null) {
            unnamed.BaseShape shape = (unnamed.BaseShape)config.get(STRINGS[15]);
            if (shape == this.node) {
               this.owner.refresh(this.node);
            }
         }
      }
   }

   @Override
   public void onStart(NodeEvent event) {
   }

   @Override
   public void onStop(NodeEvent event) {
   }

   @Override
   public void onPause(NodeEvent event) {
   }

   @Override
   public void onResume(NodeEvent event) {
   }

   @Override
   public Object formatValue(String key, String... args) {
      return this.node == null ? "" : this.node.format(key, args);
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof unnamed.BaseShape)) {
         return super.equals(other);
      } else {
         unnamed.BaseShape shape = (unnamed.BaseShape)other;
         return this.node == shape;
      }
   }

   static {
      String[] decoded = new String[32];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0015';
      int index = -1;
      int key = 111;
      boolean lastPart = false;

      while(true) {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         ++index;
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int position = 0;

         do {
            int mask;
            switch(position % 7) {
            case 0:
               mask = 29;
               break;
            case 1:
               mask = 64;
               break;
            case 2:
               mask = 51;
               break;
            case 3:
               mask = 101;
               break;
            case 4:
               mask = 14;
               break;
            case 5:
               mask = 80;
               break;
            default:
               mask = 112;
            }

            chars[position] = (char)(chars[position] ^ (key ^ mask));
            ++position;
         } while(position < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((index += chunkLength) < dataLength) {
            chunkLength = data.charAt(index);
            continue;
         }

         if (lastPart) {
            break;
         }

         lastPart = true;
         data = "";
         dataLength = "".length();
         chunkLength = '\u0006';
         index = -1;
         key = 21;
      }

      STRINGS = decoded;
   }
}
