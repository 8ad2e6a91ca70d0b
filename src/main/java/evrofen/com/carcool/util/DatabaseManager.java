package evrofen.com.carcool.util;

/**
 * Holds the process's one ChatDB helper; the first one handed in stays.
 */
public class DatabaseManager {
    private static ChatDB helper;

    public static synchronized void initializeInstance(ChatDB chatDB) {
        if (helper == null) {
            helper = chatDB;
        }
    }
}
