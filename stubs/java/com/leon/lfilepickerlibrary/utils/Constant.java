// Stand-in for lfilepicker (com.leon.lfilepickerlibrary), which no registry serves: a folder chooser.
package com.leon.lfilepickerlibrary.utils;

/** Extra names of the picker's intent and of its result. */
public class Constant {
    /** ArrayList<String> extra of the result: the chosen folder's path. */
    public static final String RESULT_INFO = "paths";
    public static final String TITLE = "title";
    public static final String START_PATH = "path";
    public static final String NOT_FOUND = "notFoundFiles";
}
