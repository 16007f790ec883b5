/*
 * Holds form-field names and files as two parallel lists, where index i pairs the ith name with
 * the ith file; add and remove change both lists together to keep that pairing.
 */
package com.a.a.body;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileParams {
  private List<String> names = new ArrayList<>();
  private List<File> files = new ArrayList<>();

  public FileParams() {
  }

  /**
   * Reports empty when either list is empty, matching size, which counts only complete pairs.
   */
  public boolean isEmpty() {
    if (names.isEmpty() || files.isEmpty()) {
      return true;
    }
    return false;
  }

  /**
   * 取名称和文件中较少的数量
   */
  public int size() {
    int count = names.size() < files.size() ? names.size() : files.size();
    return count;
  }

  public void add(String key, File file) {
    names.add(key);
    files.add(file);
  }

  public void addAll(FileParams params) {
    if (params == null) {
      return;
    }
    // Copies only the other object's complete pairs, since its size is the shorter list's length.
    for (int i = 0; i < params.size(); i++) {
      names.add(params.getName(i));
      files.add(params.getFile(i));
    }
  }

  public String getName(int index) {
    return names.get(index);
  }

  public File getFile(int index) {
    return files.get(index);
  }

  public void remove(int index) {
    names.remove(index);
    files.remove(index);
  }

  public void clear() {
    names.clear();
    files.clear();
  }
}
