/*
 * Response holding one int, currentNum, behind a getter and setter; it is 0 until set.
 */
package info.cd120.app.doctor.lib_module.data;

public class UpdateAdmRes {
    /**
     * currentNum : 6
     */

    private int currentNum;

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }
}
