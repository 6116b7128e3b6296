/*
 * List helpers. size, isEmpty, isValidIndex and map treat a null list as empty. filter, removeIf
 * and copyRange need real lists, and filter and removeIf need a list that supports removal through
 * its iterator. getPathsInFolder walks a folder tree on disk, breadth-first.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtils {

    public interface ListFilter<T> {
        boolean accept(T item);
    }

    public interface Mapper<T, R> {
        R apply(T item);
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<T> asList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return index >= 0 && index < size(list);
    }

    public static boolean isOutOfBounds(List<?> list, int index) {
        return !isValidIndex(list, index);
    }

    /**
     * Moves the items the filter accepts from source to target.
     */
    public static <T> void filter(List<T> source, List<T> target, ListFilter<T> filter) {
        // Removing through the iterator avoids the ConcurrentModificationException that a remove
        // on the list would cause. Accepted items keep their order in target.
        Iterator<T> iterator = source.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (filter.accept(item)) {
                iterator.remove();
                target.add(item);
            }
        }
    }

    public static <T> void removeIf(List<T> list, ListFilter<T> filter) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (filter.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static <T, R> List<R> map(List<T> list, Mapper<T, R> mapper) {
        List<R> result = new ArrayList<>(size(list));
        if (list != null) {
            for (T item : list) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }

    /**
     * Adds source's items from index start to end, both included, to target.
     */
    public static <T> void copyRange(List<T> source, List<T> target, int start, int end) {
        // An end past the list is cut to its last item, and a start greater than end adds nothing.
        // A negative start throws from get. Example: start 2, end 5 on a 4-item list adds items 2
        // and 3.
        for (int i = start; i <= end && i < source.size(); i++) {
            target.add(source.get(i));
        }
    }

    /**
     * The folder's path and the paths of all folders under it.
     */
    public static List<String> getPathsInFolder(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The list also serves as the queue. Folders found are appended and visited later by the
        // same index loop, so the order is breadth-first with the given path first.
        for (int i = 0; i < paths.size(); i++) {
            File[] children = new File(paths.get(i)).listFiles();
            // listFiles is null for an unreadable folder; such a folder stays in the result but is
            // not entered.
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        paths.add(child.getAbsolutePath());
                    }
                }
            }
        }
        return paths;
    }
}
