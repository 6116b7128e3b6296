/*
 * Accredit source that also exposes a label string.
 */
package app.file.dialog;

public interface NamedAccreditSource extends AccreditSource {

    String getLabel();
}
