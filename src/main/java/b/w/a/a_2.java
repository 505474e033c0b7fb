package b.w.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.ViewGroup;

/**
 * Base for a paging adapter. a notifies registered observers of data changes.
 */
public abstract class a_2 {

    public final DataSetObservable a = new DataSetObservable();
    public DataSetObserver b;

    public abstract int c();

    public abstract void b(ViewGroup container);

    public abstract void a(ViewGroup container, int position, Object object);

    public abstract void e(ViewGroup container);

    public abstract void d(Parcelable state, ClassLoader loader);
}
