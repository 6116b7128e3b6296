/*
 * Maps ItemParser's getSql and getArgs onto getQuery and getProjection. Each call to them goes
 * through, so getQuery runs as many times as execute asks for the query.
 */
package app.history;

/**
 * An ItemParser whose sql is getQuery and whose selection args are getProjection.
 */
public abstract class MediaCursorLoader extends ItemParser {

    protected abstract String[] getProjection();

    protected abstract String getQuery();

    @Override
    public String getSql() {
        return getQuery();
    }

    @Override
    public String[] getArgs() {
        return getProjection();
    }
}
