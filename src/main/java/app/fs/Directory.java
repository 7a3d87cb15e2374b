/*
 * Keeps a directory's children in an array that only grows and whose removed entries become null
 * gaps for later additions to reuse. Names are resolved case-insensitively, one slash-separated
 * segment per level, and absolute paths climb to the topmost directory first. setParent and
 * addChild call each other so that the parent link and the child list stay in step. Misses and
 * rejected additions record a status code through TimerService.instance and return null or do
 * nothing.
 */
package app.fs;

import app.timing.tasks.TimerService;

public class Directory extends Node {
    private Node[] children = new Node[0];

    public Directory(String name) {
        super(name);
    }

    /**
     * FileHandles are always accepted; any other node is added only if no existing child already
     * has its name.
     */
    public final void addChild(Node child) {
        if (child instanceof FileHandle || lookup(child.getName()) == null) {
            synchronized (this) {
                TimerService.instance.setState(0);

                int index;
                // Fills the free slot with the highest index first, so gaps left by removeChild
                // are reused before the array grows.
                for (index = children.length - 1; index >= 0; index--) {
                    if (children[index] == null) {
                        children[index] = child;
                        break;
                    }
                }

                // No gap was found, so the array grows by one with the new child at index 0 and
                // the old children shifted up by one.
                if (index < 0) {
                    int oldLength = children.length;
                    Node[] newChildren = new Node[oldLength + 1];
                    newChildren[0] = child;
                    System.arraycopy(children, 0, newChildren, 1, oldLength);
                    children = newChildren;
                }

                // setParent calls addChild back when the parent changes; in that inner call the
                // parent already matches, so the recursion stops there.
                child.setParent(this);
            }
            return;
        }
        TimerService.instance.setState(10);
    }

    /**
     * Returns the node for a relative or absolute path, for example "/a/b" climbs to the top
     * directory, strips the slash, finds "a", then looks up "b" inside it.
     */
    public final Node lookup(String name) {
        int slash = name.indexOf('/');
        Node result;
        
        if (slash != 0) {
            String target = (slash > 0) ? name.substring(0, slash) : name;
            Node child = null;
            // The array reference is read once, so a concurrent addChild that replaces the array
            // does not change which array is scanned.
            Node[] list = children;
            
            for (int i = list.length - 1; i >= 0; i--) {
                Node candidate = list[i];
                if (candidate != null && target.equalsIgnoreCase(candidate.getName())) {
                    child = candidate;
                    break;
                }
            }
            
            if (child == null) {
                TimerService.instance.setState(9);
            } else if (slash > 0) {
                if (child instanceof Directory) {
                    // Each remaining segment is resolved by the matching subdirectory.
                    return ((Directory) child).lookup(name.substring(slash + 1));
                }
                // The path continues through a node that is not a directory, so a status is
                // recorded and that node is returned anyway.
                TimerService.instance.setState(3);
            }
            result = child;
        } else {
            Directory parentDir = parent;
            if (parentDir != null) {
                result = parentDir.lookup(name);
            } else {
                // At the top of the tree, "/" names the directory itself and any other path is
                // resolved relative to it after dropping the leading slash.
                result = (name.equalsIgnoreCase("/")) ? this : lookup(name.substring(1));
            }
        }
        return result;
    }

    /**
     * Returns the non-null child with the highest index, or null for an empty directory.
     */
    public final Node getLastChild() {
        Node result = null;
        Node[] list = children;
        
        for (int i = list.length - 1; i >= 0; i--) {
            result = list[i];
            if (result != null) {
                break;
            }
        }
        
        if (result == null) {
            TimerService.instance.setState(9);
        }
        return result;
    }

    /**
     * Returns the nearest non-null child stored below the target. With [A, null, B] and target B
     * this gives A. It gives null when the target is at index 0, is missing, or has nothing below
     * it.
     */
    public final Node getPreviousSibling(Node target) {
        Node result = null;
        Node[] list = children;
        
        for (int i = list.length - 1; i > 0; i--) {
            if (list[i] == target) {
                do {
                    result = list[--i];
                } while (result == null && i > 0);
                break;
            }
        }
        
        if (result == null) {
            TimerService.instance.setState(9);
        }
        return result;
    }

    /**
     * Nulls every slot holding this exact node without shrinking the array and without clearing
     * the node's parent link.
     */
    public final void removeChild(Node target) {
        synchronized (this) {
            for (int i = children.length - 1; i >= 0; i--) {
                if (children[i] == target) {
                    children[i] = null;
                }
            }
        }
    }
}
