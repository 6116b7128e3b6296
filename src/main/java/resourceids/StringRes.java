/*
 * Four fixed int string id constants, kept as static fields of an abstract holder class.
 */
package resourceids;

@SuppressWarnings("all")
public abstract class StringRes {
  public static final int stringFirst = 0x7f1200ed;

  public static final int stringSecond = 0x7f1200f7;

  public static final int stringThird = 0x7f1200fd;

  public static final int stringFourth = 0x7f120129;
}
