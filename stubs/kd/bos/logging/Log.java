package kd.bos.logging;

/** Stand-in for the host platform (kd.bos API): a log. */
public interface Log {
    void info(String message);
}
