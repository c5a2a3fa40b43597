/*
 * Turns a stored HytMessage into the ListItem that represents it, choosing the result by its
 * messageType. Some types build a fixed-label SystemProps2 entry keyed by msg.subId. Others parse
 * msg.body as a JSON object and copy its string fields into a props object. OTHER messages read a
 * JSON envelope from msg.data.extFeilds, where businessCode selects the builder and a nested data
 * object supplies the fields. Every built item gets the message timestamp in milliseconds, types
 * not handled here come back unchanged, and an OTHER message that fails to parse or carries an
 * unknown code yields null.
 */
package info.cd120.app.doctor.lib_module.im

import info.cd120.app.doctor.lib_module.data.ContraindicationsProps
import info.cd120.app.doctor.lib_module.data.MatchingDepeatProps
import info.cd120.app.doctor.lib_module.data.MdtConclusionProps
import info.cd120.app.doctor.lib_module.data.MedicalRecord
import info.cd120.app.doctor.lib_module.data.NutritionOrderRes
import info.cd120.app.doctor.lib_module.data.NutritionRes
import info.cd120.app.doctor.lib_module.data.RecodeProp
import info.cd120.app.doctor.lib_module.data.RecommendMdtDoctorRes
import info.cd120.app.doctor.lib_module.data.RecommendPackageRes
import info.cd120.app.doctor.lib_module.data.SystemProps
import info.cd120.app.doctor.lib_module.data.SystemProps2
import info.cd120.app.doctor.lib_module.data.SystemProps3
import info.cd120.app.doctor.lib_module.data.SystemProps4
import info.cd120.app.doctor.lib_module.data.SystemProps5
import info.cd120.app.doctor.lib_module.data.TxzxRes
import info.cd120.app.doctor.lib_module.data.VideoAppointProps
import info.cd120.app.doctor.lib_module.data.YxzxProps
import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.im.business.ListItem
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.SentryManager

import org.json.JSONObject
import org.json.JSONTokener

/**
 * Stateless singleton: parse keeps nothing between calls, so each message can be parsed on its own
 * and in any order.
 */
