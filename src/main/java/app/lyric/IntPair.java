/*
 * A mutable holder of two public int fields, with no behaviour.
 */
package app.lyric;

public class IntPair {
   public int first;
   public int second;
}
