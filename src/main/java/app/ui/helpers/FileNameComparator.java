/*
 * Stateless comparator for File objects, shared through instance; passing anything other than a
 * File throws ClassCastException.
 */
package app.ui.helpers;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {

    public static final FileNameComparator instance = new FileNameComparator();

    // Folders come before files; entries of the same kind are ordered by name
    @Override
    public final int compare(Object first, Object second) {
        File lhs = (File) first;
        File rhs = (File) second;
        int result;
        // isFile() is false for folders and for paths that do not exist, so missing paths sort as
        // folders; names compare case-sensitively, e.g. "Zed" before "abc".
        if (!lhs.isFile() && !rhs.isFile() || lhs.isFile() && rhs.isFile()) {
            String name = lhs.getName();
            String otherName = rhs.getName();
            result = name.compareTo(otherName);
        } else {
            result = !rhs.isFile() && lhs.isFile() ? 1 : !lhs.isFile() && rhs.isFile() ? -1 : 0;
        }
        return result;
    }
}
