/*
 * Request built from a business code and a business id, plus a preset appCode and an environment
 * profile that the constructor chooses.
 */
package info.cd120.app.doctor.lib_module.data;

public class TxmixedFlowReq {

    private String appCode = "EHOS_DOCTOR";
    private String envProfile;
    private String busiCode;
    private String busiId;

    public TxmixedFlowReq(String busiCode, String busiId) {
        this.busiCode = busiCode;
        this.busiId = busiId;

        // environment name is fixed at build time
        switch ("Production") {
            case "Staging":
                this.envProfile = "PRE";
                break;
            // The switch tests a string literal, so this branch is the one that runs and
            // envProfile is always PRO. The other cases only take effect if the literal changes.
            case "Production":
                this.envProfile = "PRO";
                break;
            default:
                this.envProfile = "TEST";
                break;
        }

    }
}
