/*
 * Dictionary entry that feeds the option picker directly: the picker shows dicName and takes
 * dicCode as the chosen value, and getSubs returns null, so the entry has no nested options.
 */
package info.cd120.app.doctor.lib_module.data;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.List;

/**
 * A dictionary entry.
 */
public class QueryRes implements OptionDataSet {

    public String dicCode;
    public String dicName;

    public String getDicCode() {
        return dicCode;
    }

    public String getDicName() {
        return dicName;
    }

    @Override
    public CharSequence getCharSequence() {
        return dicName;
    }

    @Override
    public String getValue() {
        return dicCode;
    }

    @Override
    public List<? extends OptionDataSet> getSubs() {
        return null;
    }
}
