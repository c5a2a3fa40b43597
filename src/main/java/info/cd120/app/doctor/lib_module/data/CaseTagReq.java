package info.cd120.app.doctor.lib_module.data;

/**
 * Query of the disease tags of a team.
 */
public class CaseTagReq {

    /**
     * Sent under the JSON key teamId.
     */
    public String teamId;
}
