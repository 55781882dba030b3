package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import lombok.SneakyThrows;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class RvmExporter extends AbstractExporter
   {
      private static final String label;
      public RvmExporter(ExportSettings session)
      {
         super(session);
      }
      @Override
      public void setListener(ColorPalette listener)
      {
         this.listener = listener;
      }
      private BiConsumer<Long, Long> listener2 = SceneLoaderBase.NO_PROGRESS;
      private long startTime, endTime;
      private static final String[] strings;

      static
      {
         String[] decoded = new String[31];
         int count = 0;
         String source = "";
         int sourceLength = "".length();
         char chunkLength = '\u0018';
         int position = -1;
         int key = 26;
         boolean secondPart = false;
         while(true)
         {
            if (source.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
               int mask;
               switch(index % 7)
               {
                  case 0:
                     mask = 9;
                     break;
                  case 1:
                     mask = 32;
                     break;
                  case 2:
                     mask = 117;
                     break;
                  case 3:
                     mask = 29;
                     break;
                  case 4:
                     mask = 35;
                     break;
                  case 5:
                     mask = 38;
                     break;
                  default:
                     mask = 12;
                     break;
               }
               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
            }
            while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if(position < sourceLength)
            {
               chunkLength = source.charAt(position);
               continue;
            }
            if(secondPart)
               break;
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 74;
            secondPart = true;
         }
         strings = decoded;
         label = strings[16];
      }

      public static Archive execute(ExportSettings session)
      {
         RvmExporter rvt = new RvmExporter(session);
         Archive result = rvt.createRootRow();
         session.setResultCounts(rvt.getTotalCount(), rvt.getFailedCount());
         return result;
      }
      @Override
      public Archive createRootRow()
      {
         String token = Environment2.getToken();
         String bmt = RuleSet.decodeName(BubbleKind.PULL_UP_ONLY_CHILD.name());
         Environment2.pullUpOnlyChild = strings[8].equals(bmt);
         Environment2 noDwg = prepareSource();
         if(noDwg == null)
            return null;
         Node2 root = noDwg.getRoot();
         if(root == null)
            return null;
         if(footerEnabled)
            root.applyNames(true);
         if(Environment2.mergeScopeNames)
         {
            Log.LOGGER.debug(strings[21]);
            if(root.getChildren() != null)
            {
               boolean sameScNme = true;
               String sharedScope = null;
               for(Node2 n : root.getChildren())
               {
                  if(!n.getName().contains(""))
                  {
                     sameScNme = false;
                     if(token == null)
                     {
                        break;
                     }
                  }
                  String scName = n.getName().substring(0, n.getName().lastIndexOf(""));
                  if(sharedScope == null)
                  {
                     sharedScope = scName;
                     if(token == null)
                     {
                        continue;
                     }
                  }
                  if(!sharedScope.equalsIgnoreCase(scName))
                  {
                     sameScNme = false;
                     if(token == null)
                     {
                        break;
                     }
                  }
               }
               if(sameScNme && sharedScope != null)
               {
                  root.setName(sharedScope);
                  for(Node2 n : root.getChildren())
                  {
                     n.setName(n.getName().substring(sharedScope.length() + 1));
                  }
               }
            }
         }
         ExportSettings settings = getSession();
         boolean clean = settings.isClean();
         boolean findNormals = settings.isFindNormals();
         boolean groupHandlers = settings.isGroupHandlers();
         Directory outDir = settings.getOutputDirectory();
         Archive output = exportNodes(getSession().getWorkspace(), root,
                                      outDir, settings.getExportParameters(),
                                      clean, findNormals, getContext(), noDwg.sceneData,
                                      groupHandlers, settings.getRenderOptions());
         if(settings.getFilter().isActive())
            output.forEach((t) ->
                     {
                        if(!t.isValid())
                           t.setVisible(false);
                     });
         AssemblyProcessor normal = new AssemblyProcessor(output, getOutputFile(), ExportFormat.RVM, clean, findNormals, true,
                                                        settings.getPrecision(), settings.isAutoProperties(), outDir, null, settings.getHeader(),
                                                          groupHandlers, null, true, null, null, settings.getCallback());
         normal.execute();
         return output;
      }


      public Environment2 prepareSource()
      {
         String token = Environment2.getToken();
         Environment2 installWzd = createLoader();
         Node2 wrk = installWzd.getRoot();
         if(wrk == null || CollectionUtil.isEmpty(wrk.getChildren()))
            return null;
         Node2 refactored = wrk;
         if(wrk.getChildren().size() > 1)
            refactored = wrk;
         else
            refactored = wrk.getChildren().get(0);
         File workspace = getOutputFile2();
         if(workspace.exists())
         {
            logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[9]) + workspace.toString());
            if(RulesManager.getInstance().getFile() != null)
            {
               logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[22]) + RulesManager.getInstance().getFile());
               if(token != null)
                  logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[13]));
            }
            else
               logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[13]));
            File sessionFile = getSession().getFile();
            getSession().setFile(workspace);
            AttachmentImportTask userVars = new AttachmentImportTask(getSession());
            BaseParser baseSc = userVars.readFile();
            if(baseSc.getRoot() == null)
            {
               logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[14]));
               return installWzd;
            }
            TypedNode baseScn = baseSc.getRoot();
            String rootName = refactored.getName();
            Node2 conflictingNode = findNode(baseScn, n -> n != null && rootName.equals(n.getName()));
            if(conflictingNode == null)
            {
               logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[0], rootName));
               if(token != null)
                  mergeNodes(refactored, resolveName(rootName, conflictingNode));
            }
            else
               mergeNodes(refactored, resolveName(rootName, conflictingNode));
            getSession().setFile(sessionFile);
            if(token != null)
               logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[28]));
         }
         else
            logEntry(LogLevel.INFO.getLabel(), Messages.format(strings[28]));
         runAndWait(installWzd);
         return installWzd;
      }

      private Node2 resolveName(@NonNull String newName, @NonNull Node2 toRename)
      {
         Node2 child = toRename.getChild(0);
         if(child != null && strings[29].equals(child.getName()))
         {
            logEntry(LogLevel.WARN.getLabel(), Messages.format(strings[6]));
            child.setName(newName);
            return child;
         }
         return toRename;
      }

      @Nullable
      public static Node2 findNode(Node2 startNode, Predicate<Node2> predicate)
      {
         String token = Environment2.getToken();
         Deque<Node2> nextNodes = new ArrayDeque<Node2>();
         nextNodes.add(startNode);
         // a set token skips the emptiness check on the first pass
         boolean logView = token != null;
         while(logView || !nextNodes.isEmpty())
         {
            logView = false;
            Node2 currentNode = nextNodes.pollFirst();
            if(predicate.test(currentNode))
               return currentNode;
            Iterator<Node2> children = currentNode.getChildren().iterator();
            boolean skipHasNext = token != null;
            while(skipHasNext || children.hasNext())
            {
               skipHasNext = false;
               nextNodes.addLast(children.next());
            }
         }
         return null;
      }

      @SneakyThrows
      public Environment2 createLoader()
      {
         ExportSettings settings = getSession();
         bindProgress(settings);
         Options options = AppContext4.lookup(settings.getOutputDirectory(), Options.class);
         Environment2 loader = new Environment2(getSession().getWorkspace(), options,
                                              settings.isAutoProperties(), true, true, getContext());
         try
         {
            if(listener != null)
               loader.setColorPalette(listener);
         }
         catch(Exception ex)
         {
            throw ex;
         }
         loader.defaultWorkspace = Workspace.DEFAULT;
         loader.setScale(settings.getScale());
         loader.setProgressListener(listener2);
         try
         {
            loader.setInput(getOutputFile());
         }
         catch(Exception ex)
         {
            Log.LOGGER.error(strings[4] + getOutputFile());
            Log.LOGGER.error(Log.stackTrace(ex));
            return null;
         }
         return loader;
      }

      private boolean runAndWait(Environment2 loader)
      {
         ExecutorService executor = Executors.newSingleThreadExecutor();
         Future<Boolean> future = loader.process(loader.getRoot(), executor);
         applyState(loader);
         try
         {
            boolean success = future.get(10L, TimeUnit.DAYS);
            return success;
         }
         catch(InterruptedException ex)
         {
            Log.LOGGER.error(Log.stackTrace(ex));
            logEntry(LogLevel.ERROR.getLabel(), strings[26]);
            Thread.currentThread().interrupt();
         }
         catch(ExecutionException | TimeoutException ex)
         {
            Log.LOGGER.error(strings[25] + ServiceRegistry.getDirectory().getPath());
            Log.LOGGER.error(Log.stackTrace(ex));
            logEntry(LogLevel.ERROR.getLabel(), strings[10]);
         }
         return false;
      }

      private void applyState(Environment2 loader)
      {
         totalCount = loader.getTotalCount();
         failedCount = loader.getFailedCount();
         logSummary();
      }

      public static List<Node2> childrenOf(Node2 node)
      {
         String token = Environment2.getToken();
         if(CollectionUtil.isEmpty(node.getChildren()))
         {
            List<Node2> elementChildrens = new ArrayList<>();
            if(token == null)
               return elementChildrens;
         }
         List<Node2> elementChildrens = new ArrayList<>(node.getChildren());
         return elementChildrens;
      }

      public boolean mergeNodes(@NonNull Node2 thisNode, @NonNull Node2 otherNode)
      {
         String token = Environment2.getToken();
         if(!(thisNode.getName().equals(otherNode.getName())))
            return false;
         Log.LOGGER.debug(strings[11] + thisNode.toPlainString() + strings[5] + otherNode.toPlainString());
         if(!(thisNode.getAttributes().isEmpty()))
            Log.LOGGER.debug(strings[1] + thisNode.toPlainString());
         thisNode.mergeAttributes(otherNode.getAttributes());
         if(thisNode.getChildren() == null || otherNode.getChildren() == null)
            return true;
         int totalInChildCount = otherNode.getChildren() == null ? 0 : otherNode.getChildren().size(),
                 totalOutChildCount = thisNode.getChildren() == null ? 0 : thisNode.getChildren().size(),
                 loop1InChildCount = totalInChildCount,
                 totalOutChildCount_ = totalOutChildCount;
         // a set token forces the first pass of each loop below
         for(int loop1Index = 0; (loop1Index == 0 && token != null) || loop1Index < totalOutChildCount; loop1Index++)
         {
            for(int loop2Index = 0; (loop2Index == 0 && token != null) || loop2Index < totalInChildCount; loop2Index++)
            {
               if(mergeNodes(thisNode.getChildren().get(loop1Index), otherNode.getChildren().get(loop2Index)) || token != null)
               {
                  loop1InChildCount--;
                  totalOutChildCount_--;
                  if(token == null)
                  {
                     break;
                  }
               }
            }
         }
         if(loop1InChildCount > 0 && !CollectionUtil.isEmpty(thisNode.getSections()))
         {
            List<Section> sectionNames = new ArrayList<Section>(thisNode.getSections());
            int secLoop1InChildCnt = thisNode.getSections() == null ? 0 : thisNode.getSections().size();
            for(int secLoop1Index = 0; (secLoop1Index == 0 && token != null) || secLoop1Index < sectionNames.size(); secLoop1Index++)
            {
               for(int secLoop2Index = 0; (secLoop2Index == 0 && token != null) || secLoop2Index < otherNode.getChildren().size(); secLoop2Index++)
               {
                  if(!(sectionNames.get(secLoop1Index).getName().equals(otherNode.getChildren().get(secLoop2Index).getName()) ))
               continue;
                  Log.LOGGER.debug(strings[19] + thisNode.toPlainString() + "" + sectionNames.get(secLoop1Index).getName() +
                                      strings[18] + otherNode.getChildren().get(secLoop2Index).toPlainString());
                  secLoop1InChildCnt--;
                  loop1InChildCount--;
                  if(token == null)
                  {
                     break;
                  }
               }
            }
            if(secLoop1InChildCnt > 0)
               logEntry(LogLevel.ERROR.getLabel(), strings[23] + thisNode.toPlainString() + strings[24] +
                                            sectionNames.size() + strings[12]);
         }
         if(totalOutChildCount_ > 0)
            logEntry(LogLevel.ERROR.getLabel(), strings[2] + thisNode.toPlainString() + strings[3] + totalOutChildCount_ +
                                         strings[15]);
         if(loop1InChildCount > 0)
            logEntry(LogLevel.ERROR.getLabel(), strings[2] + otherNode.toPlainString() + strings[3] + loop1InChildCount +
                                         strings[30]);
         if(Busy.isActive() && (totalInChildCount > 0 || totalOutChildCount > 0))
            if(loop1InChildCount + totalOutChildCount_
               == 0) logEntry(strings[7], strings[27] + thisNode.toPlainString() + strings[20] +
                                       totalInChildCount + "" + totalOutChildCount + strings[17]);
         return true;
      }
      private File getOutputFile2()
      {
         File outputFile = getSession().getFile();
         return new File(outputFile.getParentFile(), FilenameUtils
         .getBaseName(outputFile.getName()) + ExportFormat
         .ATT.getExtension());
      }

   }
