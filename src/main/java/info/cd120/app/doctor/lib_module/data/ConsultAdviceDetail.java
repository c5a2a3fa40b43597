package info.cd120.app.doctor.lib_module.data;

/**
 * A consultation opinion.
 */
public class ConsultAdviceDetail {

    /**
     * Null when the reply has no content key.
     */
    public String content;
}
