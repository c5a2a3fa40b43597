/*
 * Request wrapping a list of strings. The constructor keeps the caller's list reference itself, so
 * later changes the caller makes to that list show up here.
 */
package info.cd120.app.doctor.lib_module.data;

import java.util.List;

public class UpdateSortReq {
    private List<String> content;

    public UpdateSortReq(List<String> content) {
        this.content = content;
    }
}
