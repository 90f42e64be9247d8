/*
 * The list of records that an API takes as its parameter. Bean Validation cascades through its
 * @Valid field into each element, so every violation's leaf bean is the element that failed.
 */
package kd.wtc.wtis.webapi.punchcard.validate;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

public class ListValidator<E> extends AbstractList<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Valid
    private final List<E> list = new ArrayList<>();

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, E element) {
        list.add(index, element);
    }
}
