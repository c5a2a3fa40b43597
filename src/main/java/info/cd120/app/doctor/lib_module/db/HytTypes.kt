package info.cd120.app.doctor.lib_module.db

/**
 * TEXT, PICTURE and SOUND come first: the chat list picks a bubble by direction.ordinal + 2 * ordinal.
 */
enum class HytMessageType {
    /**
     * SYSTEM and System are distinct constants. Because the type is stored by name, renaming any
     * constant breaks rows already saved.
     */
    TEXT, PICTURE, SOUND, CALL, READ, SYSTEM, System, OTHER, Book, Case, Prescribe, Advice, kg_fill, kg_list, lc_crf_fill;

    companion object {
        /**
         * JvmStatic lets Java call HytMessageType.notSys(type) directly.
         */
        @JvmStatic
        fun notSys(type: HytMessageType) = type != SYSTEM && type != System
    }
}

enum class HytDirectionType { Send, Receive }

enum class HytSendStatusType { Sending, Success, Fail }

enum class HytReadStatusType { None, Had }

enum class IMCallType { CALL, GROUP_CALL, ANSWER, BUSY, CANCEL, HANGUP, KICK, REJECT }
