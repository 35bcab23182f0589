/*
 * Base for loaders that yield a LoaderResult, built on the context stored in Utils.
 */
package cr.duit.apps.JetBox.loaders;

import android.support.v4.content.Loader;

import cr.duit.apps.JetBox.commons.Utils;

public abstract class BaseLoader<T> extends Loader<LoaderResult<T>> {

    public BaseLoader() {
        super(Utils.getApplicationContext());
    }
}
