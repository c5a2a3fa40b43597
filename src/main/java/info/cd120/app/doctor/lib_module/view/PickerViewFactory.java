/*
 * Builds a bottom options picker from the pickerview library using the app's colours, text sizes
 * and line spacing, fills it with one list of options and returns it for the caller to show.
 */
package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import info.cd120.app.doctor.lib_module.R;

import java.util.List;

/**
 * 底部选择控件的创建工厂
 */
public class PickerViewFactory {

    public static <T> OptionsPickerView<T> create(Context context, List<T> datas, OnOptionsSelectListener selectListener) {
        PickerOptions options = new PickerOptions(1);
        options.context = context;//上下文
        options.textColorCancel = ContextCompat.getColor(context, R.color.color_6a);//取消按钮文字颜色
        options.textSizeSubmitCancel = 14;//确定取消按钮文字大小
        options.textColorConfirm = ContextCompat.getColor(context, R.color.colorPrimary);//确定按钮文字颜色
        options.optionsSelectListener = selectListener;//监听器
        options.lineSpacingMultiplier = 2.5f;//设置两横线之间的间隔
        options.textColorCenter = ContextCompat.getColor(context, R.color.colorPrimary);//滚轮文字的颜色
        options.textColorOut = ContextCompat.getColor(context, R.color.color_6a);//设置滚轮之外的文字颜色
        options.textSizeContent = 15;//滚轮文字的大小


        OptionsPickerView<T> pickerView = new OptionsPickerView<>(options);
        // Only a first-level list is given, so no second or third level of options is filled.
        pickerView.setPicker(datas);
        return pickerView;
    }
}
