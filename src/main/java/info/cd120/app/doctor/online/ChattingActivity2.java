/*
 * Runs the doctor-side chat screen for one online consultation. It posts a case request, and the
 * `CaseRes` reply arrives on the `getMHttp()` streams subscribed in `initObservable`.
 * `prepareChat` then sets the title, builds a fresh `IMSender` for the contact and the
 * consultation's admission ids, rebuilds the status UI in `fromStatus` and pulls the first page of
 * messages. The sender reports back through the `MsgObserver` callbacks (`onPrevious`, `onNewMsg`,
 * `onMsgUpdate`), which keep `mItems` sorted by time for the `MultiTypeAdapter`. Footer panel taps
 * arrive in `onItemClick`, which opens other screens or posts requests whose replies come back
 * through the same HTTP streams. `mRes` is null and `mSender` does not exist until the first case
 * reply, and most handlers dereference them.
 */
package info.cd120.app.doctor.online;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.sdk.core.kit.BJCASDK;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.base.fileprovider.FileProvider7;

import id.zelory.compressor.Compressor;

import info.cd120.app.doctor.AppHelper;
import info.cd120.app.doctor.R;
import info.cd120.app.doctor.adapter.BaseViewBinder;
import info.cd120.app.doctor.adapter.CaseViewBinder;
import info.cd120.app.doctor.adapter.ChronicBinder;
import info.cd120.app.doctor.adapter.ContraindicationsBinder;
import info.cd120.app.doctor.adapter.ImageItemViewBinder;
import info.cd120.app.doctor.adapter.MatchingDepeatBinder;
import info.cd120.app.doctor.adapter.MdtConclusionBinder;
import info.cd120.app.doctor.adapter.NutritionBinder;
import info.cd120.app.doctor.adapter.NutritionOrderBinder;
import info.cd120.app.doctor.adapter.RecodeBinder;
import info.cd120.app.doctor.adapter.RecommendMdtDoctorAdapter;
import info.cd120.app.doctor.adapter.SystemItemViewBinder;
import info.cd120.app.doctor.adapter.SystemItemViewBinder2;
import info.cd120.app.doctor.adapter.SystemItemViewBinder3;
import info.cd120.app.doctor.adapter.SystemItemViewBinder4;
import info.cd120.app.doctor.adapter.SystemItemViewBinder5;
import info.cd120.app.doctor.adapter.TextItemViewBinder;
import info.cd120.app.doctor.adapter.TxzxBinder;
import info.cd120.app.doctor.adapter.VideoAppointBinder;
import info.cd120.app.doctor.adapter.VoiceItemViewBinder;
import info.cd120.app.doctor.adapter.YxzxBinder;
import info.cd120.app.doctor.advisory.AdvisoryOpinionListActivity;
import info.cd120.app.doctor.base.HytBaseActivity;
import info.cd120.app.doctor.druginstructions.InstructionsActivity;
import info.cd120.app.doctor.lib_module.data.AdmAction;
import info.cd120.app.doctor.lib_module.data.CallData;
import info.cd120.app.doctor.lib_module.data.CaseReq;
import info.cd120.app.doctor.lib_module.data.CaseRes;
import info.cd120.app.doctor.lib_module.data.CheckDocSignReq;
import info.cd120.app.doctor.lib_module.data.CheckNourishmentReq;
import info.cd120.app.doctor.lib_module.data.ContraindicationsProps;
import info.cd120.app.doctor.lib_module.data.DoctorBaseResponse;
import info.cd120.app.doctor.lib_module.data.EndAdmReq;
import info.cd120.app.doctor.lib_module.data.GetIMRecord;
import info.cd120.app.doctor.lib_module.data.GetIMRecordRes;
import info.cd120.app.doctor.lib_module.data.ImUpdateReq;
import info.cd120.app.doctor.lib_module.data.MatchingDepeatProps;
import info.cd120.app.doctor.lib_module.data.MdtConclusionProps;
import info.cd120.app.doctor.lib_module.data.MedicalRecord;
import info.cd120.app.doctor.lib_module.data.NetworkEvent;
import info.cd120.app.doctor.lib_module.data.NutritionOrderRes;
import info.cd120.app.doctor.lib_module.data.NutritionRes;
import info.cd120.app.doctor.lib_module.data.OverAdmReq;
import info.cd120.app.doctor.lib_module.data.PatientInfo;
import info.cd120.app.doctor.lib_module.data.QueryImRoomReq;
import info.cd120.app.doctor.lib_module.data.QueryImRoomRes;
import info.cd120.app.doctor.lib_module.data.RecodeProp;
import info.cd120.app.doctor.lib_module.data.RecommendMdtDoctorRes;
import info.cd120.app.doctor.lib_module.data.RecommendPackageRes;
import info.cd120.app.doctor.lib_module.data.StartAdmReq;
import info.cd120.app.doctor.lib_module.data.StartAdmRes;
import info.cd120.app.doctor.lib_module.data.SystemProps;
import info.cd120.app.doctor.lib_module.data.SystemProps2;
import info.cd120.app.doctor.lib_module.data.SystemProps3;
import info.cd120.app.doctor.lib_module.data.SystemProps4;
import info.cd120.app.doctor.lib_module.data.SystemProps5;
import info.cd120.app.doctor.lib_module.data.TeamMember;
import info.cd120.app.doctor.lib_module.data.TxzxRes;
import info.cd120.app.doctor.lib_module.data.UpdateAdmRes;
import info.cd120.app.doctor.lib_module.data.VideoAppointProps;
import info.cd120.app.doctor.lib_module.data.VideoMember;
import info.cd120.app.doctor.lib_module.data.YxzxProps;
import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.HytMessageType;
import info.cd120.app.doctor.lib_module.db.HytReadStatusType;
import info.cd120.app.doctor.lib_module.db.HytSendStatusType;
import info.cd120.app.doctor.lib_module.db.IMCallType;
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao;
import info.cd120.app.doctor.lib_module.db.entity.HytData;
import info.cd120.app.doctor.lib_module.db.entity.HytImageInfo;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.http.ApiService;
import info.cd120.app.doctor.lib_module.http.FileHttpWorker;
import info.cd120.app.doctor.lib_module.im.HytMessageParser;
import info.cd120.app.doctor.lib_module.im.IM;
import info.cd120.app.doctor.lib_module.im.IMNotificationMgr;
import info.cd120.app.doctor.lib_module.im.IMSender;
import info.cd120.app.doctor.lib_module.im.MsgObserver;
import info.cd120.app.doctor.lib_module.im.MsgParser;
import info.cd120.app.doctor.lib_module.im.SyncMsgParser;
import info.cd120.app.doctor.lib_module.im.business.ListItem;
import info.cd120.app.doctor.lib_module.utils.DialogUtils;
import info.cd120.app.doctor.lib_module.utils.Globals;
import info.cd120.app.doctor.lib_module.utils.ImagePicker;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.Md5;
import info.cd120.app.doctor.lib_module.utils.MediaPlayUtils;
import info.cd120.app.doctor.lib_module.utils.Portrait;
import info.cd120.app.doctor.lib_module.utils.RecordAudioUtils;
import info.cd120.app.doctor.lib_module.utils.RxBus;
import info.cd120.app.doctor.lib_module.utils.SPUtils;
import info.cd120.app.doctor.lib_module.utils.SentryManager;
import info.cd120.app.doctor.lib_module.utils.ToastUtils;
import info.cd120.app.doctor.lib_module.utils.VideoManager;
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialog;
import info.cd120.app.doctor.lib_module.utils.dialog.HytDialogUtilities;
import info.cd120.app.doctor.lib_module.utils.image.ImageCallback;
import info.cd120.app.doctor.lib_module.view.ChattingFooter;
import info.cd120.app.doctor.lib_module.view.FuncPanelV2;
import info.cd120.app.doctor.lib_module.view.ImagePreviewView;
import info.cd120.app.doctor.lib_module.view.PullRecyclerView;
import info.cd120.app.doctor.mdt.MdtConclusionAddActivity;
import info.cd120.app.doctor.mdt.MdtMemberListActivity;
import info.cd120.app.doctor.mdt.RecommendedTypeListActivity;
import info.cd120.app.doctor.online.videoappoint.AppointActivity;
import info.cd120.app.doctor.rn.ReactNativeActivity;
import info.cd120.app.doctor.view.ChatPupWindow;
import info.cd120.app.doctor.web.GeneralWebActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for each collaborator it creates: the message binders (resend and preview),
 * the IM sender (`MsgObserver`), the image picker (`ImageCallback`), the chat footer and its
 * function panel. Each callback feeds either `mSender` or `mItems`.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ChattingActivity2 extends HytBaseActivity implements BaseViewBinder.ChattingListener, ImageItemViewBinder.PreViewListener, MsgObserver, ImageCallback, ChattingFooter.EventListener, FuncPanelV2.ItemClickListener {
    /**
     * Extension data handed to each `IMSender` built in `prepareChat`. That method fills in the
     * env profile, the business code "zxmz", the admission id and a JSON string holding the
     * doctor's name and avatar.
     */
    private HytData mData = new HytData();
    /**
     * IM peer account, or group id for group calls. `initData` takes the "peer" extra only while
     * this is empty, and `checkCall` overwrites it from a `CallData` extra.
     */
    private String mContact;
    /**
     * Current admission id. It is sent with almost every request and screen launch from this
     * activity, and `onNewIntent` compares it with the previous value to decide whether to reload
     * everything.
     */
    private String mAdmId;
    /**
     * Optional "admlist" extra. When present, `onResume` marks every id in it read instead of only
     * `mAdmId`.
     */
    private List<String> mAdmIdList;
    private ChattingFooter mFooter;
    private PullRecyclerView mList;
    /**
     * Holds the rendered rows in ascending `timeForOrder()` order. `findPosition` and
     * `pullMessages` cast elements to `ListItem`, so only `ListItem` objects may be added.
     */
    private Items mItems;
    private MultiTypeAdapter mAdapter;
    /**
     * The six message binders, laid out so the index equals direction ordinal plus twice the
     * message type ordinal. Even slots hold the send-side binders.
     */
    private BaseViewBinder[] mBinders;
    private RxPermissions mPermission;
    /**
     * Server history page for `syncMessages`. `serverMessage` advances it by one each time a
     * non-empty page comes back.
     */
    private int mPage = 0;
    /**
     * Replaced on every `prepareChat`, and null until the first case reply. The previous instance
     * is unregistered from `MsgParser` before a new one is registered.
     */
    private IMSender mSender;
    private CaseViewBinder mCaseViewBinder;
    private AlertView mDialog;
    private LinearLayout ll_case;
    private LinearLayout ll_mdt_case;
    private TextView mCaseTitle;
    private TextView mCaseStatus;
    private TextView mAccept;
    /**
     * Code of the last panel item tapped. The `DoctorBaseResponse` handler and `gotPrescribe` read
     * it later to choose the prescription type.
     */
    private String mClickFuncCode;
    private TextView mTeamHint;
    private TextView mRefuse;
    /**
     * Latest case reply. Click handlers and message naming read it, so they must run only after
     * the first `CaseRes` has arrived.
     */
    private CaseRes mRes;
    /**
     * Single countdown that drives the header subtitle. It is cancelled before every `fromStatus`
     * rebuild, on a successful finish and in `onDestroy`.
     */
    private CountDownTimer mTimer;
    /**
     * Chooses how the next `CaseRes` is handled. When true, only status views are refreshed
     * through `updateStatus`; when false, `prepareChat` rebuilds the sender and reloads messages.
     * It is consumed (reset) after one use.
     */
    private boolean mOnlyUpdateStatus;
    private ImagePreviewView mPreview;
    private static int status = 0;
    private View mSave;
    private ImageItemViewBinder imgSendBinder;
    private ImageItemViewBinder imgReceiveBinder;
    /**
     * Total message allowance from the case, shown as the denominator in the countdown subtitle.
     */
    private int mAll;
    /**
     * True when the case's `docType` is 1 (one doctor). It selects message naming, the sync
     * `msgType`, the subtitle format and how video starts.
     */
    private boolean mPersonOnline;
    private Disposable mDisposable;
    private ViewTreeObserver.OnGlobalLayoutListener mSoftListener;
    private android.view.View activityRootView;
    /**
     * Root-minus-content height measured on the previous layout pass, used to scroll by the change
     * rather than by the whole keyboard height.
     */
    private int mDiffHeight;
    private TextView mdtPatNameTv;
    private TextView mdtStatusTv;
    private TextView caseBtnTv;

    /**
     * Messages the doctor may still send. It is set from `CaseRes` and `UpdateAdmRes` and
     * decremented per successful send in `onMsgUpdate`; reaching zero triggers `finishAdm`.
     */
    private int mSurplus;

    /**
     * Opens a chat for a known peer and admission. No flags are added, so the context should be an
     * activity.
     */
    public static void launch(Context context, String contact, String admId) {
        Intent in = new Intent(context, ChattingActivity2.class);
        in.putExtra("peer", contact);
        in.putExtra("admId", admId);
        context.startActivity(in);
    }

    public static void launch(Context context, String admId) {
        // Returns to the open chat; with none open its peer is unknown (the case carries none), so none starts.
        if (IM.INSTANCE.getCurrentChattingPeer() == null) return;
        Intent in = new Intent(context, ChattingActivity2.class);
        in.putExtra("peer", IM.INSTANCE.getCurrentChattingPeer());
        in.putExtra("admId", admId);
        context.startActivity(in);
    }

    /**
     * Opens the screen for an incoming call. `FLAG_ACTIVITY_NEW_TASK` allows starting from a
     * non-activity context, and `checkCall` reads the "data" extra to start a video fragment.
     */
    public static void launch(Context context, CallData data) {
        Intent in = new Intent(context, ChattingActivity2.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("data", data);
        context.startActivity(in);
    }

    /**
     * Like the call variant, but also passes the member list that `checkCall` hands to
     * `GroupVideoFragment` for group calls.
     */
    public static void launch(Context context, CallData data, ArrayList<VideoMember> members) {
        Intent in = new Intent(context, ChattingActivity2.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("data", data);
        in.putExtra("members", members);
        context.startActivity(in);
    }

    /**
     * Adds the "admlist" ids so that `onResume` marks messages of all of them read.
     */
    public static void launch(Context context, String contact, String admId, ArrayList<String> admlist) {
        Intent in = new Intent(context, ChattingActivity2.class);
        in.putExtra("peer", contact);
        in.putExtra("admId", admId);
        in.putStringArrayListExtra("admlist", admlist);
        context.startActivity(in);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatting;
    }

    @Override
    public String getHeaderText() {
        return "";
    }

    /**
     * The intent is replaced first so that `checkCall` reads the new extras. `mAdmId` changes here
     * only through `checkCall`, that is, when the new intent carries `CallData`. Only a changed id
     * clears the list and reloads the case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String oldId = mAdmId;
        setIntent(intent);
        checkCall();
        if (!oldId.equals(mAdmId)) {
            smash();
        }
    }

    private ChatPupWindow chatPupWindow;
    private TextView appointmentTv;

    /**
     * Startup order matters: the video container must exist before `initData` runs `checkCall`,
     * which may place a video fragment into `R.id.videoContent`. `initView` must precede
     * `initData` so views and binders exist when the case reply is handled.
     */
    @Override
    @SuppressLint("CheckResult")
    public void init() {
        addVideoContainer();

        initView();
        initData();
        initObservable();

        // The -1, -1 sizes equal `ViewGroup.LayoutParams.MATCH_PARENT` for the voice popup's width
        // and height.
        chatPupWindow = new ChatPupWindow(android.view.View.inflate(this, R.layout.chat_pupwindown_layout, null), -1, -1, this);

        activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Kept in a field so that `onDestroy` can remove this exact listener from the view tree
        // observer.
        mSoftListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // keep the list scrolled along while the soft keyboard changes the visible height
                int diff = activityRootView
                        .getRootView().getHeight() - activityRootView.getHeight();
                // A difference above 200 px counts as the keyboard being open, and the list
                // scrolls by the change since the last pass. For example, going from 100 to 900
                // scrolls by 800, and a later 900 to 950 scrolls by 50.
                if (diff > 200) {
                    mList.listScrollBy(diff - mDiffHeight);
                }
                // Stored on every pass, including small differences, so the next opening scrolls
                // only by the extra height above the baseline.
                mDiffHeight = diff;
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mSoftListener);

        // The subscription is kept so `onDestroy` can dispose it.
        mDisposable = RxBus.get().of(NetworkEvent.class).subscribe(new Consumer<NetworkEvent>() {
            @Override
            public void accept(NetworkEvent networkEvent) throws Exception {
                if (networkEvent.isNetwork()) {
                }
            }
        });
        // The button starts hidden and is shown only when a case reply reports `canVideoAppoint`.
        appointmentTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                AppointActivity.Companion.launch(getMThis(), mAdmId);
            }
        });
    }

    /**
     * Adds a full-size `FrameLayout` with id `videoContent` as the last child of the content view,
     * so it lies above the chat. The video fragments are started into this container.
     */
    private void addVideoContainer() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view = view.findViewById(android.R.id.content);
        FrameLayout layout = new FrameLayout(getMThis());
        layout.setId(R.id.videoContent);
        view.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("CheckResult")
    private void initObservable() {
        // Handles every `CaseRes` on the HTTP stream. It shows the MDT banner for group type 1 or
        // the case banner otherwise, refreshes `mSurplus`, then runs either a status-only update
        // or a full `prepareChat`.
        getMHttp().of(CaseRes.class).subscribe(new Consumer<CaseRes>() {
            @Override
            public void accept(CaseRes caseRes) throws Exception {
                if (caseRes.getImGroupType() == 1) {
                    // mdt咨询或者远程会诊
                    ll_mdt_case.setVisibility(android.view.View.VISIBLE);
                } else {
                    // 转诊复诊
                    if (ll_case.getVisibility() == android.view.View.GONE) {
                        ll_case.setVisibility(android.view.View.VISIBLE);
                    }
                }
                mSurplus = caseRes.getCurrentNum();
                if (caseRes.getAdmAction().getCanVideoAppoint()) {
                    appointmentTv.setVisibility(android.view.View.VISIBLE);
                }

                // The flag is reset after use, so a status-only refresh applies to exactly one
                // reply.
                if (mOnlyUpdateStatus) {
                    updateStatus(caseRes);
                    mOnlyUpdateStatus = false;
                } else {
                    prepareChat(caseRes);
                }
                // The binders get the service type as a string after every reply, including
                // status-only ones.
                mCaseViewBinder.setServType(String.valueOf(caseRes.getServType()));
                yxzxBinder.setAdmId(mAdmId);
                yxzxBinder.setServType(String.valueOf(caseRes.getServType()));
            }
        });
        // Any `String` result on this HTTP stream is treated as a signal to refresh only the
        // status views through another case request.
        getMHttp().of(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                mOnlyUpdateStatus = true;
                getCase();
            }
        });
        // After a successful accept (`StartAdmReq`), the list is cleared and the case reloaded
        // with a full `prepareChat`, so the sender and messages are rebuilt for the new state.
        getMHttp().of(StartAdmRes.class).subscribe(new Consumer<StartAdmRes>() {
            @Override
            public void accept(StartAdmRes s) throws Exception {
                smash();
            }
        });
        // Only the remaining-message count is taken from an update reply; the running countdown
        // reads it on its next tick.
        getMHttp().of(UpdateAdmRes.class).subscribe(new Consumer<UpdateAdmRes>() {
            @Override
            public void accept(UpdateAdmRes updateAdmRes) throws Exception {
                mSurplus = updateAdmRes.getCurrentNum();
            }
        });
        // Builds the outgoing call data after a room query from `startVideo`. The peer is the
        // patient's IM account, and the name and avatar come from `mRes`. The extension JSON
        // carries the room id and the doctor's own name and avatar.
        getMHttp().of(QueryImRoomRes.class).subscribe(new Consumer<QueryImRoomRes>() {
            @Override
            public void accept(QueryImRoomRes res) throws Exception {
                // `Integer.parseInt` requires the room id string to be a plain decimal number.
                int roomId = Integer.parseInt(res.getRoomId());
                CallData data = new CallData();
                data.setBusinessId(mAdmId);
                data.setBusinessCode("zxmz");
                data.setRoomId(roomId);
                data.setPeer(res.getPatientImAccount());
                data.setAvatar(mRes.getPatientImageUrl());
                data.setName(mRes.getPatientName());
                HytData imExt = new HytData();
                imExt.setBusiId(mAdmId);
                imExt.setBusiCode("zxmz");
                // `JSONObject.put` declares `JSONException`; the consumer's `throws Exception`
                // lets it propagate.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roomId", roomId);
                jsonObject.put("name", mRes.getDoctorName());
                jsonObject.put("avatar", mRes.getDoctorPortrait());
                imExt.setExtFeilds(jsonObject.toString());
                data.setData(imExt);


                // Passes true here, where `checkCall` passes false when answering a call that came
                // in through the intent.
                mVideoFragment = VideoFragment.Companion.start(getSupportFragmentManager(), true, data, R.id.videoContent);
            }
        });

        // Receives the reply to `CheckDocSignReq`. Code "1" means a signature was found and maps
        // the tapped code to prescription type 3, 5 or 6. Any other code shows the CA refresh
        // notice, and an unmatched code does nothing.
        getMHttp().of(DoctorBaseResponse.class).subscribe(new Consumer<DoctorBaseResponse>() {
            @Override
            public void accept(DoctorBaseResponse res) throws Exception {

                if (res.getCode().equals("1")) {
                    switch (mClickFuncCode) {
                        case "prescription":
                            gotPrescribe(3);
                            break;
                        case "mtservice":
                            gotPrescribe(5);
                            break;
                        case "smtservice":
                            gotPrescribe(6);
                            break;
                    }
                } else {
                    new AlertDialog.Builder(getMThis()).setTitle("温馨提示")
                            .setMessage("未找到您的签章信息，请前往“我-执业管理”对应执业机构中CA认证入口进行刷新签章操作")
                            .setCancelable(false)
                            .setPositiveButton("好的", null)
                            .show();
                }

            }
        });

        // Receives the reply to the "checkNourishment" post. True opens the nutrition detail page
        // and false opens the preparation page, both keyed by the admission id.
        getMHttp().of(Boolean.class).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("admId", mAdmId);
                    ReactNativeActivity.launch(getMThis(), "/im/nourishment/nourishmentDetail",bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("admId", mAdmId);
                    ReactNativeActivity.launch(getMThis(), "/im/nourishment/preparationInfo",bundle);
                }
            }
        });

    }

    /**
     * Asks whether the patient has a previous visit for the same condition. "Yes" opens the RN
     * "/im/list" page with the given type, and "No" shows a notice that online prescribing is
     * unavailable.
     */
    private void gotPrescribe(int prescType) {
        HytDialogUtilities.show(getMThis(), "温馨提示", "患者是否有同类病情就诊记录？", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("admissionId", mAdmId);
                // `prescType` is a parameter that is never reassigned, so the anonymous listener
                // can capture it.
                bundle.putInt("type", prescType);
                // On every path shown, `gotPrescribe` runs only after `mClickFuncCode` is set to
                // one of these three codes, so the patient id is included.
                if (mClickFuncCode.equals("mtservice") || mClickFuncCode.equals("smtservice") || mClickFuncCode.equals("prescription")) {
                    bundle.putString("patientId", mRes.getPatientId());
                }
                ReactNativeActivity.launch(getMThis(), "/im/list", bundle);
                dialog.dismiss();

            }
        }, "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HytDialogUtilities.gently(getMThis(), "患者无同类病情就诊记录，暂无法在线开具处方");
            }
        });
    }


    /**
     * Status-only path: it stores the reply and rebuilds buttons and timers without touching the
     * sender or the message list.
     */
    private void updateStatus(CaseRes caseRes) {
        mRes = caseRes;
        fromStatus(caseRes);
    }

    @Override
    protected void imKickOff() {
        super.imKickOff();
    }

    /**
     * Full reset: clears the rows and forces the next case reply through `prepareChat`. That
     * rebuilds the sender and, with the list empty, `pullMessages` starts from 0L.
     */
    private void smash() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        mOnlyUpdateStatus = false;
        getCase();
    }

    /**
     * Full setup for a case reply. It sets the title and header actions, builds the IM extension
     * data and a new sender, collects the admission ids, then applies the status and pulls
     * messages. The steps depend on this order because the sender and id list must exist before
     * `pullMessages`.
     */
    private void prepareChat(CaseRes caseRes) {
        mRes = caseRes;
        // Service type 20 shows the patient name with an icon. Type 24 with group type 1 shows the
        // doctor name plus a "医生群" tag. Everything else shows the patient name.
        switch (caseRes.getServType()) {
            case 20:
                Drawable drawable = ContextCompat.getDrawable(getMThis(), R.drawable.icon_bgtx);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mHeader.setTitle(caseRes.getPatientName(), drawable);
                }
                break;
            case 24:
                switch (caseRes.getImGroupType()) {
                    case 1:
                        mHeader.setTitle(caseRes.getDoctorName());
                        mHeader.setTitleRightBg("医生群");
                        break;
                    default:
                        mHeader.setTitle(caseRes.getPatientName());
                }
                break;
            default:
                mHeader.setTitle(caseRes.getPatientName());
        }
        mHeader.setRightClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The header menu acts only for team cases (`docType` 2) and opens the MDT member
                // list.
                if (mRes.getDocType() == 2) {
                    MdtMemberListActivity.Companion.launchActivity(getMThis(), mAdmId, mRes.getOrganId(), mRes.getDoctorId(), mRes.getDoctorName(), mRes.getServType());
                }
            }
        });
        mHeader.setRightTextClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Bundle bundle = new Bundle();
                bundle.putString("patientId", mRes.getPatientId());
                bundle.putString("organId", mRes.getOrganId());
                bundle.putString("doctorId", mRes.getDoctorId());
                bundle.putInt("servType", mRes.getServType());
                ReactNativeActivity.launch(getMThis(), "/contact/patient", bundle);
            }
        });

        // The switch is on the literal "Production", so it always takes the middle branch and the
        // profile is "PRO".
        switch ("Production") {
            case "Staging":
                mData.setEnvProfile("PRE");
                break;
            case "Production":
                mData.setEnvProfile("PRO");
                break;
            default:
                mData.setEnvProfile("TEST");
                break;
        }

        mData.setBusiCode("zxmz");
        mData.setBusiId(mAdmId);
        String doctorName = caseRes.getDoctorName();
        // An empty doctor name falls back to the generic "医生" so the JSON always carries a name.
        if (TextUtils.isEmpty(doctorName)) {
            doctorName = "医生";
        }
        try {
            JSONObject customData = new JSONObject();
            customData.put("name", doctorName);
            customData.put("avatar", caseRes.getDoctorPortrait());
            mData.setExtFeilds(customData.toString());
        } catch (JSONException e) {
        }

        // A new list object is created on each call. It is handed to the new `IMSender` before the
        // ids below are added, and both image binders get the same object afterwards.
        mAdmList = new ArrayList<>();
        // The old sender is unregistered from the global parser listeners and detached from this
        // observer before it is dropped, so it stops calling back into this activity.
        if (mSender != null) {
            MsgParser.INSTANCE.getListeners().remove(mSender);
            mSender.setMsgObserver(null);
            mSender = null;
        }
        boolean isTeam = caseRes.getDocType() == 2;
        mSender = new IMSender(isTeam, mContact, mData, mAdmList);
        mSender.setMsgObserver(this);
        mSender.notifyRead();
        MsgParser.INSTANCE.getListeners().add(mSender);
        // The two-argument `launch` reads this value, and `onDestroy` sets it back to null.
        IM.INSTANCE.setCurrentChattingPeer(mContact);
        // Restores the draft that `onStop` saved through the sender.
        mFooter.setText(mSender.getDraft());

        // Group chats (type 1) use the MDT id array. Other cases use the admission id of each
        // medical record. With no records the method returns here, which skips `fromStatus` and
        // `pullMessages` and leaves the binders' ids unchanged.
        if (caseRes.getImGroupType() == 1) {
            mAdmList.addAll(caseRes.getMdtIdArr());
        } else {
            if (caseRes.getMedicalRecord() == null) {
                return;
            }
            for (MedicalRecord medicalRecord : caseRes.getMedicalRecord()) {
                mAdmList.add(medicalRecord.getAdmissionId());
            }
        }
        imgSendBinder.setDatas(mAdmList);
        imgReceiveBinder.setDatas(mAdmList);

        fromStatus(caseRes);
        pullMessages();
    }

    /**
     * Posts a silent read-count update, only when a contact is known. `fromStatus` calls it for
     * one-doctor cases, and `onNewMsg` calls it for every message shown.
     */
    private void requestUpdateIMReadcount() {
        if (!TextUtils.isEmpty(mContact)) {
            ImUpdateReq imUpdateReq = new ImUpdateReq(AppHelper.INSTANCE.getUserInfo().getUserId());
            imUpdateReq.setBusiId(mAdmId);
            imUpdateReq.setBusiCode("zxmz");
            getMHttp().silencePost(imUpdateReq);
        }
    }

    /**
     * Hides the footer, accept, refuse and team hint, then reveals what the status allows. For
     * example, status 1, non-group, `docType` 1 with refusal allowed shows both buttons and a
     * refund countdown to `expiredTime`. Status 2 counts down to `endTime` instead. The footer
     * panel set-up at the end runs only if no earlier return is hit.
     */
    private void fromStatus(CaseRes caseRes) {
        mAll = caseRes.getTotalNum();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHeader.setSubTitle("");
        // Record 0 drives the title, the status and the timer branch; a team chat without records
        // takes the case's own status.
        List<MedicalRecord> records = caseRes.getMedicalRecord();
        // The first record is used only when the list is non-null and non-empty; otherwise the
        // title and status texts are set to null.
        MedicalRecord medicalRecord = records == null || records.isEmpty() ? null : records.get(0);
        int status = medicalRecord == null ? caseRes.getStatus() : medicalRecord.getStatus();
        mCaseTitle.setText(medicalRecord == null ? null : medicalRecord.getName());
        mCaseStatus.setText(medicalRecord == null ? null : medicalRecord.getStatusDesc());
        mdtPatNameTv.setText("患者：" + caseRes.getPatientName());
        mdtStatusTv.setText(medicalRecord == null ? null : medicalRecord.getStatusDesc());
        mFooter.setVisibility(android.view.View.GONE);
        mAccept.setVisibility(android.view.View.GONE);
        mRefuse.setVisibility(android.view.View.GONE);
        mTeamHint.setVisibility(android.view.View.GONE);
        // Set on every rebuild, so the running timer's subtitle format follows the latest case.
        mPersonOnline = caseRes.getDocType() == 1;
        final int docType = caseRes.getDocType();
        AdmAction admAction = caseRes.getAdmAction();
        if (docType == 1) {
            mHeader.setRightText("患者资料");
            // Indices 0, 2 and 4 are the send-side text, image and voice binders. They get the
            // doctor's own portrait from the "headImage" preference.
            for (int i = 0; i < mBinders.length; i++) {
                if (i % 2 != 1) {
                    mBinders[i].setPortrait(SPUtils.getString(getMThis(), "headImage", ""));
                }
            }
            requestUpdateIMReadcount();
        } else {
            mHeader.setRightImg(R.drawable.ic_menu);
        }
        mTeamHint.setText(caseRes.getTeamDescription());
        // Only statuses 1 and 2 set up buttons or a timer; any other status leaves them hidden and
        // the subtitle empty.
        switch (status) {
            case 1:
                if(caseRes.getImGroupType()==1){
                    /*
                        目前不需要订单操作状态
                     */
                } else if (docType == 2 && !admAction.getCanAccept()) {
                    // A team case where this doctor cannot accept shows only the team hint.
                    // Returning here also skips the footer set-up below, so the footer stays
                    // hidden.
                    mTeamHint.setVisibility(android.view.View.VISIBLE);
                    return;
                } else {
                    // Service type 13 relabels the buttons for a follow-up visit; other types keep
                    // their layout text.
                    if (caseRes.getServType() == 13) {
                        mAccept.setText("接待复诊");
                        mRefuse.setText("拒绝");
                    }
                    mAccept.setVisibility(android.view.View.VISIBLE);
                    mAccept.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            getMHttp().post(new StartAdmReq(mAdmId));
                        }
                    });

                    // Returning when refusal is not allowed also skips the refund countdown and
                    // the footer set-up below.
                    if (!admAction.getCanRefuse()) {
                        return;
                    }
                    mRefuse.setVisibility(android.view.View.VISIBLE);
                    mRefuse.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            Bundle bundle = new Bundle();
                            switch (mRes.getServType()) {
                                case 1:
                                case 22:
                                case 23:
                                case 24:
                                case 21:
                                    bundle.putString("launch", "1");
                                    bundle.putString("type", "recommend");
                                    bundle.putString("admId", mAdmId);
                                    bundle.putInt("servType", mRes.getServType());
                                    bundle.putString("organCode", mRes.getOrganCode());
                                    ReactNativeActivity.launch(getMThis(), "/my/notice/refuse", bundle);
                                    break;
                                default:
                                    bundle.putString("launch", "1");
                                    bundle.putString("admId", mAdmId);
                                    bundle.putInt("servType", mRes.getServType());
                                    bundle.putString("organCode", mRes.getOrganCode());
                                    ReactNativeActivity.launch(getMThis(), "/my/notice/refuse", bundle);
                            }
                        }
                    });
                    long endTime = caseRes.getExpiredTime();
                    long nowTime = caseRes.getNowTime();

                    // Both times come from the server, so the remaining time does not depend on
                    // the device clock. `CountDownTimer` finishes at once without ticks when this
                    // is zero or negative, leaving the subtitle empty.
                    long surplus = endTime - nowTime;
                    mTimer = new CountDownTimer(surplus, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // For example, 90061000 ms left gives 90061 s, which `secondToTime`
                            // renders as "25:01:01".
                            long second = millisUntilFinished / 1000;
                            mHeader.setSubTitle("请尽快联系患者，否则在" + secondToTime(second) + "后将退款");
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    mTimer.start();
                }
                break;
            case 2:
                // Group chats show a fixed institution subtitle and get no countdown.
                if (caseRes.getImGroupType() == 1) {
                    mHeader.setSubTitle("示例医疗机构");
                } else {
                    long endTime = caseRes.getEndTime();
                    long nowTime = caseRes.getNowTime();
                    long surplus = endTime - nowTime;
                    mTimer = new CountDownTimer(surplus, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long second = millisUntilFinished / 1000;
                            // Personal cases other than types 9 and 12 append the
                            // remaining-message count. For example, `mSurplus` 3 and `mAll` 20
                            // give "(3/20条)". Both values are read on each tick, so a decrement
                            // from `onMsgUpdate` shows within a second.
                            if (mPersonOnline && mRes.getServType() != 9) {
                                if (mRes.getServType() == 12) {
                                    mHeader.setSubTitle("咨询还有" + secondToTime(second) + "结束");
                                } else {
                                    mHeader.setSubTitle("咨询还有" + secondToTime(second) + "(" + mSurplus + "/" + mAll + "条)结束");
                                }
                            } else {
                                mHeader.setSubTitle("咨询还有" + secondToTime(second) + "结束");
                            }
                            // The video overlay, when present, mirrors the same remaining time.
                            if (mVideoFragment != null) {
                                mVideoFragment.setHint("咨询还有" + secondToTime(second) + "结束");
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    mTimer.start();
                }
                break;
        }

        if (admAction.getCanTalk()) {
            mFooter.setVisibility(android.view.View.VISIBLE);
            // Collects a panel code for each action whose permission flag is false. Group chats
            // (type 1) also add "canTipOff", "specialDrugs" and "answer" regardless of flags.
            List<String> exList = new ArrayList<>();
            if (!admAction.getCanVideo()) {
                exList.add("video");
            }
            if (!admAction.getCanTransfer()) {
                exList.add("transfer");
            }
            if (!admAction.getCanEndAdm()) {
                exList.add("end");
            }
            if (!admAction.getCanAppeal()) {
                exList.add("complaint");
            }
            if (!admAction.getCanHospitalization()) {
                exList.add("his");
            }
            if (!admAction.getCanInspection()) {
                exList.add("advice");
            }
            if (!admAction.getCanTipOff() || caseRes.getImGroupType() == 1) {
                exList.add("canTipOff");
            }
            if (!admAction.getCanSpecialDrugs() || caseRes.getImGroupType() == 1) {
                exList.add("specialDrugs");
            }
            if (!admAction.getCanPrescribe()) {
                exList.add("prescription");
            }
            if (!admAction.getCanAdmDelay()) {
                exList.add("delay");
            }
            if (!admAction.getCanConsultAdvice()) {
                exList.add("consult_advice");
            }
            if (!admAction.getCanDiagAdvice()) {
                exList.add("diag_advice");
            }
            if (!admAction.getCanMtPresc()) {
                exList.add("mtservice");
            }
            if (!admAction.getCanSmtPresc()) {
                exList.add("smtservice");
            }
            if (!admAction.getCanKgReply()) {
                exList.add("kg_list");
            }
            if (!admAction.getCanPushForm()) {
                exList.add("pushForm");
            }
            if (!admAction.getCanReferral()) {
                exList.add("review");
            }
            if(!admAction.getCanRecommend()){
                exList.add("Recommend");
            }
            if(!admAction.getCanChronicDisease()){
                exList.add("SerPkg");
            }
            if(!admAction.getCanMedicalHistory()){
                exList.add("eCase");
            }
            if(!admAction.getCanTeamConsultAdvice()){
                exList.add("Team");
            }
            if (!admAction.getCanChangeMember()) {
                exList.add("canChangeMember");
            }
            if(!admAction.getCanNourishment()){
                exList.add("Nutrition");
            }
            if(!admAction.getCanContraindications()){
                exList.add("Contraindications");
            }
            if(!admAction.getCanConclusion()){
                exList.add("Mdt");
            }

            if (caseRes.getImGroupType() == 1) {
                // 医生群聊不需要问答按钮
                exList.add("answer");
            }
            // The panel receives the codes collected above.
            mFooter.getPanel().setDatas(exList);
        } else {
            // When talking is not allowed, a team case shows the hint unless it is still pending
            // (status 1) or is a group chat.
            if (docType == 2) {
                if (status == 1) {

                } else if (caseRes.getImGroupType() == 1) {

                }else {
                    mTeamHint.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
    }

    /**
     * Formats a remaining time using 30-day months and 365-day years. For example, 400 days give
     * "1年1月5天", 365+10 days give "1年10天" and 4 days 3 hours give "4天3小时". Three days or less
     * become hh:mm:ss, so exactly 259200 s gives "72:00:00".
     */
    private String secondToTime(long second) {
        long minute = 60;
        long hour = minute * 60;
        long day = hour * 24;
        long month = day * 30;
        long year = day * 365;

        long yearResidue = second / year;
        long rest = second % year;
        long monthResidue = rest / month;
        rest = rest % month;
        long dayResidue = rest / day;
        rest = rest % day;
        long hourResidue = rest / hour;
        rest = rest % hour;
        long minuteResidue = rest / minute;

        String result;
        if (yearResidue > 0) {
            if (monthResidue > 0) {
                result = yearResidue + "年" + monthResidue + "月" + dayResidue + "天";
            } else {
                result = yearResidue + "年" + dayResidue + "天";
            }
        } else if (monthResidue > 0) {
            result = monthResidue + "月" + dayResidue + "天";
        } else if (second > (3 * day)) {
            // Only minutes and seconds are dropped here; hours come from the remainder within a
            // day.
            result = dayResidue + "天" + hourResidue + "小时";
        } else {
            // Hours are recomputed from the whole count, not the day remainder, so this format can
            // show up to 72 hours.
            hourResidue = (second / hour);
            second = second % hour;
            minuteResidue = (second / minute);
            second = second % minute;
            // Each field is zero-padded to two digits; hours of 100 or more would print as is.
            result = (hourResidue >= 10 ? hourResidue : "0" + hourResidue) + ":" +
                    (minuteResidue >= 10 ? minuteResidue : "0" + minuteResidue) + ":" +
                    (second >= 10 ? second : ("0" + second));
        }
        return result;
    }

    /**
     * An existing non-empty contact is kept. `checkCall` may then replace the contact and the
     * admission id from `CallData` before `getCase` posts the request with the final id.
     */
    private void initData() {
        mContact = TextUtils.isEmpty(mContact) ? getIntent().getStringExtra("peer") : mContact;
        mAdmId = getIntent().getStringExtra("admId");
        mAdmIdList = getIntent().getStringArrayListExtra("admlist");
        checkCall();
        getCase();
    }

    /**
     * The reply is not returned here; it arrives as `CaseRes` on the HTTP stream handled in
     * `initObservable`.
     */
    private void getCase() {
        getMHttp().post(new CaseReq(mAdmId));
    }

    /**
     * Does nothing without a "data" extra. A group call shows the existing group fragment if a
     * video is already running, otherwise it starts one with the "members" extra. A one-to-one
     * call starts a `VideoFragment` with false.
     */
    private void checkCall() {
        CallData data = getIntent().getParcelableExtra("data");
        if (data != null) {
            boolean isGroup = data.getType() == IMCallType.GROUP_CALL;
            mContact = isGroup ? data.getGroupId() : data.getPeer();
            mAdmId = data.getBusinessId();
            if (isGroup) {
                if (VideoManager.INSTANCE.isVideo()) {
                    mGroupVideoFragment.show();
                } else {
                    mGroupVideoFragment = GroupVideoFragment.Companion.start(getSupportFragmentManager(), data, R.id.videoContent, getIntent().getParcelableArrayListExtra("members"));
                }
            } else {
                mVideoFragment = VideoFragment.Companion.start(getSupportFragmentManager(), false, data, R.id.videoContent);
            }
        }
    }
    private YxzxBinder yxzxBinder;
    /**
     * Binds the views and the footer listeners, builds the list through `initList`, and wires the
     * banner, save and preview handlers. The save button is visible only while the image preview
     * is shown.
     */
    private void initView() {
        ll_case = findViewById(R.id.ll_case);
        ll_mdt_case = findViewById(R.id.ll_mdt_case);
        mList = findViewById(R.id.list);
        mFooter = findViewById(R.id.footer);
        mPermission = new RxPermissions(this);
        mFooter.setRxPermissions(mPermission);
        mCaseTitle = findViewById(R.id.case_title);
        mCaseStatus = findViewById(R.id.case_status);
        mAccept = findViewById(R.id.accept);
        mRefuse = findViewById(R.id.refuse);
        mPreview = findViewById(R.id.preview);
        mTeamHint = findViewById(R.id.team_hint);
        mSave = findViewById(R.id.save_file);
        appointmentTv = findViewById(R.id.appointmentTv);
        mFooter.getPanel().setItemClickListener(this);
        mFooter.setListener(this);
        mdtPatNameTv = findViewById(R.id.mdtPatNameTv);
        mdtStatusTv = findViewById(R.id.mdtStatusTv);
        caseBtnTv = findViewById(R.id.caseBtnTv);

        mHeader.setLeftClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onBackPressed();
            }
        });
        initList();

        // Both the banner and the case button open the same details page, and both show a wait
        // notice until the first case reply sets `mRes`.
        ll_case.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (mRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("admId", mAdmId);
                    bundle.putString("servType", String.valueOf(mRes.getServType()));
                    ReactNativeActivity.launch(getMThis(), "/my/notice/details", bundle);
                } else {
                    HytDialogUtilities.gently(getMThis(), "数据加载中，请稍后。");
                }
            }
        });

        caseBtnTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (mRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("admId", mAdmId);
                    bundle.putString("servType", String.valueOf(mRes.getServType()));
                    ReactNativeActivity.launch(getMThis(), "/my/notice/details", bundle);
                } else {
                    HytDialogUtilities.gently(getMThis(), "数据加载中，请稍后。");
                }
            }
        });

        mSave.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                saveFileToGallery();
            }
        });

        mPreview.setListener(new ImagePreviewView.ViewStateListener() {
            @Override
            public void onShow() {
                mSave.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                mSave.setVisibility(android.view.View.GONE);
            }
        });
    }

    /**
     * Copies the previewed image into the system gallery through `MediaStore`, then broadcasts a
     * media scan for the file URI obtained from `FileProvider7`. `insertImage` throws
     * `FileNotFoundException` when the file cannot be opened, which shows the failure notice.
     */
    private void saveFileToGallery() {
        try {
            String fileName = mPreview.getCurrentImage();
            File file = new File(fileName);
            MediaStore.Images.Media.insertImage(getContentResolver(), fileName, file.getName(), null);
            Uri uri = FileProvider7.getUriForFile(getMThis(), file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            HytDialogUtilities.gently(getMThis(), "保存成功");
        } catch (FileNotFoundException e) {
            HytDialogUtilities.gently(getMThis(), "保存失败");
        }
    }

    /**
     * Admission ids passed to message pulls and history sync. It is replaced by a new list in
     * every `prepareChat`.
     */
    private List<String> mAdmList;

    /**
     * Builds the adapter. `HytMessage` rows go through the six direction/type binders, and each
     * other data class gets its own binder. Pull-to-refresh loads older messages.
     */
    @SuppressWarnings("ConstantConditions")
    private void initList() {
        mCaseViewBinder = new CaseViewBinder();
        yxzxBinder = new YxzxBinder();
        mBinders = new BaseViewBinder[6];

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        TextItemViewBinder textSend = new TextItemViewBinder(this, HytDirectionType.Send, this);
        TextItemViewBinder textReceive = new TextItemViewBinder(this, HytDirectionType.Receive, this);
        imgSendBinder = new ImageItemViewBinder(this, HytDirectionType.Send, this, this);
        imgReceiveBinder = new ImageItemViewBinder(this, HytDirectionType.Receive, this, this);

        VoiceItemViewBinder audioSend = new VoiceItemViewBinder(this, HytDirectionType.Send, this);
        VoiceItemViewBinder audioReceive = new VoiceItemViewBinder(this, HytDirectionType.Receive, this);

        mBinders[0] = textSend;
        mBinders[1] = textReceive;
        mBinders[2] = imgSendBinder;
        mBinders[3] = imgReceiveBinder;
        mBinders[4] = audioSend;
        mBinders[5] = audioReceive;

        mAdapter = new MultiTypeAdapter();
        mItems = new Items();

        mAdapter.setItems(mItems);

        // The linker returns direction ordinal + 2 × message type ordinal, matching the array
        // layout. For example, ordinals 1 and 2 give 5, the voice receive binder. The index must
        // stay within 0–5, so only message types with ordinal 0, 1 or 2 render through this
        // registration.
        mAdapter.register(HytMessage.class)
                .to(mBinders)
                .withLinker(new Linker<HytMessage>() {
                    @Override
                    public int index(@NonNull HytMessage msg) {
                        return msg.getDirection().ordinal() + (msg.getMessageType().ordinal() * 2);
                    }
                });
        // `mCaseViewBinder` and `yxzxBinder` are kept in fields because the case reply later sets
        // their service type and admission id.
        mAdapter.register(MedicalRecord.class, mCaseViewBinder);
        mAdapter.register(SystemProps.class, new SystemItemViewBinder());
        mAdapter.register(SystemProps2.class, new SystemItemViewBinder2());
        mAdapter.register(SystemProps3.class, new SystemItemViewBinder3());
        mAdapter.register(SystemProps4.class, new SystemItemViewBinder4());
        mAdapter.register(SystemProps5.class, new SystemItemViewBinder5());
        mAdapter.register(TxzxRes.class, new TxzxBinder());
        mAdapter.register(RecommendPackageRes.class, new ChronicBinder());
        mAdapter.register(RecodeProp.class, new RecodeBinder());
        mAdapter.register(NutritionRes.class, new NutritionBinder());
        mAdapter.register(NutritionOrderRes.class, new NutritionOrderBinder());
        mAdapter.register(VideoAppointProps.class, new VideoAppointBinder());
        mAdapter.register(MatchingDepeatProps.class,new MatchingDepeatBinder());
        mAdapter.register(ContraindicationsProps.class,new ContraindicationsBinder());
        mAdapter.register(RecommendMdtDoctorRes.class,new RecommendMdtDoctorAdapter());
        mAdapter.register(YxzxProps.class,yxzxBinder);
        mAdapter.register(MdtConclusionProps.class,new MdtConclusionBinder());
        mList.setMyRecyclerView(layoutManager, mAdapter);
        // Each pull-down requests the page older than the earliest row currently shown.
        mList.setRefreshListener(new PullRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                pullMessages();
            }
        });
    }

    /**
     * Requests 20 messages before the first row's time; the first row is the oldest because
     * `mItems` is sorted ascending. With nothing shown it passes 0L. Results come back through
     * `onPrevious`.
     */
    private void pullMessages() {
        if (mItems.isEmpty()) {
            mSender.pull(mAdmList, 20, 0L);
        } else {
            ListItem ex = (ListItem) mItems.get(0);
            mSender.pull(mAdmList, 20, ex.timeForOrder());
        }

    }

    /**
     * Fetches server history for all admission ids at page `mPage`, 20 per page. `msgType` is "1"
     * for one-doctor cases and "0" otherwise. The call runs on the io scheduler and the result is
     * handled on the main thread.
     */
    @SuppressLint("CheckResult")
    private void syncMessages() {
        GetIMRecord imRecord = new GetIMRecord();
        imRecord.setAppointmentId(mAdmList);
        imRecord.setPage(mPage);
        imRecord.setBusinessCode("zxmz");
        imRecord.setMsgType(mPersonOnline ? "1" : "0");
        imRecord.setPageSize(20);
        ApiService.Companion.get().getIMRecord(imRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<GetIMRecordRes>() {
                            @Override
                            public void accept(GetIMRecordRes res) throws Exception {
                                if (res.getCode().equals("1")) {
                                    serverMessage(res);
                                } else if (res.getErrCode().equals("401")) {
                                    // An `errCode` of "401" means the session has ended, and the
                                    // app-wide login-expired flow runs.
                                    AppHelper.INSTANCE.loginExpired();
                                } else {
                                    // Other failure codes, and thrown errors below, are reported
                                    // to `SentryManager` without changing the UI.
                                    SentryManager.INSTANCE.capture("IM同步消息失败: code-->" + res.getCode() + ", msg-->" + res.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                SentryManager.INSTANCE.capture(throwable);
                            }
                        }
                );
    }

    /**
     * Merges a server history page into local storage and the list. The page counter moves only
     * when the page is non-empty. Messages already stored are skipped, and all synced messages are
     * marked read. Text-like messages are inserted and shown at once. Pictures and sounds are
     * downloaded first and appear only from the download callback.
     */
    private void serverMessage(GetIMRecordRes res) {
        List<GetIMRecordRes.DataBean> list = res.getData();
        if (list != null) {
            if (list.size() > 0) {
                mPage += 1;
            }
            for (final GetIMRecordRes.DataBean bean : list) {
                String groupId = bean.getGroupId();
                // The existence check treats a bean with a non-empty group id as a group message.
                if (!HytMessageDao.Companion.checkExist(bean.getMsgId(), !TextUtils.isEmpty(groupId))) {
                    final HytMessage message = SyncMsgParser.parse(bean);
                    if (message != null) {
                        message.setReadStatus(HytReadStatusType.Had);
                        if (message.getMessageType() != HytMessageType.PICTURE && message.getMessageType() != HytMessageType.SOUND) {
                            HytDatabase.Companion.getMessageDao().insert(message);
                            onNewMsg(message);
                            continue;
                        }
                        String url = message.getUrl();
                        // Media messages without a URL are skipped entirely, with neither a stored
                        // row nor a shown row.
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        final String fileName;
                        // A sound keeps the URL's last path segment as its file name. For example,
                        // ".../v/a.amr" gives "a.amr". A URL without "/" or ending in "/" falls
                        // back to an MD5 of the current time plus ".amr".
                        if (message.getMessageType() == HytMessageType.SOUND) {
                            String dir = LocalFileUtils.getVoiceFileDir(getMThis());
                            String name = Md5.md5("" + System.currentTimeMillis()) + ".amr";
                            int lastIndex = url.lastIndexOf("/");
                            if (lastIndex != -1 && lastIndex != url.length() - 1) {
                                name = url.substring(lastIndex + 1);
                            }
                            fileName = dir + File.separator + name;
                        } else {
                            String dir = LocalFileUtils.getImageFileDir(getMThis());
                            // A picture is named by the MD5 of its message id, so the same message
                            // always maps to the same local file.
                            fileName = dir + File.separator + Md5.md5("" + bean.getMsgId()) + ".png";
                        }
                        FileHttpWorker.GetInfo info = new FileHttpWorker.GetInfo(url, fileName, 3);
                        // On download the path is set. A picture also gets an image-info row keyed
                        // by that path and the message id, while a sound gets its duration read
                        // from the file. The message is then stored and shown.
                        FileHttpWorker.INSTANCE.get(info, new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String s) {
                                message.setPath(s);
                                if (message.getMessageType() == HytMessageType.PICTURE) {
                                    HytImageInfo imageInfo = HytImageInfoDao.Companion.getImageInfo(s, message.getId());
                                    HytDatabase.Companion.getImageInfoDao().insert(imageInfo);
                                } else {
                                    message.setDuration(RecordAudioUtils.getVoiceDuration(s));
                                }
                                HytDatabase.Companion.getMessageDao().insert(message);
                                onNewMsg(message);
                                return Unit.INSTANCE;
                            }
                        }, null);
                    }
                }
            }
        }
    }

    /**
     * Inserts at the sorted position and notifies only that single row, so the adapter animates
     * one insertion.
     */
    private void insertSinge(ListItem listItem) {
        int position = findPosition(listItem);
        mItems.add(position, listItem);
        mAdapter.notifyItemInserted(position);
    }

    // 二分查找插入位置，保持按时间排序
    private int findPosition(ListItem listItem) {
        // Empty list or t not after the first row gives 0, and t not before the last row gives the
        // end. For example, times [10,20,30,40] with t=25 check middle 1 (20<25), see 30≥25 and
        // return 2. An equal time (t=20) returns the slot just after the match.
        int position = 0;
        if (!mItems.isEmpty()) {
            final long t = listItem.timeForOrder();
            int lo = 0;
            int hi = mItems.size() - 1;
            if (((ListItem) mItems.get(lo)).timeForOrder() >= t) {
                position = 0;
            } else if (((ListItem) mItems.get(hi)).timeForOrder() <= t) {
                position = mItems.size();
            } else {
                while (lo <= hi) {
                    position = (lo + hi) / 2;
                    long t1 = ((ListItem) mItems.get(position)).timeForOrder();
                    if (t1 == t) {
                        position += 1;
                        break;
                    }
                    if (t1 < t) {
                        // Here the first row is before t and the last row after it. A middle row
                        // earlier than t therefore cannot be the last index, so position+1 is in
                        // range.
                        long t2 = ((ListItem) mItems.get(position + 1)).timeForOrder();
                        if (t2 >= t) {
                            position += 1;
                            break;
                        } else {
                            lo = position + 1;
                        }
                    } else {
                        // Likewise, a middle row later than t cannot be index 0, because the first
                        // row is earlier than t, so position-1 is in range. When that previous row
                        // is not after t, position is the insertion slot.
                        long t3 = ((ListItem) mItems.get(position - 1)).timeForOrder();
                        if (t3 > t) {
                            hi = position - 1;
                        } else {
                            break;
                        }
                    }
                }

                if (lo > hi) {
                    position = mItems.size() - 1;
                }

            }
        }
        return position;
    }


    /**
     * The tapped code is stored first because the signature reply and `gotPrescribe` read it
     * later. The panel is hidden at the end, but cases that return early skip that step unless
     * they hide the panel themselves, as "review" does.
     */
    @Override
    public void onItemClick(android.view.View view, String code) {
        this.mClickFuncCode = code;
        switch (code) {
            case "picture":
                // Action sheet item 0 captures a photo and item 1 picks from the album. The chosen
                // file comes back through `handleImage`.
                mDialog = new AlertView("选择图片", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0: {
                                ImagePicker.with(getMThis()).capture(ChattingActivity2.this);
                                break;
                            }
                            case 1: {
                                ImagePicker.with(getMThis()).pick(ChattingActivity2.this);
                                break;
                            }
                        }
                    }
                });
                mDialog.show();
                break;
            case "answer": {
                // Request code 100 makes `onActivityResult` put the returned shortcut text into
                // the input box; "kg_list" uses the same code.
                Intent intent = new Intent(this, ShortcutActivity.class);
                startActivityForResult(intent, 100);
                break;
            }
            case "canChangeMember":{
                Bundle bundle = new Bundle();
                bundle.putInt("edit",1);
                bundle.putString("admId",mAdmId);
                ReactNativeActivity.launch(getMThis(),"/mdt/team",bundle);
                break;
            }
            case "video": {
                // Only one video session may run at a time.
                if (VideoManager.INSTANCE.isVideo()) {
                    ToastUtils.INSTANCE.center(getMThis(), "正在视频聊天，请稍后再试");
                    break;
                }
                // On Wi-Fi the call starts directly; on other networks the doctor confirms the
                // data usage first.
                if (Globals.INSTANCE.isWifi(getMThis())) {
                    startVideo();
                } else {
                    DialogUtils.INSTANCE.showAlert(getMThis(),
                            "在移动网络环境下会影响视频通话质量，并产生手机流量，确认继续？",
                            "继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startVideo();
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            }
            case "end": {
                // After confirmation, the end request is posted. Its reply is handled on the HTTP
                // streams, not here.
                DialogUtils.INSTANCE.showAlert(this,
                        "请确认您已解决患者所有问题，咨询结束后将不再接收此患者任何消息",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endAdm();
                                dialog.dismiss();
                            }
                        });
                break;
            }
            case "complaint": {
                Intent intent = new Intent(this, ComplaintActivity.class);
                intent.putExtra("admId", mAdmId);
                intent.putExtra("servType", mRes.getServType());
                startActivity(intent);
                break;
            }
            case "transfer": {
                Intent intent = new Intent(this, TransferActivity.class);
                intent.putExtra("teamId", mRes.getDoctorId());
                intent.putExtra("admId", mAdmId);
                startActivity(intent);
                break;
            }
            case "his": {
                Bundle bundle = new Bundle();
                bundle.putString("admissionId", mAdmId);
                bundle.putInt("type", 2);
                ReactNativeActivity.launch(getMThis(), "/im/list", bundle);
                break;
            }
            case "advice": {
                Bundle bundle = new Bundle();
                bundle.putString("admissionId", mAdmId);
                bundle.putInt("type", 1);
                bundle.putString("patientId", mRes.getPatientId());
                bundle.putString("organCode", mRes.getOrganCode());

                ReactNativeActivity.launch(getMThis(), "/im/list", bundle);
                break;
            }
            case "delay": {
                Intent intent = new Intent(getMThis(), DelayActivity.class);
                intent.putExtra("admId", mAdmId);
                // The service type extra is sent only for type 24. A true result under request
                // code 101 triggers a status-only refresh.
                if (mRes.getServType() == 24) {
                    intent.putExtra("servType", mRes.getServType());
                }
                startActivityForResult(intent, 101);
                break;
            }
            case "review": {
                Bundle bundle = new Bundle();
                bundle.putString("admId", mAdmId);
                // Types 22–24 open the second-visit selector with the status of the first medical
                // record, or the case status when there are no records. Other types open the plain
                // second-visit page.
                switch (mRes.getServType()) {
                    case 22:
                    case 23:
                    case 24:
                        MedicalRecord medicalRecord = null;
                        if (mRes.getMedicalRecord() != null && mRes.getMedicalRecord().size() > 0)
                            medicalRecord = mRes.getMedicalRecord().get(0);

                        if (medicalRecord != null) {
                            bundle.putString("status", String.valueOf(medicalRecord.getStatus()));
                        } else {
                            bundle.putString("status", String.valueOf(mRes.getStatus()));
                        }
                        bundle.putString("furtherRecord", mRes.getFurtherRecord());
                        ReactNativeActivity.launch(getMThis(), "/im/secondAppointment/secondSelect", bundle);
                        mFooter.getPanel().show(false);
                        return;
                    default:
                        ReactNativeActivity.launch(getMThis(), "/im/secondAppointment", bundle);
                        mFooter.getPanel().show(false);
                        return;
                }
            }
            case "consult_advice": {
                Intent intent = new Intent(this, ComplaintActivity.class);
                intent.putExtra("admId", mAdmId);
                intent.putExtra("servType", mRes.getServType());
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            case "diag_advice": {
                Bundle bundle = new Bundle();
                bundle.putString("admissionId", mAdmId);
                bundle.putInt("type", 4);
                ReactNativeActivity.launch(getMThis(), "/im/list", bundle);

                break;
            }
            case "prescription": {
                // `isDebugEnv` is false with the "Production" literal, so this branch is skipped
                // and the permission path below runs.
                if (isDebugEnv()) {
                    gotPrescribe(3);
                    return;
                }
                // Prescribing needs `canDrug`; otherwise the server-supplied reason is shown. A
                // non-empty breath notice is shown as a dialog before the certificate and
                // signature checks.
                if(mRes.getAdmAction().getCanDrug()){
                    if ((mRes.getBreathNotice() != null) && (!mRes.getBreathNotice().isEmpty())) {
                        // The notice is split on a literal '|'. A single part is padded with an
                        // empty second part. A notice of just "|" splits to an empty array, which
                        // is why the length is checked before reading index 0.
                        String[] breathStrs = mRes.getBreathNotice().split("\\|");
                        if (breathStrs.length < 2) {
                            breathStrs = new String[]{breathStrs.length > 0 ? breathStrs[0] : "", ""};
                        }
                        // Only the first two parts are joined. The first is coloured black and the
                        // second red, so "A|B" shows "AB" with B in red.
                        String breathStr = breathStrs[0] + breathStrs[1];
                        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(breathStr);
                        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, breathStrs[0].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), breathStrs[0].length(), breathStrs[0].length() + breathStrs[1].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        new HytDialog(this).message(mSpannableStringBuilder).negative("去确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).positive("去开处方", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A locally installed CA certificate is required before the
                                // signature check. The reply to `CheckDocSignReq` arrives as
                                // `DoctorBaseResponse` in `initObservable`, which then calls
                                // `gotPrescribe`.
                                if (!BJCASDK.getInstance().existsCert(getMThis())) {
                                    HytDialogUtilities.gently(getMThis(), "请前往执业机构中下载安装CA证书");
                                    return;
                                }
                                getMHttp().originPost(
                                        new CheckDocSignReq(AppHelper.INSTANCE.getUserInfo().getDoctorLoginInfo().getDoctorId(), mRes.getOrganCode()));
                            }
                        }).title("温馨提示").
                                show();
                    } else {
                        if (!BJCASDK.getInstance().existsCert(getMThis())) {
                            HytDialogUtilities.gently(getMThis(), "请前往执业机构中下载安装CA证书");
                            return;
                        }
                        getMHttp().originPost(
                                new CheckDocSignReq(AppHelper.INSTANCE.getUserInfo().getDoctorLoginInfo().getDoctorId(), mRes.getOrganCode()));
                    }
                }else{
                    HytDialogUtilities.gently(getMThis(), mRes.getAdmAction().getDrugReason());
                }

                break;
            }
            case "mtservice": {
                if (isDebugEnv()) {
                    gotPrescribe(5);
                    return;
                }
                // The same certificate and signature flow as prescription, but gated by the MT
                // prescription permission. The refusal message still comes from `getDrugReason`.
                if(mRes.getAdmAction().getCanMtPresc()){
                    if (!BJCASDK.getInstance().existsCert(this)) {
                        HytDialogUtilities.gently(getMThis(), "请前往执业机构中下载安装CA证书");
                        return;
                    }
                    getMHttp().originPost(
                            new CheckDocSignReq(AppHelper.INSTANCE.getUserInfo().getDoctorLoginInfo().getDoctorId(), mRes.getOrganCode()));
                }else{
                    HytDialogUtilities.gently(getMThis(),mRes.getAdmAction().getDrugReason());
                }
                break;
            }
            case "smtservice": {
                if (isDebugEnv()) {
                    gotPrescribe(6);
                    return;
                }

                if(mRes.getAdmAction().getCanSmtPresc()){
                    if (!BJCASDK.getInstance().existsCert(this)) {
                        HytDialogUtilities.gently(getMThis(), "请前往执业机构中下载安装CA证书");
                        return;
                    }
                    getMHttp().originPost(
                            new CheckDocSignReq(AppHelper.INSTANCE.getUserInfo().getDoctorLoginInfo().getDoctorId(), mRes.getOrganCode()));
                }else{
                    HytDialogUtilities.gently(getMThis(), mRes.getAdmAction().getDrugReason());
                }

                break;
            }
            case "kg_list": {
                Intent intent = new Intent(this, ShortcutResistActivity.class);
                intent.putExtra("adminId", mAdmId);
                startActivityForResult(intent,100);
                break;
            }
            case "pushForm": {
                // Builds the follow-up form address from the admission id and the stored "token"
                // preference, which defaults to empty.
                String webUrl = "https://web.example/rehabilitation-h5/patient/follow/project/form?admissionId="
                        + mAdmId
                        + "&token=" + SPUtils.getString(this, "token", "")
                        + "&channelCode=DOCTOR_WEB&appCode=YOUR_APP_CODE";
                GeneralWebActivity.Companion.launch(this, webUrl);
                break;
            }
            case "Recommend":{
                RecommendedTypeListActivity.Companion.launch(getMThis(),mAdmId,mRes.getOrganCode());
                break;
            }
            case "SerPkg":{
                Bundle bundle = new Bundle();
                bundle.putString("admId", mAdmId);
                ReactNativeActivity.launch(getMThis(),  "/my/service/selectServicePkg", bundle);
                break;
            }
            case "eCase":{
                Bundle bundle = new Bundle();
                bundle.putString("admId", mAdmId);
                ReactNativeActivity.launch(getMThis(), "/im/eleMedicalrecordList",bundle);
                break;
            }
            case "Team":{
                AdvisoryOpinionListActivity.Companion.start(getMThis(),mAdmId,AppHelper.INSTANCE.getUserInfo().getDoctorLoginInfo().getDoctorId(),AppHelper.INSTANCE.getUserInfo().getDoctorLoginInfo().getDoctorName(),mContact);
                break;
            }
            case "Nutrition":{
                // Posted with the "checkNourishment" tag. The `Boolean` reply chooses the
                // nutrition page in `initObservable`.
                getMHttp().post("checkNourishment", new CheckNourishmentReq(mAdmId));
                break;
            }
            case "Contraindications":{
                InstructionsActivity.Companion.launch(getMThis(),mAdmId);
                break;
            }
            case "Mdt":{
                MdtConclusionAddActivity.Companion.lunach(getMThis(),mAdmId);
                break;
            }
            case "specialDrugs": {
                // Special drugs open only when the case supplies a non-empty URL; otherwise the
                // tap does nothing except hide the panel.
                String url = mRes.getAdmAction().getSpecialDrugsUrl();
                if (!TextUtils.isEmpty(url))
                    GeneralWebActivity.Companion.launch(this, url);
                break;
            }
            case "canTipOff": {
                FeedBackActivity.Companion.launch(getMThis(), mAdmId);
                break;
            }
        }
        mFooter.getPanel().show(false);
    }

    /**
     * A one-doctor case queries a room, and the `QueryImRoomRes` handler starts the call. A team
     * case opens the member picker instead.
     */
    private void startVideo() {
        if (mPersonOnline) {
            getMHttp().post(new QueryImRoomReq(mAdmId));
        } else {
            TeamMemberActivity.Companion.start(getMThis(), mContact, mAdmId);
        }
    }

    /**
     * Returns false, because the literal "Production" does not contain "debug".
     */
    private boolean isDebugEnv() {
        return "Production".contains("debug");
    }

    /**
     * Set by `checkCall` or by the room-query handler. The countdown writes its remaining-time
     * hint to it when present.
     */
    private VideoFragment mVideoFragment;
    /**
     * Set by `checkCall` when a group call is started from an intent.
     */
    private GroupVideoFragment mGroupVideoFragment;

    /**
     * Acts only on `RESULT_OK`. Code 100 (quick replies) writes the returned text into the footer,
     * with null becoming an empty string. Code 101 (delay) refreshes the status when the result
     * flag is true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String shortcut = data.getStringExtra("result");
                isEdit = true;
                shortcut = shortcut == null ? "" : shortcut;
                mFooter.setText(shortcut);
            } else if (requestCode == 101) {
                boolean data1 = data.getBooleanExtra("result", false);
                if (data1) {
                    updateAdmStatus();
                }
            }
        }
    }
    private boolean isEdit;
    private void updateAdmStatus() {
        mOnlyUpdateStatus = true;
        getCase();
    }

    @SuppressLint("CheckResult")
    @Override
    public void handleImage(final String path) {
        // Compression runs on the io scheduler into the app image directory under a time-based
        // name. The sender is called on the main thread with the compressed file's path.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                File file = new Compressor(getMThis())
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(LocalFileUtils.getImageFileDir(getMThis()))
                        .compressToFile(new File(path), System.currentTimeMillis() + ".png");
                emitter.onSuccess(file.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mSender.sendMedia(s, HytMessageType.PICTURE);
                    }
                });
    }

    private String mFilepath;

    @Override
    public void onText(String text) {
        mSender.sendText(text);
    }

    /**
     * The path is kept for the back-key handler. The popup gets the path for its cancel, send and
     * listen actions, and the voice message is sent only when the popup reports completion.
     */
    @Override
    public void onAudio(final String path) {
        mFilepath = path;
        chatPupWindow.cancel(path);
        chatPupWindow.send(path);
        chatPupWindow.listen(path);

        chatPupWindow.show();
        chatPupWindow.setAnInterface(new ChatPupWindow.SubmitInterface() {
            @Override
            public void onAudioComplete(String counter) {

                chatPupWindow.dismiss();
                mSender.sendMedia(path, HytMessageType.SOUND);
            }
        });
    }

    /**
     * Resending is delegated to the sender. The status change comes back through `onMsgUpdate`.
     */
    @Override
    public void onResendMessage(HytMessage message) {
        mSender.reSendMsg(message);
    }

    @Override
    public void onPreview(List<String> images, int index) {
        mPreview.setDatas(images, index);
        mPreview.show(true);
    }

    /**
     * Converts a message into a row; a null result is ignored. It updates the read count, fills
     * the sender name and portrait, and inserts at the sorted position. Exceptions stop handling
     * of that message without propagating.
     */
    @Override
    public void onNewMsg(HytMessage message) {
        try {
            ListItem listItem = HytMessageParser.INSTANCE.parse(message);
            if (listItem != null) {
                requestUpdateIMReadcount();
                setNameAndImg(message);
                HytDirectionType direction = message.getDirection();
                // Scrolls to the bottom for outgoing messages, for messages without a direction,
                // or when the recycler view's `isOrientation(VERTICAL)` holds.
                boolean scroll = direction == null || direction == HytDirectionType.Send || mList.getMyRecyclerView().isOrientation(LinearLayoutManager.VERTICAL);
                insertSinge(listItem);
                if (scroll) {
                    mList.smoothScrollToPosition(mItems.size() - 1);
                }
                // A received message still unread is marked read in the database, and the sender
                // sends a read notice.
                if (direction == HytDirectionType.Receive && message.getReadStatus() == HytReadStatusType.None) {
                    message.setReadStatus(HytReadStatusType.Had);
                    HytDatabase.Companion.getMessageDao().update(message);
                    mSender.notifyRead();
                }
                if (direction == HytDirectionType.Receive && message.getMessageType() == HytMessageType.SYSTEM) {
                    String body = message.getBody();
                    // A received system message containing "拒绝" (refused) or "主动结束" (ended) means
                    // the case changed, so the case is fetched again.
                    if (body != null && (body.contains("拒绝") || body.contains("主动结束"))) {
                        getCase();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Senders ending in "EHOS_DOCTOR" are doctors. A one-doctor case uses the case's doctor, and a
     * team case matches the team member by SDK account. Other senders are the patient: the name is
     * set only for team cases, and the portrait is chosen by gender and age.
     */
    private void setNameAndImg(HytMessage message) {
        if (message.getSender().endsWith("EHOS_DOCTOR")) {
            if (mPersonOnline) {
                message.setName(mRes.getDoctorName());
                message.setImg(mRes.getDoctorPortrait());
            } else {
                List<TeamMember> memberList = mRes.getTeamChatLiat();
                if (memberList != null && message.getSender() != null) {
                    try {
                        for (TeamMember member : memberList) {
                            if (member.getSdkAccount().equals(message.getSender())) {
                                message.setName(member.getDoctorName());
                                message.setImg(member.getPortrait());
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            PatientInfo patientInfo = mRes.getPatientInfo();
            if (patientInfo != null) {
                if (!mPersonOnline) {
                    message.setName(mRes.getPatientName());
                }
                Integer sex = patientInfo.getGender();
                Integer age = patientInfo.getAge();
                if (sex != null && age != null) {
                    // Gender 1 is male, and any other value, including 2, takes the female branch.
                    // Age must be above 14 for the adult portrait. For example, gender 1 at age 14
                    // gets Boy, and gender 2 at age 30 gets Female.
                    switch (sex) {
                        case 1: {
                            if (age > 14) {
                                message.setPortrait(Portrait.Male);
                            } else {
                                message.setPortrait(Portrait.Boy);
                            }
                            break;
                        }
                        case 2:
                        default: {
                            if (age > 14) {
                                message.setPortrait(Portrait.Female);
                            } else {
                                message.setPortrait(Portrait.Girl);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the updated row when `mItems` contains it. Each update reporting a successful send
     * lowers the remaining count, clamped at 0. Reaching 0 ends the consultation through
     * `finishAdm`. For example, 1 remaining becomes 0 and finishes.
     */
    @Override
    public void onMsgUpdate(HytMessage message) {
        int position = mItems.indexOf(message);
        if (position != -1) {
            mAdapter.notifyItemChanged(position);
        }
        if (message.getSendStatus() == HytSendStatusType.Success) {
            if (mSurplus >= 1) {
                mSurplus -= 1;
            }

            if (mSurplus <= 0) {
                mSurplus = 0;
            }

            if (mSurplus == 0) {
                finishAdm();
            }
        }
    }

    /**
     * Posts the over-admission request on the io scheduler. On success it shows a toast, marks the
     * case completed and stops the countdown subtitle. Errors are ignored.
     */
    @SuppressLint("CheckResult")
    private void finishAdm() {
        ApiService.Companion.get().overAdm(new OverAdmReq(mAdmId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DoctorBaseResponse<Object>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void accept(DoctorBaseResponse<Object> objectDoctorBaseResponse) throws Exception {
                        if (objectDoctorBaseResponse.isSuccess()) {
                            ToastUtils.INSTANCE.makeShort("咨询已结束");
                            mCaseStatus.setText("已完成");
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mHeader.setSubTitle("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Called with each older page. It also starts a server history sync, ends the pull spinner,
     * and inserts each item at its sorted position after filling names for messages.
     */
    @Override
    public void onPrevious(List<? extends ListItem> items) {
        syncMessages();
        mList.refreshComplete();

        for (ListItem item : items) {
            if (item instanceof HytMessage) {
                HytMessage message = (HytMessage) item;
                setNameAndImg(message);
            }
            insertSinge(item);
        }
        // When the list holds exactly this page, the page was the first load, so the view jumps to
        // the newest row at the bottom.
        if (mItems.size() == items.size()) {
            mList.scrollToPosition(mItems.size() - 1);
        }
    }

    private void endAdm() {
        getMHttp().post(new EndAdmReq(mAdmId));
    }

    /**
     * Back is ignored during video. Otherwise the image preview, then the footer, may consume it
     * before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (VideoManager.INSTANCE.isVideo()) {
            ToastUtils.INSTANCE.center(getMThis(), "视频中，请勿退出");
        } else {
            if (!mPreview.onBack()) {
                if (!mFooter.onBackPress()) {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Clears the notification for this contact and marks stored messages read, for every id in
     * "admlist" when given, otherwise for `mAdmId`.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IMNotificationMgr.INSTANCE.cancelNotification(mContact);
        if (mAdmIdList != null) {
            for (int i = 0; i < mAdmIdList.size(); i++) {
                HytMessageDao.Companion.setRead(mAdmIdList.get(i));
            }
        } else {
            HytMessageDao.Companion.setRead(mAdmId);
        }

    }

    /**
     * Playback stops when the screen is hidden. The footer text is saved as a draft that
     * `prepareChat` restores.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MediaPlayUtils.getInstance().stop();
        if (mSender != null) {
            mSender.saveDraft(mFooter.getText());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Releases shared state: the global player's listener and position, the sender's parser
     * registration, the timer, the layout listener and the current chat peer. Clearing the peer
     * makes the two-argument `launch` return without starting the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayUtils.getInstance().setOnVoicePlayCompletionListener(null);
        MediaPlayUtils.getInstance().setCurrentPosition(-1);
        if (mSender != null) {
            MsgParser.INSTANCE.getListeners().remove(mSender);
        }

        if (mTimer != null) {
            mTimer.cancel();
        }

        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftListener);

        IM.INSTANCE.setCurrentChattingPeer(null);
        mDisposable.dispose();
    }


    /**
     * `toggleSoftInput` flips the keyboard, so it is called only when the keyboard looks open,
     * meaning the hidden height is above 15% of the root. For example, a root of 2000 px and
     * content of 1200 px give 800 > 300, so the keyboard is toggled.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            int heightDiff = activityRootView
                    .getRootView().getHeight() - activityRootView.getHeight();
            int softContentHeight = activityRootView.getRootView().getHeight();
            if (heightDiff > softContentHeight * 0.15) { // if more than 15%, means the keyboard is opened.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    /**
     * While the voice popup shows, back cancels the recording at the stored path (when non-empty)
     * and consumes the key, so the activity does not close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Handler handler = new Handler(Looper.getMainLooper());
            if (chatPupWindow.isShowing()) {
                if (!mFilepath.isEmpty()) {
                    chatPupWindow.cancel(mFilepath);
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A token error reuses the same app-wide login-expired flow as a 401 from history sync.
     */
    @Override
    public void onTokenError() {
        AppHelper.INSTANCE.loginExpired();
    }

}
