// Stand-in for an outside text helper the backup module names: its emptiness check.
package base.common.util.text;

public class StringChecker {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
