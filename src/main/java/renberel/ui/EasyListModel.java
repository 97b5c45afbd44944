package renberel.ui;

import java.util.Iterator;

import javax.swing.DefaultListModel;

/**
 *  A list model that can be iterated over and that can report
 *  a change of a single element via changed(E).
 */
public class EasyListModel<E> extends DefaultListModel implements Iterable<E> {
    /** The given element changed. */
    public void changed(E element) {
        // indexOf uses equals, so the first equal element is reported; an element not in the list
        // fires nothing.
        int index = indexOf(element);
        if (index >= 0)
            fireContentsChanged(this, index, index);
    }

    @Override
    public E get(int index) {
        // Unchecked cast; callers must add only elements of type E.
        return (E) super.get(index);
    }

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            // Starts before the first element so the first next() yields index 0.
            private int index = -1;

            @Override
            public boolean hasNext() {
                return index+1 < size();
            }

            @Override
            public E next() {
                index += 1;
                // Reads the live model, so adding or removing elements elsewhere during iteration
                // shifts what is returned.
                return get(index);
            }

            @Override
            public void remove() {
                // Must follow a next(); called first, index is -1 and removal fails.
                removeElementAt(index);
                // the following element moved to this index
                index -= 1;
            }
        };
    }
}
