package info.cd120.app.doctor.lib_module.data;

import java.util.HashMap;

/**
 * The data of an MDT conclusion PDF. It is posted back unchanged as the body of genMDTPdf, so it
 * keeps every field the server sent.
 */
public class MdtGenPdfDataRes extends HashMap<String, Object> {
}