object HytMessageParser {
    /**
     * Returns a new item for the handled types and msg itself for the rest. Only the OTHER branch
     * can return null. Parse errors in the other branches are not caught here.
     */
    fun parse(msg: HytMessage): ListItem? {
        // Epoch milliseconds of the message date. A missing date becomes 0, so such items carry
        // time 0 instead of failing. Branches that write msg.date?.time again get this same value.
        val time: Long = msg.date?.time ?: 0L
        // Each branch returns directly; only the else case falls through to the final return.
        when(msg.messageType) {
            // The type code tells the three fixed-label SystemProps2 entries apart: 1 here and for
            // bookin, 2 for Prescribe and drug, 0 for Advice and arc. The body is not read, and
            // subId is carried as admId.
            HytMessageType.Book -> {
                val medicalRecord = SystemProps2().apply {
                    this.content = "入院证"
                    this.time = msg.date?.time ?: 0L
                    this.admId = msg.subId
                    this.type = 1
                }
                return medicalRecord
            }
            HytMessageType.Case -> {
                val jsonTokener = JSONTokener(msg.body)
                // The body must hold a JSON object. Malformed text makes the tokener throw, and
                // any other JSON value fails the cast. Because only OTHER has a try, either
                // exception leaves parse. Missing keys read as empty strings through optString.
                val json = jsonTokener.nextValue() as JSONObject
                // The last constructor argument is the timestamp. The order business code below
                // builds the same record from the same four keys, read from the nested data
                // object.
                return MedicalRecord(json.optString("tagName"), json.optString("description"), json.optString("question"),
                    json.optString("admissionId"), time)
            }
            // Both spellings of the system type map to the same plain-text item, whose content is
            // the raw body with no JSON parsing.
            HytMessageType.SYSTEM, HytMessageType.System-> {
                return SystemProps().apply {
                    this.content = msg.body
                    this.time = msg.date?.time ?: 0L
                }
            }
            HytMessageType.Prescribe -> {
                val jsonTokener = JSONTokener(msg.body)
                val json = jsonTokener.nextValue() as JSONObject
                // Only mosDrugId is taken from the body; the rest of the item comes from the
                // message itself, matching the drug business code below.
                val mosDrugId = json.optString("mosDrugId")
                val medicalRecord = SystemProps2().apply {
                    this.content = "电子处方"
                    this.time = msg.date?.time ?: 0L
                    this.admId = msg.subId
                    this.mosDrugId = mosDrugId
                    this.type = 2
                }
                return medicalRecord
            }
            HytMessageType.Advice -> {
                val medicalRecord = SystemProps2().apply {
                    this.content = "医嘱"
                    this.time = msg.date?.time ?: 0L
                    this.admId = msg.subId
                    this.type = 0
                }
                return medicalRecord
            }
            HytMessageType.kg_fill -> {
                val jsonTokener = JSONTokener(msg.body)
                val json = jsonTokener.nextValue() as JSONObject
                // patientId is stored as id. kg_list below reads the same two keys into
                // SystemProps4, and the kg_fill and kg_list business codes repeat this from the
                // data object.
                val content = json.optString("content")
                val id = json.optString("patientId")
                return SystemProps3().apply {
                    this.content = content
                    this.id = id
                    this.time = time
                }
            }
            HytMessageType.kg_list -> {
                val jsonTokener = JSONTokener(msg.body)
                val json = jsonTokener.nextValue() as JSONObject
                val content = json.optString("content")
                val id = json.optString("patientId")
                return SystemProps4().apply {
                    this.content = content
                    this.time = time
                    this.id = id
                }
            }
            HytMessageType.lc_crf_fill -> {
                val jsonTokener = JSONTokener(msg.body)
                val json = jsonTokener.nextValue() as JSONObject
                // The four CRF fields are copied as strings, so absent keys become empty strings
                // rather than null.
                val crfFillUrl = json.optString("crfFillUrl")
                val crfName = json.optString("crfName")
                val crfOperator = json.optString("crfOperator")
                val docMsg = json.optString("docMsg")
                return SystemProps5().apply {
                    this.crfFillUrl = crfFillUrl
                    this.time = time
                    this.crfName = crfName
                    this.crfOperator = crfOperator
                    this.docMsg = docMsg
                }
            }
            HytMessageType.OTHER -> {
                // The OTHER payload lives in msg.data.extFeilds, not in the body. msg.data must be
                // non-null, because the !! sits before the try and its exception is not caught
                // here.
                val jsonObjStr: String = msg.data!!.extFeilds
                try {
                    // Envelope layout: businessCode picks the branch, and most branches read their
                    // fields from the nested data object. RECOMMEND_DEPT differs and reads
                    // top-level keys.
                    val jsonObj = JSONObject(jsonObjStr)
                    val businessCode = jsonObj.optString("businessCode")
                    // optJSONObject yields null when data is missing or not an object. A branch
                    // that then calls optString on it throws, and the catch below turns that into
                    // a null result. The record, arc and bookin branches never touch it, so they
                    // still succeed without data.
                    val dataJsonObj = jsonObj.optJSONObject("data")
                    when (businessCode) {
                        "mdt_conclusion" -> {//MDT结论
                            val prop = MdtConclusionProps()
                            // Only the two paths and the timestamp are kept; any other keys in
                            // data are ignored.
                            prop.htmlPath = dataJsonObj.optString("htmlPath")
                            prop.ossPath = dataJsonObj.optString("ossPath")
                            prop.time = time
                            return prop
                        }
                        "record" -> {//电子病历
                            // Built from the message alone: content is a fixed label and subId
                            // becomes admId.
                            val recodeProp = RecodeProp().apply {
                                this.content = "电子病历"
                                this.time = msg.date?.time ?: 0L
                                this.admId = msg.subId
                            }
                            return recodeProp
                        }
                        "drug" -> {//电子处方
                            // Same item as the Prescribe message type, but mosDrugId comes from
                            // the nested data object. For example, data {"mosDrugId":"7"} gives
                            // mosDrugId "7", type 2 and admId equal to msg.subId.
                            val info =  dataJsonObj.optString("mosDrugId")
                            return SystemProps2().apply {
                                this.content = "电子处方"
                                this.time = msg.date?.time ?: 0L
                                this.admId = msg.subId
                                this.mosDrugId = info
                                this.type = 2
                            }
                        }
                        "arc" -> {
                            // Mirrors the Advice message type: type 0, the same fixed label, and
                            // admId taken from subId.
                            return SystemProps2().apply {
                                this.content = "医嘱"
                                this.time = time
                                this.admId = msg.subId
                                this.type = 0
                            }
                        }
                        "completed_health_info"  -> {
                            // Here data is passed to Gson as JSON text, so NutritionRes is filled
                            // by Gson's field mapping rather than key-by-key copies. time is set
                            // afterwards and overrides any time value in the payload.
                            return Globals.gson.fromJson(jsonObj.optString("data"), NutritionRes::class.java).apply {
                                this.time = time
                            }
                        }
                        "bookin" -> {
                            // Mirrors the Book message type: type 1, the same fixed label, and
                            // admId taken from subId.
                            return SystemProps2().apply {
                                this.content = "入院证"
                                this.time = msg.date?.time ?: 0L
                                this.admId = msg.subId
                                this.type = 1
                            }
                        }
                        "order" -> {
                            // Same MedicalRecord as the Case type, read from the data object
                            // instead of the body.
                            return MedicalRecord(dataJsonObj.optString("tagName"), dataJsonObj.optString("description"),
                                dataJsonObj.optString("question"), dataJsonObj.optString("admissionId"), time)
                        }
                        "kg_fill" -> {
                            // Same fields as the kg_fill message type, but taken from the data
                            // object.
                            return SystemProps3().apply {
                                this.content = dataJsonObj.optString("content")
                                this.id = dataJsonObj.optString("patientId")
                                this.time = time
                            }
                        }
                        "kg_list" -> {
                            return SystemProps4().apply {
                                this.content = dataJsonObj.optString("content")
                                this.time = time
                                this.id = dataJsonObj.optString("patientId")
                            }
                        }
                        "lc_crf_fill" -> {
                            // Same fields as the lc_crf_fill message type, but taken from the data
                            // object.
                            return SystemProps5().apply {
                                this.crfFillUrl = dataJsonObj.optString("crfFillUrl")
                                this.time = time
                                this.crfName = dataJsonObj.optString("crfName")
                                this.crfOperator = dataJsonObj.optString("crfOperator")
                                this.docMsg = dataJsonObj.optString("docMsg")
                            }
                        }
                        "MDT_Recommend" -> {//项目推荐上级MDT
                            // Sixteen keys are read into locals before the object is built. The
                            // key titelName feeds title and headPortraits feeds headImg, so
                            // renaming either key on one side breaks that mapping silently,
                            // leaving an empty string.
                            val docName = dataJsonObj.optString("doctorName")
                            val titleName = dataJsonObj.optString("titelName")
                            val deptName = dataJsonObj.optString("deptName")
                            val headImg = dataJsonObj.optString("headPortraits")
                            val doctorId = dataJsonObj.optString("doctorId")
                            val organId = dataJsonObj.optString("organId")
                            val workOrganCode = dataJsonObj.optString("workOrganCode")
                            val workOrganId = dataJsonObj.optString("workOrganId")
                            val teamName = dataJsonObj.optString("teamName")
                            val organName = dataJsonObj.optString("organName")
                            val organCode = dataJsonObj.optString("organCode")
                            val teamId = dataJsonObj.optString("teamId")
                            val servType = dataJsonObj.optString("servType")
                            val senderAccount = dataJsonObj.optString("senderAccount")
                            val senderImg = dataJsonObj.optString("senderImg")
                            val senderName = dataJsonObj.optString("senderName")
                            // The let that follows only returns the finished object; the yxzx and
                            // recommend branches use the same shape.
                            RecommendMdtDoctorRes().apply {
                                this.servType = servType
                                this.teamId = teamId
                                this.teamName = teamName
                                this.organName = organName
                                this.organCode = organCode
                                this.docName = docName
                                this.title = titleName
                                this.time = time
                                this.deptName = deptName
                                this.headImg = headImg
                                this.doctorId = doctorId
                                this.organId = organId
                                this.workOrganCode = workOrganCode
                                this.workOrganId = workOrganId
                                this.senderImg = senderImg
                                this.senderName = senderName
                                this.senderAccount = senderAccount
                            }.let {
                                return it
                            }
                        }
                        "yxzx" -> {//影像中心
                            // Seven patient and exam fields, all kept as strings including age and
                            // itemDate, are copied without conversion.
                            val patientName = dataJsonObj.optString("patientName")
                            val gender = dataJsonObj.optString("gender")
                            val age = dataJsonObj.optString("age")
                            val itemDate = dataJsonObj.optString("itemDate")
                            val examName = dataJsonObj.optString("examName")
                            val diseasesName = dataJsonObj.optString("diseasesName")
                            val description = dataJsonObj.optString("description")
                            YxzxProps().apply {
                                this.patientName = patientName
                                this.gender = gender
                                this.age = age
                                this.examName = examName
                                this.diseasesName = diseasesName
                                this.itemDate = itemDate
                                this.description = description
                                this.time = time
                            }.let {
                                return it
                            }
                        }
                        "recommendPackage" -> {//项目推荐上级套餐
                            // The binder is created first and filled through apply, and the let
                            // returns that same instance. The key groupName fills teamName.
                            val packagebinder = RecommendPackageRes();
                            val adviceItemId = dataJsonObj.optString("adviceItemId")
                            val packageHistoryId = dataJsonObj.optString("packageHistoryId")
                            val packageIntroduce = dataJsonObj.optString("packageIntroduce")
                            val packageName = dataJsonObj.optString("packageName")
                            val packagePrice = dataJsonObj.optString("packagePrice")
                            val teamName = dataJsonObj.optString("groupName")
                            val pkgGroupId = dataJsonObj.optString("pkgGroupId")
                            packagebinder.apply {
                                    this.time = time
                                    this.adviceItemId = adviceItemId
                                    this.packageHistoryId = packageHistoryId
                                    this.packageIntroduce = packageIntroduce
                                    this.packageName = packageName
                                    this.packageName = packageName
                                    this.packagePrice = packagePrice
                                    this.teamName = teamName
                                    this.pkgGroupId = pkgGroupId
                                }.let {
                                    return packagebinder
                                }
                        }
                        "recommend" -> {//项目推荐上级
                            // Reads the same doctor and sender keys as MDT_Recommend except
                            // teamName, organCode, teamId and servType, which gives twelve keys,
                            // and builds a TxzxRes instead.
                            val docName = dataJsonObj.optString("doctorName")
                            val titleName = dataJsonObj.optString("titelName")
                            val deptName = dataJsonObj.optString("deptName")
                            val headImg = dataJsonObj.optString("headPortraits")
                            val doctorId = dataJsonObj.optString("doctorId")
                            val organId = dataJsonObj.optString("organId")
                            val workOrganCode = dataJsonObj.optString("workOrganCode")
                            val workOrganId = dataJsonObj.optString("workOrganId")
                            val organName = dataJsonObj.optString("organName")
                            val senderAccount = dataJsonObj.optString("senderAccount")
                            val senderImg = dataJsonObj.optString("senderImg")
                            val senderName = dataJsonObj.optString("senderName")
                            TxzxRes().apply {
                                this.organName = organName
                                this.docName = docName
                                this.title = titleName
                                this.time = time
                                this.deptName = deptName
                                this.headImg = headImg
                                this.doctorId = doctorId
                                this.organId = organId
                                this.workOrganCode = workOrganCode
                                this.workOrganId = workOrganId
                                this.senderAccount = senderAccount
                                this.senderImg = senderImg
                                this.senderName = senderName
                            }.let {
                                return it
                            }
                        }

                        "mdt_appointment" -> {
                            // appointTime is kept as the raw string from data, not parsed into a
                            // date.
                            val prop = VideoAppointProps()
                            val admId = dataJsonObj.optString("admId")
                            val appointTime = dataJsonObj.optString("appointTime")
                            prop.admId = admId
                            prop.appointTime = appointTime
                            prop.time = time
                            return prop
                        }
                        "contraindications" -> {
                            // title and conPatId are the only payload fields used.
                            val prop = ContraindicationsProps()
                            val title = dataJsonObj.optString("title")
                            val conPatId = dataJsonObj.optString("conPatId")
                            prop.time = time
                            prop.title = title
                            prop.conPatId = conPatId
                            return prop
                        }
                        "nourishment_order" -> {
                            // admId and mainId both come from data. Unlike the fixed-label
                            // entries, admId here is not taken from msg.subId.
                            val prop = NutritionOrderRes()
                            val admId =dataJsonObj.optString("admId")
                            val mainId = dataJsonObj.optString("mainId")
                            prop.time = time
                            prop.admId = admId
                            prop.mainId = mainId
                            return prop
                        }
                        "RECOMMEND_DEPT" -> {//发送匹配科室
                            // Unlike the other codes, these fields come from the envelope's top
                            // level, and businessCode is copied into the item as well.
                            return MatchingDepeatProps().apply {
                                this.admissionId = jsonObj.optString("admissionId")
                                this.time = time
                                this.businessCode = jsonObj.optString("businessCode")
                                this.title = jsonObj.optString("title")
                                this.processType = jsonObj.optString("processType")
                                // Only the first element of msgItems is kept, in its string form.
                                // A missing array leaves msgitem null, so the get throws. An empty
                                // array makes get(0) throw a JSONException. Both cases end in the
                                // catch and return null.
                                val msgitem = jsonObj.optJSONArray("msgItems")
                                this.content = msgitem.get(0).toString()
                            }
                        }
                        else-> {
                            // An unknown business code produces no item.
                            return null
                        }
                    }
                } catch (e : Exception) {
                    // Any exception inside the envelope handling, including JSON errors and a
                    // missing data object, is reported through SentryManager before returning
                    // null. One bad OTHER message therefore does not throw out of parse.
                    SentryManager.capture(e)
                    return null
                }
            }
            else -> {}
        }

        // Types not matched above reach this line and return the original message as its own list
        // item, with no copy made.
        return msg
    }
}
