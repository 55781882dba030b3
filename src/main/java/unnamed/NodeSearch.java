/*
 * Breadth-first search over TreeNode4 nodes from a start node that returns the first node the
 * predicate accepts, or null once the queue empties. The start node is tested first, then its
 * children level by level. findBreadthFirst keeps no record of visited nodes, so a node reachable
 * by several paths is queued and tested each time. findWithVisited records nodes in a HashSet,
 * which relies on the nodes' equals and hashCode, so each reachable node is tested once, and it
 * logs every dequeued label at debug level.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.function.Predicate;

public class NodeSearch
{
    private NodeSearch(){}

    /**
     * Same per-position XOR scheme with a seven-value key, guarded so an empty input returns at
     * once.
     */
    private static String decodeText(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            if (i >= chars.length) break;
            int mask;
            switch(i % 7)
            {
                case 0: mask = 7; break;
                case 1: mask = 89; break;
                case 2: mask = 16; break;
                case 3: mask = 66; break;
                case 4: mask = 58; break;
                case 5: mask = 106; break;
                default: mask = 4; break;
            }
            chars[i] = (char)(chars[i] ^ (125 ^ mask));
            i++;
        }
        while(i < chars.length);
        return new String(chars).intern();
    }

    @Nullable
    public static TreeNode4<?> findBreadthFirst(TreeNode4<?> startingPoint, Predicate<TreeNode4<?>> predicate)
    {
        Deque<TreeNode4<?>> queue = new ArrayDeque<>();
        queue.add(startingPoint);
        while (!queue.isEmpty())
        {
            TreeNode4<?> nextNode = queue.pollFirst();
            if(predicate.test(nextNode))
            {
                return nextNode;
            }

            // Children go to the back of the queue, so every node at one depth is tested before
            // any deeper node.
            queue.addAll(nextNode.children());
        }

        return null;
    }

    private static final String logPrefix = decodeText("");

    @Nullable
    public static TreeNode4<?> findWithVisited(TreeNode4<?> startingPoint, Predicate<TreeNode4<?>> predicate)
    {
        HashSet<TreeNode4<?>> visited = new HashSet<>();
        Deque<TreeNode4<?>> queue = new ArrayDeque<>();
        visited.add(startingPoint);
        queue.add(startingPoint);

        while (!queue.isEmpty())
        {
            TreeNode4<?> nextNode = queue.pollFirst();
            Log.logger.debug(logPrefix + nextNode.label());
            if(predicate.test(nextNode))
            {
                return nextNode;
            }
            for(TreeNode4<?> nextChild : nextNode.children())
            {
                if(!visited.contains(nextChild))
                {
                    // Marking a node on enqueue rather than on dequeue stops a child shared by two
                    // nodes of the same level from entering the queue twice.
                    visited.add(nextChild);
                    queue.addLast(nextChild);
                }
            }
        }
        return null;
    }
}
