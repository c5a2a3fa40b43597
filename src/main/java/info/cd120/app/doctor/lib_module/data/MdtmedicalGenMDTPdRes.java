/*
 * Response holding two paths, htmlPath and ossPath, with the same field names as
 * MdtReleasePdfReq.PdfPathBean, so its values can be copied into that bean.
 */
package info.cd120.app.doctor.lib_module.data;

public class MdtmedicalGenMDTPdRes {

    /**
     * htmlPath : test.html
     * ossPath : test.pdf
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
