/*
 * Stand-in for jaaksi pickerview's OptionDataSet (not served): one option of an OptionPicker.
 */
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {
    CharSequence getCharSequence();

    String getValue();

    /** The options of the next column under this one; null for none. */
    List<? extends OptionDataSet> getSubs();
}
