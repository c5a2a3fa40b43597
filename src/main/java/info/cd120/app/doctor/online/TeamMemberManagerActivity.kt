/*
 * Shows the members of a video consultation in two tabs: members already in the room and members
 * not yet in it. The tab counts follow room enter and leave events. `init` first makes sure a
 * `VideoLauncher` is known, taking it from the intent or fetching it. Only then does it ask for
 * the team, because building the member list reads the launcher's doctor id. Room events from
 * `VideoManager` move members between the two fragments. IM reject and busy replies show a dialog
 * with the member's name. The fragments call back into `notifyUser` to invite or kick someone.
 */
package info.cd120.app.doctor.online

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentPagerAdapter
import com.tencent.trtc.TRTCCloudListener
import info.cd120.app.doctor.AppHelper
import info.cd120.app.doctor.R
import info.cd120.app.doctor.lib_module.base.BaseTitleActivity
import info.cd120.app.doctor.lib_module.data.CallData
import info.cd120.app.doctor.lib_module.data.CallEvent
import info.cd120.app.doctor.lib_module.data.InviteVideoReq
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberReq
import info.cd120.app.doctor.lib_module.data.QueryTeamMemberRes
import info.cd120.app.doctor.lib_module.data.QueryVideoLauncherReq
import info.cd120.app.doctor.lib_module.data.VideoLauncher
import info.cd120.app.doctor.lib_module.data.VideoMember
import info.cd120.app.doctor.lib_module.db.entity.HytData
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.utils.EmptyObserver
import info.cd120.app.doctor.lib_module.utils.ToastUtils
import info.cd120.app.doctor.lib_module.utils.VideoManager
import info.cd120.app.doctor.lib_module.video.CallStatus
import info.cd120.app.doctor.lib_module.video.IMCallCallback
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter
import info.cd120.app.doctor.lib_module.video.IMCallManager
import info.cd120.app.doctor.utils.AlertDialogUtils
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_team_member_manager_layout.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TeamMemberManagerActivity : BaseTitleActivity() {

    companion object {
        /**
         * Both extras are read back in `init`. The launcher may be null, in which case the screen
         * fetches it itself.
         */
        fun launch(context: Context, data: CallData, videoLauncher: VideoLauncher?) {
            context.startActivity(Intent(context, TeamMemberManagerActivity::class.java).apply {
                putExtra("data", data)
                putExtra("videoLauncher", videoLauncher)
            })
        }
    }

    override fun getLayoutId() = R.layout.activity_team_member_manager_layout
    override fun getHeaderText() = "成员管理"
    /**
     * Declared non-null, so this screen expects a `CallData` extra.
     */
    private val data: CallData by lazy { intent.getParcelableExtra<CallData>("data") }
    private var videoLauncher: VideoLauncher? = null
    private val allMember by lazy { mutableListOf<VideoMember>() }
    private val mFragments by lazy { mutableListOf<TeamMemberManagerFragment>() }
    /**
     * The current doctor's own record, kept so that invitations can carry this doctor's name and
     * portrait.
     */
    private var docSelf: QueryTeamMemberRes.DocInfoListBean? = null

    override fun init() {
        IMCallManager.addCallListener(callListener)
        VideoManager.addVideoListener(videoListener)
        tab_layout.setupWithViewPager(viewpager)

        // This handler is registered before any request is posted. It dereferences `videoLauncher`
        // with `!!`, which holds because `QueryTeamMemberReq` is only sent once the launcher is
        // set.
        mHttp.of(QueryTeamMemberRes::class.java).subscribe {
            val docMembers = mutableListOf<VideoMember>()
            var self: VideoMember? = null
            it.docInfoList?.apply {
                map {
                    val name =
                        if (VideoManager.isSelf(it.sdkAccount)) {
                            "我"
                        } else {
                            it.doctorName
                        }
                    // Only the doctor whose id matches the launcher's `doctorId` gets the launcher
                    // suffix. Doctors get `userType` 1 and the patient gets 0.
                    val s = if (it.doctorId == videoLauncher!!.doctorId) "(发起人)" else ""
                    VideoMember(
                        it.doctorId,
                        1,
                        it.sdkAccount,
                        name,
                        it.portrait,
                        s
                    ).apply {
                        // The matching entry is remembered both as a `VideoMember` for list
                        // ordering and as the raw bean for invitation data.
                        if (VideoManager.isSelf(it.sdkAccount)) {
                            self = this
                            docSelf = it
                        }
                    }
                }.apply {
                    docMembers.addAll(this)
                    allMember.addAll(this)
                }
            }
            var patMember: VideoMember? = null
            it.patientInfo?.run {
                VideoMember(
                    userId,
                    0,
                    sdkAccount,
                    patientName,
                    portrait,
                    "(患者)"
                ).apply {
                    allMember.add(this)
                    patMember = this
                }
            }

            // `data1` is the joined list with self always first, and `data2` is the not-joined
            // list. For example, take self, doctor A and the patient in the room, and doctor B
            // outside it. This gives `data1` as [self, A, patient] and `data2` as [B], with tabs
            // reading 3 and 1.
            val data1 = arrayListOf<VideoMember>()
            val data2 = arrayListOf<VideoMember>()
            self?.apply {
                data1.add(this)
            }
            docMembers.forEach {
                // Self was already placed at the head of `data1`, so it is skipped here to avoid a
                // duplicate.
                if (it == self) return@forEach
                // Room presence is decided by whether `VideoManager` currently knows the member's
                // `sdkAccount`.
                if (VideoManager.findUser(it.sdkAccount) != null)
                    data1.add(it)
                else
                    data2.add(it)
            }
            patMember?.apply {
                if (VideoManager.findUser(sdkAccount) != null)
                    data1.add(this)
                else
                    data2.add(this)
            }

            // The first fragment gets a true flag only when the current doctor is the launcher.
            // The second fragment always gets true.
            mFragments.add(
                TeamMemberManagerFragment.newInstance(
                    0,
                    self!!.id == videoLauncher!!.doctorId,
                    data1
                )
            )
            mFragments.add(
                TeamMemberManagerFragment.newInstance(
                    1,
                    true,
                    data2
                )
            )

            // Tab labels are written after the adapter is set, because attaching an adapter makes
            // the `TabLayout` rebuild its tabs from the page titles.
            viewpager.adapter = ViewPagerAdapter()
            tab_layout.getTabAt(0)?.text = "已入会(${data1.size})"
            tab_layout.getTabAt(1)?.text = "未入会(${data2.size})"

        }

        // When no launcher was passed in, its response triggers the team query, which chains the
        // two requests.
        mHttp.of(VideoLauncher::class.java).subscribe {
            videoLauncher = it
            mHttp.post(QueryTeamMemberReq(data.businessId))
        }
        videoLauncher = intent.getParcelableExtra("videoLauncher")
        if (videoLauncher == null)
            mHttp.post(QueryVideoLauncherReq(data.roomId.toString()))
        else
            mHttp.post(QueryTeamMemberReq(data.businessId))
    }

    /**
     * Both listeners are removed here so that the managers stop calling into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        VideoManager.removeVideoListener(videoListener)
        IMCallManager.removeCallListener(callListener)
    }

    private val videoListener = object : TRTCCloudListener() {
        override fun onExitRoom(reason: Int) {
            finish()
        }

        override fun onRemoteUserEnterRoom(userId: String) {
            notifyUserChange(true, userId)
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            notifyUserChange(false, userId)
        }
    }

    private fun notifyUserChange(enter: Boolean, userId: String) {
        // Runs through the view's message queue. Events that arrive before the fragments exist, or
        // that concern an unknown account, are ignored.
        tab_layout.post {
            if (mFragments.isEmpty()) return@post
            allMember.firstOrNull { it.sdkAccount == userId }?.apply {
                mFragments.forEach {
                    it.userChange(enter, this)
                }
                // Counts are re-read from the fragments after `userChange`, so the labels follow
                // each fragment's own list.
                tab_layout.getTabAt(0)?.text = "已入会(${mFragments[0].size})"
                tab_layout.getTabAt(1)?.text = "未入会(${mFragments[1].size})"
            }
        }
    }

    private val callListener = object : IMCallListenerAdapter() {
        override fun onRejcted(msg: HytMessage) {
            // The sender is matched to a member only to get a display name. Unknown senders
            // produce no dialog.
            allMember.firstOrNull { it.sdkAccount == msg.sender!! }?.apply {
                AlertDialogUtils.gentle(mThis, "${name}已拒绝视频邀请")
            }
        }

        override fun onBusy(msg: HytMessage) {
            allMember.firstOrNull { it.sdkAccount == msg.sender!! }?.apply {
                AlertDialogUtils.gentle(mThis, "${name}正在视频通话中，请稍后重试")
            }
        }
    }

    /**
     * `call` set to true re-invites the member, and false kicks them. Both paths send the business
     * id and code in `ext`.
     */
    fun notifyUser(call: Boolean, member: VideoMember) {
        val ext = HytData().apply {
            busiId = data.businessId
            busiCode = data.businessCode
        }
        if (call) {
            // A room that already has 8 users is refused; for example, with 8 users the invite
            // stops here with a toast.
            if ((VideoManager.users?.size ?: 0) >= 8) {
                ToastUtils.center(mThis, "视频聊天最多仅支持9人")
                return
            }

            // Starts from the call's stored extra JSON and overwrites `name` and `avatar` with
            // this doctor's details when `docSelf` is known.
            val json = JSONObject(data.data.extFeilds)
            docSelf?.let {
                json.put("name", it.doctorName)
                json.put("avatar", it.portrait)
            }
            ext.extFeilds = json.toString()
            // The server-side invite is sent on the IO scheduler, and its result is discarded. It
            // does not wait for or depend on the IM call below.
            ApiService.get().inviteVideo(
                InviteVideoReq(
                    data.businessId,
                    AppHelper.getUserInfo().getDoctorLoginInfo().doctorName,
                    1,
                    mutableListOf(
                        InviteVideoReq.Bean(
                            member.id,
                            member.userType
                        )
                    )
                )
            ).subscribeOn(Schedulers.io())
                .subscribe(EmptyObserver())
            IMCallManager.makeGroupCall(
                member.sdkAccount,
                ext,
                object : IMCallCallback {
                    // On success, a `CallEvent` carrying the member's name is broadcast so other
                    // listeners can react to the new call.
                    override fun onSuccess() {
                        ToastUtils.center(mThis, "已发起重拨")
                        CallEvent(
                            member.sdkAccount,
                            CallStatus.CALL
                        ).apply {
                            name = member.name
                            EventBus.getDefault().post(this)
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                    }
                }
            )
        } else {
            IMCallManager.kick(member.sdkAccount, ext)
        }
    }

    /**
     * Pages come straight from `mFragments`, so the adapter must only be attached after both
     * fragments are added. Titles are empty because the tab text is set directly.
     */
    inner class ViewPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int) = mFragments[position]

        override fun getCount() = mFragments.size
        override fun getPageTitle(position: Int): CharSequence? = ""
    }
}
