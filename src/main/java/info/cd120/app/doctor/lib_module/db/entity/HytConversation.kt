/*
 * Holds a conversation identified by identifier and peer; equality, hashing and the text form use
 * only those two values, so id and draft, settable only inside the class, never affect comparison.
 */
package info.cd120.app.doctor.lib_module.db.entity

class HytConversation(
    val identifier: String,
    val peer: String
) {
    var id: Int = 0
        private set
    var draft: String = ""
        private set

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is HytConversation) {
            this.identifier == other.identifier &&
                    this.peer == other.peer
        } else {
            false
        }
    }

    /**
     * Mixes the two key hashes with multiplier 31, matching equals so that equal conversations
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + peer.hashCode()
        return result
    }

    override fun toString(): String {
        return "HytConversation(identifier=$identifier, peer=$peer)"
    }
}
