/*
 * Checks a class by name without failing on classes missing at run time.
 */
package util;

public class ClassUtil {

    /**
     * True when the named class is the given class or extends it.
     */
    public static boolean isSubclassOf(String className, Class<?> parent) {
        try {
            return parent.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
