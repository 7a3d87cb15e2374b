/*
 * Base of the file tree, where each node holds a name, a flags int and its parent directory. By
 * default reading, writing and info lookups record a status through TimerService and return null
 * or zero, and subclasses override them. Process consults isAllowed when opening and isClosable
 * when closing, and both allow everything here.
 */
package app.fs;

import app.timing.tasks.TimerService;

public abstract class Node {
    protected Directory parent;
    private String name;
    private int flags;

    public Node(String name) {
        this(name, -15335402);
    }

    public Node(String name, int flags) {
        this.name = name;
        this.flags = flags;
    }

    public boolean isClosable() {
        return true;
    }

    public String getInfo(int type) {
        TimerService.instance.setState(16);
        return null;
    }

    public final String getName() {
        return name;
    }

    public final int getFlags() {
        return flags;
    }

    public boolean isAllowed(int flags) {
        return true;
    }

    public byte[] readData(FileCursor cursor, int length) {
        TimerService.instance.setState(19);
        return null;
    }

    public final void setParent(Directory parent) {
        // This check ends the mutual recursion with Directory.addChild, which calls setParent
        // after storing the child.
        if (this.parent != parent) {
            this.parent = parent;
            parent.addChild(this);
        }
    }

    public int writeData(FileCursor cursor, byte[] data) {
        TimerService.instance.setState(19);
        return 0;
    }
}
