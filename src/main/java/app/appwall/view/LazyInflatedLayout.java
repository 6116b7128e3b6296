/*
 * Base for layouts built on first use: getView calls the subclass's createView once, caches the
 * result, and ignores loadResources for building on later calls.
 */
package app.appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class LazyInflatedLayout {

  protected Context context;
  protected View view;

  public LazyInflatedLayout(Context context) {
    this.context = context;
  }

  public View getView(boolean loadResources) {
    if (view == null) {
      view = createView(LayoutInflater.from(context), loadResources);
    }
    return view;
  }

  protected abstract View createView(LayoutInflater inflater, boolean loadResources);
}
