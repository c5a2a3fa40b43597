package info.cd120.app.doctor.lib_module.data;

/**
 * One work-table banner: picture and the page it opens.
 */
public class BannerBean {

    /**
     * Filled by JSON key; either is null when the reply omits it.
     */
    public String img;
    public String url;
}
