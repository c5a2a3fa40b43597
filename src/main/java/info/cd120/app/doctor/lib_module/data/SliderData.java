package info.cd120.app.doctor.lib_module.data;

/**
 * A slider puzzle and the result of checking it.
 */
public class SliderData {

    public String bizSeq;
    public String bgImage;
    public String sliderImage;
    public int initX;
    public int initY;
    public int sliderHeight;
    public int sliderWidth;
    /**
     * isSuccess and isReFresh are false unless set. The sizes and positions above are 0 until
     * filled in.
     */
    public boolean isSuccess;
    public boolean isReFresh;
}
