package kd.bos.dataentity.resource;

/** Stand-in for the host platform (kd.bos API): texts are given as written, with no translations. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }

    /** Replaces %1, %2, ... with the arguments. */
    public static String loadResFormat(String text, String resourceId, String project, Object... args) {
        for (int i = args.length; i > 0; i--) {
            text = text.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return text;
    }
}
