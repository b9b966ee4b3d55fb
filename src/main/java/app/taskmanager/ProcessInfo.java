package app.taskmanager;

/**
 * One process of the PC as the task manager lists it: its id (pid), name and memory size, all as
 * the PC sent them.
 */
public final class ProcessInfo {
    public final String id;
    public final String name;
    public final String size;

    public ProcessInfo(String id, String name, String size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }
}
