package app.subtitle2;

/**
 * DFXP is the first edition of Timed Text, read the same way.
 */
public class DfxpParser extends TtmlParser {
}
