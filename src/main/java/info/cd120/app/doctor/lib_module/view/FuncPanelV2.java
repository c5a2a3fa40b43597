/*
 * Paged grid of chat tool buttons that starts hidden. setDatas turns a list of function codes into
 * FuncPanel.Item entries through the Func table. It splits them into pages of eight and installs a
 * fresh adapter on the ViewPager, while the dot indicator below tracks the selected page. The
 * adapter builds one FuncPanel per page, caches it by position in mViews, and rebinds that page's
 * items on each instantiation. A page receives the click listener only when it is first built, so
 * setItemClickListener should be called before the pager first builds its pages.
 */
package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import info.cd120.app.doctor.lib_module.R;
import info.cd120.app.doctor.lib_module.utils.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能面板V2
 */

public class FuncPanelV2 extends LinearLayout {
    //面板数据
    private List<List<FuncPanel.Item>> mDatas;
    //面板缓存
    private SparseArray<FuncPanel> mViews;
    //事件监听
    private ItemClickListener mListener;
    //提示view
    private ColorPointHintView mHintView;
    private ViewPager mPager;

    public FuncPanelV2(Context context) {
        this(context, null);
    }

    public FuncPanelV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuncPanelV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden, so isShow() returns false until show(true) is called.
        setVisibility(GONE);
        setOrientation(VERTICAL);
        mPager = new AdaptionPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // setDatas hides this indicator for a single page and shows it otherwise.
        mHintView = new ColorPointHintView(getContext(), Color.parseColor("#E3AC42"), Color.parseColor("#dddcdc"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Globals.INSTANCE.dpToPx(5f);
        addView(mHintView, params);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's highlighted dot on the selected page index.
                mHintView.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 展示
     *
     * @param show 是否展示
     */
    public void show(Boolean show) {
        // Takes a boxed Boolean, so passing null throws on unboxing.
        if (show) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 设置事件监听
     *
     * @param listener 监听
     */
    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置数据
     */
    public void setDatas(List<String> fpFunc) {
        // Each call rebuilds the page lists from scratch.
        mDatas = new ArrayList<>();
        List<FuncPanel.Item> temp;
        // A null or empty list yields every Func item. Otherwise each function whose code appears
        // in the list is dropped, so the list names entries to leave out.
        if (null != fpFunc && fpFunc.size() > 0) {
            temp = Func.getAllItem(fpFunc);
        } else {
            temp = Func.getAllItem();
        }
        // Each page holds eight items and the last takes the remainder: all 27 Func items give
        // ceil(27/8)=4 pages covering indices 0-8, 8-16, 16-24 and 24-27.
        int nums = (int) Math.ceil(temp.size() / 8.0);
        List<FuncPanel.Item> items;
        for (int i = 0; i < nums; i++) {
            if (i == nums - 1) {
                // subList returns views over temp, which is not changed afterwards.
                items = temp.subList(i * 8, temp.size());
            } else {
                items = temp.subList(i * 8, (i + 1) * 8);
            }
            mDatas.add(items);
        }
        // A new adapter makes the pager create its pages again, reusing any page already cached in
        // mViews for that position.
        mPager.setAdapter(new MyAdapter());
        // The indicator is hidden for exactly one page and shown otherwise, including when every
        // item was excluded and there are zero pages.
        if (mDatas.size() == 1) {
            mHintView.setVisibility(GONE);
        } else {
            mHintView.setVisibility(VISIBLE);
            mHintView.initView(mDatas.size(), 1);
        }
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 单项点击
     */
    public interface ItemClickListener {
        /**
         * 点击事件
         *
         * @param view 控件
         * @param key  唯一Key
         */
        void onItemClick(View view, String key);
    }

    /**
     * 功能
     */
    enum Func {
        /**
         * Declaration order sets the order in which items appear across pages.
         */
        Picture("picture", new FuncPanel.Item("图片", R.drawable.icon_tools_photo, "picture")),
        Answer("answer", new FuncPanel.Item("快捷回复", R.drawable.icon_tool_kjhf, "answer")),
        KgList("kg_list", new FuncPanel.Item("抗冠回复", R.drawable.icon_tools_kghf, "kg_list")),
        DiagAdvice("diag_advice", new FuncPanel.Item("下诊断", R.drawable.icon_tools_zdyj, "diag_advice")),
        Mdt("Mdt",new FuncPanel.Item("会诊结论表",R.drawable.icon_mdt_hzjl,"Mdt")),
        ConsultAdvice("consult_advice", new FuncPanel.Item("咨询意见", R.drawable.icon_tools_zxyj, "consult_advice")),
        Team("Team", new FuncPanel.Item("诊疗意见", R.drawable.icon_tools_zlyj, "Team")),
        Advice("advice", new FuncPanel.Item("检查检验", R.drawable.icon_tools_kyz, "advice")),
        SpecialDrugs("specialDrugs",new FuncPanel.Item("特药续方",R.drawable.icon_tool_special,"specialDrugs")),
        CanTipOff("canTipOff", new FuncPanel.Item("举报投诉", R.drawable.icon_tools_ss, "canTipOff")),
        Prescription("prescription", new FuncPanel.Item("药品处方", R.drawable.icon_tools_ypcf, "prescription")),
        /**
         * MtService and SMtService share a label and icon but are separate entries with distinct
         * codes.
         */
        MtService("mtservice", new FuncPanel.Item("门特续方", R.drawable.icon_tools_ypcf, "mtservice")),
        SMtService("smtservice", new FuncPanel.Item("门特续方", R.drawable.icon_tools_ypcf, "smtservice")),
        His("his", new FuncPanel.Item("入院证", R.drawable.icon_tools_ryz, "his")),
        Transfer("transfer", new FuncPanel.Item("移交", R.drawable.icon_tools_yijiao, "transfer")),
        eCase("eCase", new FuncPanel.Item("电子病历", R.drawable.icon_dzbl, "eCase")),

        Video("video", new FuncPanel.Item("发起视频", R.drawable.icon_tools_take, "video")),
        Review("review", new FuncPanel.Item("复诊预约", R.drawable.icon_tools_fzyy, "review")),

        SerPkg("SerPkg", new FuncPanel.Item("慢病服务", R.drawable.icon_serpkg, "SerPkg")),
        Recommend("Recommend", new FuncPanel.Item("推荐医生", R.drawable.icon_tjys, "Recommend")),
        PushForm("pushForm", new FuncPanel.Item("推送表单", R.drawable.icon_tools_tsbd, "pushForm")),
        Delay("delay", new FuncPanel.Item("延时", R.drawable.icon_tools_ys, "delay")),
        Nutrition("Nutrition", new FuncPanel.Item("营养制剂", R.drawable.icon_tools_yyzx, "Nutrition")),
        Contraindications("Contraindications", new FuncPanel.Item("推送须知", R.drawable.icon_push_instruction, "Contraindications")),
        End("end", new FuncPanel.Item("结束", R.drawable.icon_tools_end, "end")),
        Complaint("complaint", new FuncPanel.Item("申诉", R.drawable.icon_tools_ss, "complaint")),
        CanChangeMember("canChangeMember", new FuncPanel.Item("组员变更", R.drawable.drawable_change_member, "canChangeMember"))
        ;

        private String code;
        private FuncPanel.Item item;

        Func(String code, FuncPanel.Item item) {
            this.code = code;
            this.item = item;
        }

        /**
         * Returns every item in declaration order.
         */
        public static List<FuncPanel.Item> getAllItem() {
            List<FuncPanel.Item> items = new ArrayList<>();
            for (Func f : values()) {
                items.add(f.item);
            }
            return items;
        }

        public static List<FuncPanel.Item> getAllItem(List<String> fpFunc) {
            List<FuncPanel.Item> items = new ArrayList<>();
            for (Func f : values()) {
                // List.contains needs codes to match exactly, including case, and duplicate codes
                // in fpFunc have no extra effect.
                if (fpFunc.contains(f.code)) continue;
                items.add(f.item);
            }
            return items;
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the number of chunks built in setDatas, which is the only
            // place that sets the adapter.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cache is created lazily and survives adapter replacement, so a page built for a
            // position is reused by later adapters.
            if (mViews == null) mViews = new SparseArray<>();
            FuncPanel view = mViews.get(position);
            if (view == null) {
                view = new FuncPanel(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setItemClickListener(mListener);
                mViews.put(position, view);
            }
            // Data is rebound on every instantiation, so a cached page shows the current mDatas
            // entry for its position.
            view.setDatas(mDatas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached page from the pager but keeps it referenced in mViews for reuse.
            container.removeView(mViews.get(position));
        }
    }

}
