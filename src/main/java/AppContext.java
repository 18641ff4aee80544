/**
 * The application's shared parts: its layout manager and its strings.
 */
final class AppContext {
    private static AppContext instance;
    private final LayoutManager layoutManager = new LayoutManager();

    static synchronized AppContext getInstance() {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }

    final LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** There is no string table: the default is the string. */
    final String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
