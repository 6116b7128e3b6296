/*
 * Three fixed int layout id constants, held in an abstract holder class.
 */
package resourceids;

@SuppressWarnings("all")
public abstract class LayoutRes {
  public static final int layoutFirst = 0x7f0c0095;

  public static final int layoutSecond = 0x7f0c0096;

  public static final int layoutThird = 0x7f0c0097;
}
