/*
 * Two fixed int id constants, held in an abstract holder class.
 */
package resourceids;

@SuppressWarnings("all")
public abstract class IdRes {
  public static final int idFirst = 0x7f08009c;

  public static final int idSecond = 0x7f0800a2;
}
