/*
 * Holds eight int arrays of attribute ids, one per group: bar, chip, button, tab, dialog, spinner,
 * toolbar and color. Each groupAttrsIndexN constant is position N in the array of the same group,
 * so an array is read only with its own index constants. Every array is in ascending order.
 * Inserting or removing a value shifts the position of every value after it, so the matching index
 * constants must change with it.
 */
package styleattrs;

@SuppressWarnings("all")
public abstract class StyleAttrs {
  /**
   * buttonAttrs has ten values. Indices 6, 8 and 9 are declared here and 0 to 5 further down;
   * position 7 has no constant.
   */
  public static final int buttonAttrsIndex6 = 6;

  public static final int buttonAttrsIndex8 = 8;

  public static final int buttonAttrsIndex9 = 9;

  public static final int tabAttrsIndex0 = 0;

  public static final int dialogAttrsIndex0 = 0;

  public static final int dialogAttrsIndex1 = 1;

  /**
   * spinnerAttrs has eight values, and constants cover positions 0 to 6 only.
   */
  public static final int spinnerAttrsIndex0 = 0;

  public static final int spinnerAttrsIndex1 = 1;

  public static final int spinnerAttrsIndex2 = 2;

  public static final int spinnerAttrsIndex3 = 3;

  public static final int spinnerAttrsIndex4 = 4;

  public static final int spinnerAttrsIndex5 = 5;

  public static final int spinnerAttrsIndex6 = 6;

  /**
   * toolbarAttrs has four values. Only positions 1 to 3 are named; position 0 has no constant.
   */
  public static final int toolbarAttrsIndex1 = 1;

  public static final int toolbarAttrsIndex2 = 2;

  public static final int toolbarAttrsIndex3 = 3;

  /**
   * colorAttrs has fourteen values, and colorAttrsIndex0 to colorAttrsIndex13 cover every
   * position.
   */
  public static final int colorAttrsIndex0 = 0;

  public static final int colorAttrsIndex1 = 1;

  public static final int colorAttrsIndex2 = 2;

  public static final int colorAttrsIndex3 = 3;

  public static final int colorAttrsIndex4 = 4;

  public static final int colorAttrsIndex5 = 5;

  /**
   * barAttrs has seven values, so indices 0 to 6 cover it fully. The bar and color constants are
   * interleaved here but belong to separate arrays.
   */
  public static final int barAttrsIndex0 = 0;

  public static final int colorAttrsIndex6 = 6;

  public static final int barAttrsIndex1 = 1;

  public static final int colorAttrsIndex7 = 7;

  public static final int barAttrsIndex2 = 2;

  public static final int colorAttrsIndex8 = 8;

  public static final int barAttrsIndex3 = 3;

  public static final int colorAttrsIndex9 = 9;

  public static final int barAttrsIndex4 = 4;

  public static final int colorAttrsIndex10 = 10;

  public static final int barAttrsIndex5 = 5;

  public static final int colorAttrsIndex11 = 11;

  public static final int barAttrsIndex6 = 6;

  public static final int colorAttrsIndex12 = 12;

  public static final int colorAttrsIndex13 = 13;

  /**
   * chipAttrs has ten values, and indices 0 to 9 cover every position.
   */
  public static final int chipAttrsIndex0 = 0;

  public static final int chipAttrsIndex1 = 1;

  public static final int chipAttrsIndex2 = 2;

  public static final int chipAttrsIndex3 = 3;

  public static final int chipAttrsIndex4 = 4;

  public static final int chipAttrsIndex5 = 5;

  public static final int chipAttrsIndex6 = 6;

  public static final int chipAttrsIndex7 = 7;

  public static final int chipAttrsIndex8 = 8;

  public static final int chipAttrsIndex9 = 9;

  public static final int buttonAttrsIndex0 = 0;

  public static final int buttonAttrsIndex1 = 1;

  public static final int buttonAttrsIndex2 = 2;

  public static final int buttonAttrsIndex3 = 3;

  public static final int buttonAttrsIndex4 = 4;

  public static final int buttonAttrsIndex5 = 5;

  public static final int[] barAttrs = { 0x7f0401cf, 0x7f0401d0, 0x7f04039c,
          0x7f0403b4, 0x7f0403bb, 0x7f0403bc, 0x7f0403bd };

  public static final int[] chipAttrs = { 0x7f040047, 0x7f0400f4, 0x7f040128,
          0x7f040129, 0x7f04012b, 0x7f0401a9, 0x7f0401aa, 0x7f0401ab, 0x7f0401e3,
          0x7f040377 };

  public static final int[] buttonAttrs = { 0x7f04002a, 0x7f04002b, 0x7f04002c,
          0x7f04002e, 0x7f040030, 0x7f040031, 0x7f040032, 0x7f040033, 0x7f040034,
          0x7f040035 };

  /**
   * A trailing comma inside an array initializer is legal Java and adds no element. So tabAttrs
   * holds one value and dialogAttrs holds two.
   */
  public static final int[] tabAttrs = { 0x7f0401a7, };

  public static final int[] dialogAttrs = { 0x7f0401ac, 0x7f0401ad, };

  /**
   * Values repeat across arrays at different positions. For example, 0x7f040033 sits at index 7 in
   * buttonAttrs, 6 in spinnerAttrs and 3 in toolbarAttrs, so an index constant is meaningful only
   * against its own array.
   */
  public static final int[] spinnerAttrs = { 0x7f04002a, 0x7f04002b, 0x7f04002c,
          0x7f04002d, 0x7f04002e, 0x7f04002f, 0x7f040033, 0x7f040036, };

  public static final int[] toolbarAttrs = { 0x7f04002b, 0x7f04002c, 0x7f04002e,
          0x7f040033, };

  public static final int[] colorAttrs = { 0x0101011d, 0x7f0402ea, 0x7f0402eb,
          0x7f0402ec, 0x7f0402ed, 0x7f0402ee, 0x7f0402ef, 0x7f0402f0, 0x7f0402f1,
          0x7f0402f2, 0x7f0402f3, 0x7f0402f4, 0x7f0402f5, 0x7f0402f6, };
}
