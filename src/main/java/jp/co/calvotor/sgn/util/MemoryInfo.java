/*
 * Reads the current process's Java heap figures from Runtime and returns them in KB as an int
 * array, in the order total, free, maximum.
 */
package jp.co.calvotor.sgn.util;

public class MemoryInfo {

  /**
   * 内部メモリ情報を返す(KB単位)
   * @return 内部メモリ情報(0: 全メモリ, 1: 空きメモリ, 2: 最大メモリ)
   */
  public static int[] GetMemoryInfo() {
    
    Runtime runtime = Runtime.getRuntime();
    // Integer division drops any remainder, so 268435456 bytes becomes 262144 KB and 1500 bytes
    // becomes 1 KB.
    int[] ret = {
        (int)(runtime.totalMemory() / 1024),
        (int)(runtime.freeMemory() / 1024),
        (int)(runtime.maxMemory() / 1024)
    };
    return ret;
  }
}
