/*
 * Request pairing an admission id with a nested pair of paths, both set once through the
 * constructor; the outer class has no setters or getters.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtReleasePdfReq {

    /**
     * admId : test00001072018
     * pdfPath : {"htmlPath":"/online_mdt/2018-07-23/test.html","ossPath":"/online_mdt/2018-07-22/test.pdf"}
     */

    private String admId;
    private PdfPathBean pdfPath;

    public MdtReleasePdfReq(String admId, PdfPathBean pdfPath) {
        this.admId = admId;
        this.pdfPath = pdfPath;
    }

    /**
     * Has only the default constructor, so htmlPath and ossPath are filled with setters; its two
     * fields share their names with those of MdtmedicalGenMDTPdRes.
     */
    public static class PdfPathBean {
        /**
         * htmlPath : /online_mdt/2018-07-23/test.html
         * ossPath : /online_mdt/2018-07-22/test.pdf
         */

        private String htmlPath;
        private String ossPath;

        public String getHtmlPath() {
            return htmlPath;
        }

        public void setHtmlPath(String htmlPath) {
            this.htmlPath = htmlPath;
        }

        public String getOssPath() {
            return ossPath;
        }

        public void setOssPath(String ossPath) {
            this.ossPath = ossPath;
        }
    }
}
