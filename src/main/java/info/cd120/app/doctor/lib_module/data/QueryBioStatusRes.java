/*
 * Response holding one boolean biology option flag, which reads false until set.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryBioStatusRes {
    private boolean biologyOption;

    public boolean isBiologyOption() {
        return biologyOption;
    }

    public void setBiologyOption(boolean biologyOption) {
        this.biologyOption = biologyOption;
    }
}
